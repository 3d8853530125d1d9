package com.soltevo.android.onlinebackup.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.soltevo.android.R;

/**
 * Tells the user that the online backup this device used is gone, so online backup was turned off.
 */
public class BackupConflictInfoDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_title_password_conflict)
                .setMessage(R.string.dialog_message_password_conflict)
                .setPositiveButton(R.string.button_ok, null)
                .create();
    }
}
