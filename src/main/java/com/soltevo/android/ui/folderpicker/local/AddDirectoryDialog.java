/*
 * Asks for a directory name in one text field. On the positive button it posts an
 * AddDirectoryEvent with the trimmed text to the default EventBus. build stores all captions in
 * the argument Bundle, and getDialog reads them back to build the AlertDialog. onStart then
 * adjusts the field's margins, so getDialog must have created editText before onStart runs.
 */
package com.soltevo.android.ui.folderpicker.local;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.android.roberthahn.betterfragmentmanager.BetterDialogFragment;
import com.branero.androidutils.Misc;
import com.googlecode.androidannotations.annotations.EFragment;

import de.greenrobot.event.EventBus;

@EFragment
public class AddDirectoryDialog extends BetterDialogFragment {

	private EditText editText;

    /**
     * Creates an instance.
     *
     * @return the generated dialog
     */
    public static AddDirectoryDialog build() {
        // Captions and the empty starting text travel as arguments, so getDialog can rebuild the
        // dialog from them alone.
        AddDirectoryDialog dlg = new AddDirectoryDialog();

        Bundle args = new Bundle();
        args.putString("title", "Create Directory");
        args.putString("message", "Please enter a name for the new directory.");
        args.putString("hint", "Directory name");
        args.putString("text", "");
        args.putString("positiveButton", "Create");
        args.putString("negativeButton", "Cancel");

        dlg.setArguments(args);

        return dlg;
    }

    private EditText createEditText(String hint, String text) {
        EditText editText = new EditText(getActivity());

        // A null text leaves the field empty. build always passes an empty string.
        if (text != null)
        	editText.setText(text);
        editText.setHint(hint);
        
        return editText;
    }

    @Override
    public Dialog getDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        String message =  getArguments().getString("message");
        String hint = getArguments().getString("hint");
        String positiveButton = getArguments().getString("positiveButton");
        String negativeButton = getArguments().getString("negativeButton");
        String text = getArguments().getString("text");

        // Kept in a field because onPositiveButtonClicked and setupMargins both read it later.
        editText = createEditText(hint, text);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title)
                .setView(editText);
        // The message is optional here, though build always supplies one.
        if (message != null) {
            builder.setMessage(message);
        }
        builder.setPositiveButton(positiveButton, null)
                .setNegativeButton(negativeButton, null);

        return builder.create();
    }

    @Override
    public boolean onListItemClicked(int index) {
        return false;
    }

    @Override
    public boolean onNegativeButtonClicked() {
        return true;
    }

    @Override
    public boolean onNeutralButtonClicked() {
        return false;
    }

	@Override
	public boolean onPositiveButtonClicked() {

		// No check is made on the name. A field holding only spaces posts an empty string.
		String value = editText.getText().toString();
		value = value.trim();

		EventBus.getDefault().post(new AddDirectoryEvent(value));
		
		return true;
	}

    /**
     * Sets the margins of the edittext widget, otherwise it takes the
     * whole width of the dialog without margins.
     */
    @Override
    public void onStart() {
        super.onStart();

        setupMargins();
    }

    private void setupMargins() {
        // getLayoutParams is null until the EditText is attached inside the dialog, which is why
        // this runs from onStart. The cast expects a FrameLayout parent.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)editText.getLayoutParams();
        int margin = (int)Misc.convertDpToPixel(10, getActivity());
        // Sets 10 dp on the left and right only. Top and bottom stay 0.
        params.setMargins(margin, 0, margin, 0);
        editText.setLayoutParams(params);
    }
    
}
