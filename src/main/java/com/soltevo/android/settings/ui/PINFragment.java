/*
 * Runs a four-digit PIN keypad in one of three modes chosen by fragment arguments: verify against
 * the `pin` argument, change (verify first, then create), or create (enter twice and confirm).
 * Each digit button writes one character into the field picked by `index`, then `next()` moves the
 * cursor. When the fourth field holds a digit, `next()` joins the four fields and acts on the
 * current mode. It finishes the activity with RESULT_OK, and in create mode with the new PIN in
 * the "pin" extra. Touches on the fields are swallowed, so input comes only from the buttons.
 */
package com.soltevo.android.settings.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.branero.androidutils.Misc;
import com.soltevo.android.BaseFragment;
import com.soltevo.android.R;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.FragmentArg;
import com.googlecode.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_pin)
public class PINFragment extends BaseFragment {

  /**
   * `digit1` to `digit4` each hold one digit, and `index` 1 to 4 picks which of them gets the next
   * button press.
   */
  @ViewById
  EditText          digit1;
  @ViewById
  Button            button0;
  @ViewById
  Button            button1;
  @ViewById
  Button            button2;
  @ViewById
  Button            button3;
  @ViewById
  Button            button4;
  @ViewById
  Button            button5;
  @ViewById
  Button            button6;
  @ViewById
  Button            button7;
  @ViewById
  Button            button8;
  @ViewById
  Button            button9;
  @ViewById
  Button            buttonDelete;
  @ViewById
  Button            buttonEmpty;
  @ViewById
  EditText          digit2;
  @ViewById
  EditText          digit3;
  @ViewById
  EditText          digit4;

  /**
   * Holds the first entry during creation; an empty value means the first pass has not been done
   * yet.
   */
  String            firstPIN              = "";

  /**
   * Shared by all four fields so that tapping a field never opens the soft keyboard or moves the
   * cursor.
   */
  private View.OnTouchListener noKeyBoardTouchListener = new NoKeyboardTouchListener();
  /**
   * The PIN the entry is compared with when not in create mode.
   */
  @FragmentArg
  String            pin;
  @FragmentArg
  boolean           isEnteringPIN;
  @FragmentArg
  boolean           isCreatingPIN;
  @FragmentArg
  boolean isDeactivatingPIN;

  @FragmentArg
  boolean isChangingPIN;
  /**
   * 1-based position of the field to fill next, kept within 1 to 4 by `next()` and the delete
   * handler.
   */
  private int       index                 = 1;

  @AfterViews
  public void afterViews() {
    // Defaults the result to cancelled, so leaving the screen early reports no success; only a
    // verified or confirmed PIN replaces it.
    getActivity().setResult(Activity.RESULT_CANCELED);
    digit1.setOnTouchListener(noKeyBoardTouchListener);
    digit2.setOnTouchListener(noKeyBoardTouchListener);
    digit3.setOnTouchListener(noKeyBoardTouchListener);
    digit4.setOnTouchListener(noKeyBoardTouchListener);
    getEditText().requestFocus();
  }

  @ViewById
  TextView          tvTitle;

  /**
   * Any `index` outside 2 to 4 falls through to `digit1`.
   */
  private EditText getEditText() {
    EditText editText;
    switch (index) {
    case 4:
      editText = digit4;
      break;
    case 3:
      editText = digit3;
      break;
    case 2:
      editText = digit2;
      break;
    default:
      editText = digit1;
      break;
    }
    return editText;
  }

  /**
   * Used after every finished attempt, so each try starts from an empty first field.
   */
  private void reset() {
    digit1.setText("");
    digit2.setText("");
    digit3.setText("");
    digit4.setText("");
    index = 1;
    getEditText().requestFocus();
  }

