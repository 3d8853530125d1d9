/*
 * Connection-error dialog for the online backup flow. build stores the key through the base class,
 * and Try again posts a RetryEvent with that key on the default EventBus. Cancel only closes the
 * dialog, and a HideDialogEvent with the same key also closes it through the base class.
 */
package com.soltevo.android.onlinebackup.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.soltevo.android.R;

import de.greenrobot.event.EventBus;

/**
 * Tells that the connection failed and offers to run the step with this key again.
 */
public class TryAgainDialog extends BaseOnlineBackupDialog {

    public static BaseOnlineBackupDialog build(int key) {
        // Each dialog gets a new Bundle, so the key is not shared with other dialogs.
        return build(key, new TryAgainDialog(), new Bundle());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read once and kept final so the listener below can send it.
        final int key = getArguments().getInt("key");
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.error_connection_problem)
                .setPositiveButton(R.string.button_try_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The key tells the receiver which step to run again.
                        EventBus.getDefault().post(new RetryEvent(key));
                    }
                })
                .setNegativeButton(R.string.button_cancel, null)
                .create();
    }
}
