/*
 * Shows an indeterminate progress dialog that the user cannot cancel, and closes it when a
 * DatabaseImportFinishedEvent arrives over the default EventBus on the main thread.
 */
package com.soltevo.android.upgrade;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

import de.greenrobot.event.EventBus;

/**
 * Shown while the accounts of the old database are imported; closes when the import has finished.
 */
public class ImportDatabaseDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, so the finish event is caught even while the
        // dialog itself is rebuilt.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Importing your accounts from the previous version of Cloudii...");
        dialog.setIndeterminate(true);
        setCancelable(false);
        return dialog;
    }

    public void onEventMainThread(DatabaseImportFinishedEvent event) {
        // Allows state loss because the event may arrive after the activity has saved its state,
        // when a plain dismiss would throw.
        dismissAllowingStateLoss();
    }
}