  /**
   * Caps `index` at 4, so the fourth press writes into `digit4` while `index` stays 4, and the
   * check below then runs. For example, after three presses `index` is 4 but `digit4` is empty, so
   * nothing happens; the fourth press fills `digit4` and triggers the check.
   */
  private void next() {
    if (index < 4) {
      index++;
    }
    getEditText().requestFocus();

    if (index == 4 && getEditText().getText().length() > 0) {
      /*
       * JOIN
       * DIGITS
       */
      String enteredPIN = digit1.getText().toString();
      enteredPIN += digit2.getText().toString();
      enteredPIN += digit3.getText().toString();
      enteredPIN += digit4.getText().toString();
      String correctPIN = pin;
      if (!isCreatingPIN) {
        /*
         * CHECK
         * IF
         * PIN
         * IS
         * CORRECT
         */
        if (correctPIN.equals(enteredPIN)) {
          // The change flow switches to create mode in place, and `firstPIN` is still empty, so
          // the next two entries define the new PIN.
          if (isChangingPIN) {
            isChangingPIN = false;
            isCreatingPIN = true;
            reset();
          } else {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
          }
        } else {
          // A wrong PIN only clears the fields and shows a toast; the user can retry with no
          // limit.
          reset();
          Toast toast = Toast.makeText(getActivity(), "Wrong PIN entered. Please try again.", Toast.LENGTH_SHORT);
          toast.setGravity(Gravity.TOP, 0, (int) Misc.convertDpToPixel(50, getActivity()));
          toast.show();
        }
      } else {
        // First pass of creation: store the entry and ask for it again.
        if (firstPIN.length() == 0) {
          /*
           * ASK
           * PIN
           * AGAIN
           */
          firstPIN = enteredPIN;
          reset();
          Toast toast = Toast.makeText(getActivity(), "Please enter PIN again.", Toast.LENGTH_SHORT);
          toast.setGravity(Gravity.TOP, 0, (int) Misc.convertDpToPixel(50, getActivity()));
          toast.show();
        } else {
          if (enteredPIN.equals(firstPIN)) {
            Intent data = new Intent();
            // Returns the confirmed PIN under the "pin" key, which the caller's result handler
            // reads.
            data.putExtra("pin", enteredPIN);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
          } else {
            Toast toast = Toast.makeText(getActivity(), "PIN codes do not match.", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, (int) Misc.convertDpToPixel(50, getActivity()));
            toast.show();
            // Clearing `firstPIN` makes the next entry count as a new first pass instead of
            // another confirmation.
            firstPIN = "";
            reset();
          }
        }
      }
    }
  }

  @Click({R.id.button0})
  public void onButton0Click() {
    // `setText` replaces rather than appends, so each field holds exactly one digit.
    getEditText().setText("0");
    next();
  }

  @Click({R.id.button1})
  public void onButton1Click() {
    getEditText().setText("1");
    next();
  }

  @Click({R.id.button2})
  public void onButton2Click() {
    getEditText().setText("2");
    next();
  }

  @Click({R.id.button3})
  public void onButton3Click() {
    getEditText().setText("3");
    next();
  }

  @Click({R.id.button4})
  public void onButton4Click() {
    getEditText().setText("4");
    next();
  }

  @Click({R.id.button5})
  public void onButton5Click() {
    getEditText().setText("5");
    next();
  }

  @Click({R.id.button6})
  public void onButton6Click() {
    getEditText().setText("6");
    next();
  }

  @Click({R.id.button7})
  public void onButton7Click() {
    getEditText().setText("7");
    next();
  }

  @Click({R.id.button8})
  public void onButton8Click() {
    getEditText().setText("8");
    next();
  }

  @Click({R.id.button9})
  public void onButton9Click() {
    getEditText().setText("9");
    next();
  }

  /**
   * Clears the current field, steps back one place (never below 1), and clears that field too. For
   * example, after two digits `index` is 3; a press clears `digit3`, moves to 2 and clears
   * `digit2`. At `index` 1, both clears hit `digit1`.
   */
  @Click({R.id.buttonDelete})
  public void onButtondeleteClick() {
    getEditText().setText("");
    if (index > 1) {
      index--;
    }
    getEditText().setText("");
    getEditText().requestFocus();
  }

  private final class NoKeyboardTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      // Returning true consumes the event, so the view's default touch handling never runs.
      return true;
    }
  }

}
