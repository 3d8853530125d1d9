/*
 * Base for online backup dialogs that other code can close by key. build stores the key in the
 * dialog's arguments, and from onCreate to onDestroy the dialog listens on the default EventBus. A
 * HideDialogEvent whose key equals the stored one dismisses it; any other key leaves it open.
 */
package com.soltevo.android.onlinebackup.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.soltevo.android.onlinebackup.ui.events.HideDialogEvent;

import de.greenrobot.event.EventBus;

/**
 * A dialog of the online backup flow, known by its key and dismissed by a HideDialogEvent with
 * that key.
 */
public class BaseOnlineBackupDialog extends DialogFragment {

    /**
     * Writes the key into the caller's Bundle and sets that Bundle on the dialog, returning the
     * same dialog it was given.
     */
    public static BaseOnlineBackupDialog build(int key, BaseOnlineBackupDialog dialog, Bundle args) {
        args.putInt("key", key);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listening from onCreate to onDestroy means hide events still arrive while the dialog is
        // stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(HideDialogEvent event) {
        // Needs arguments set by build; for a dialog without arguments getArguments() returns null
        // here.
        if (event.getKey() == getArguments().getInt("key")) {
            // Allowing state loss lets the dialog close even after its state has been saved.
            dismissAllowingStateLoss();
        }
    }
}
