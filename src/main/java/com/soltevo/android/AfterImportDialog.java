package com.soltevo.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Shown on the first start after the accounts of the previous version were imported.
 */
public class AfterImportDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.app_name)
                .setMessage("Your accounts from the previous version of Cloudii have been imported.")
                .setPositiveButton(R.string.button_ok, null)
                .create();
    }
}
