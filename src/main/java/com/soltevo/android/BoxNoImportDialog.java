package com.soltevo.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Tells the user that Box accounts of the previous version were not imported.
 */
public class BoxNoImportDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("Box")
                .setMessage("Your Box accounts could not be imported from the previous version of Cloudii. Please add them again.")
                .setPositiveButton(R.string.button_ok, null)
                .create();
    }
}
