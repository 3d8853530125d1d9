/*
 * Shows the PIN settings as three list rows backed by preferences: a PIN on/off toggle, a timeout,
 * and a change-PIN entry. Row positions are tied to the keys, because `loadFromPreferences` reads
 * each row at key minus 1. The order in `buildAdapter` must therefore match keys 1, 2, 3. Clicks
 * go through `onCheckedChanged`: the toggle and change rows start `PINActivity`, and its results
 * update the preferences. The timeout row opens a dialog, and a `TimeoutEvent` received over
 * EventBus stores the new timeout. `onResume` reloads the rows so changes made elsewhere become
 * visible.
 */
package com.soltevo.android.settings.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.soltevo.android.BaseFragment;
import com.soltevo.android.PINActivity;
import com.soltevo.android.R;
import com.soltevo.android.settings.ui.dialogs.PinTimeoutDialog;
import com.soltevo.android.settings.ui.dialogs.TimeoutEvent;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.OnActivityResult;
import com.googlecode.androidannotations.annotations.ViewById;

import de.greenrobot.event.EventBus;

@EFragment(R.layout.fragment_list)
public class SecuritySettingFragment extends BaseFragment implements BaseSettingAdapter.OnCheckedClickedListener {

  public static final int KEY_ENCRYPT    = 5;
  public static final int KEY_SECURE_RESET = 4;
  /**
   * Keys 1 to 3 double as list position plus one for the rows added in `buildAdapter`.
   */
  public static final int KEY_USE_PIN = 1;
  public static final int KEY_TIMEOUT = 2;
  public static final int KEY_CHANGE_PING = 3;
  /**
   * These request codes route `PINActivity` results to the matching `onResult` overload.
   */
  public static final int REQUEST_DELETE = 1000;
  public static final int REQUEST_CREATE = 999;


  @ViewById
  ListView                 list;
  private BaseSettingAdapter adapter;

  @AfterViews
  protected void buildAdapter() {
    // The fragment passes itself as the adapter's `OnCheckedClickedListener`.
    adapter = new BaseSettingAdapter(this, getActivity());

    adapter.add(new SettingEntryRow(KEY_USE_PIN, R.string.setting_pin, R.string.setting_pin_description, true));
    adapter.add(new SettingEntryRow(KEY_TIMEOUT, R.string.setting_pin_timeout, R.string.setting_pin_timeout_description));
    adapter.add(new SettingEntryRow(KEY_CHANGE_PING, R.string.setting_pin_change, R.string.setting_pin_change_description));
    list.setAdapter(adapter);
    list.setDivider(null);
    list.setDividerHeight(0);
    loadFromPreferences();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Registering in `onStart` and unregistering in `onStop` limits event delivery to the time the
    // fragment is started; by EventBus naming, `onEventMainThread` runs on the UI thread.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  public void onEventMainThread(TimeoutEvent event) {
    preferences().pinTimeout().put(event.getTimeout());
    loadFromPreferences();
  }

  /**
   * The timeout and change rows are enabled only while the PIN toggle is on. The description is
   * built from the stored seconds, for example 30 becomes "30 seconds".
   */
  protected void loadFromPreferences() {
    SettingEntryRow usePIN = (SettingEntryRow) adapter.getItemAt(0);
    usePIN.setChecked(preferences().usePin().get());

    // KEY_TIMEOUT 2 maps to position 1, and KEY_CHANGE_PING 3 to position 2.
    SettingEntryRow row2 = (SettingEntryRow) adapter.getItemAt(KEY_TIMEOUT-1);

    SettingEntryRow row3 = (SettingEntryRow) adapter.getItemAt(KEY_CHANGE_PING-1);
    row2.setEnabled(usePIN.isChecked());
    row3.setEnabled(usePIN.isChecked());
    row2.setStringDescription(preferences().pinTimeout().get() + " seconds");
    adapter.notifyDataSetChanged();
  }

  @ItemClick(R.id.list)
  public void onSettingClicked(int position) {
    SettingEntryRow row = (SettingEntryRow) adapter.getItemAt(position);
    // Row 0 is not flipped here; its checked state follows the preference and changes only after a
    // `PINActivity` result and a reload. Other rows flip before dispatch.
    if(position==0) {
      //IGNORE, USE ONCLIOCK INSTEAD!
    }else {
      row.setChecked(!row.isChecked());
    }
    onCheckedChanged(row);
  }

  @Override
  public void onResume() {
    super.onResume();
    loadFromPreferences();
  }



  @Override
  public void onCheckedChanged(SettingEntryRow row) {
    switch (row.getKey()) {
    case KEY_ENCRYPT:
      preferences().useEncryption().put(row.isChecked());
      break;
    case KEY_SECURE_RESET:
      preferences().secureReset().put(row.isChecked());
      break;
      case KEY_USE_PIN:
      /**
       * If no PIN is active create one, else ask for the PIN to turn it off.
       */
      if (!preferences().usePin().get()) {
        // Here `usePin` is false, so the two boolean arguments are true and false. The else branch
        // passes false and true, under REQUEST_DELETE.
        PINActivity.start(this, preferences().pinPassword().get(), !(preferences().usePin().get()), preferences().usePin().get(), REQUEST_CREATE);
      } else {
        PINActivity.start(this, preferences().pinPassword().get(), !preferences().usePin().get(), preferences().usePin().get(), REQUEST_DELETE);
      }
      break;
    case KEY_CHANGE_PING:
      if (preferences().usePin().get()) {
        // Both boolean arguments are false here, plus a trailing true. The result comes back under
        // REQUEST_CREATE, so the new PIN is stored the same way as a first one.
        PINActivity.start(this, preferences().pinPassword().get(), !preferences().usePin().get(), !preferences().usePin().get(), REQUEST_CREATE, true);
      }
      break;
    case KEY_TIMEOUT:
      PinTimeoutDialog pinTimeoutDialog = new PinTimeoutDialog();
      pinTimeoutDialog.show(getFragmentManager(), null);
      break;
      default:
      break;
    }
    adapter.notifyDataSetChanged();
  }

  @OnActivityResult(REQUEST_CREATE)
  public void onResult(int resultCode, Intent data) {
    // A cancelled result leaves the preferences untouched; `onResume` then reloads the rows.
    if (resultCode == Activity.RESULT_OK) {
      String pin = data.getStringExtra("pin");
      preferences().usePin().put(true);
      preferences().pinPassword().put(pin);
    }
  }
  @OnActivityResult(REQUEST_DELETE)
  public void onResult(int resultCode) {
    // Turning the PIN off only clears the flag; the stored password stays.
    if (resultCode == Activity.RESULT_OK) {
      preferences().usePin().put(false);
    }
  }
}
