/*
 * Dialog that reads a password and posts it on the default EventBus. build stores the two flags in
 * the arguments, so they survive recreation of the fragment. onCreateDialog picks the title and
 * message from them, and OK posts a PasswordEvent with the typed text and the creating flag.
 */
package com.soltevo.android.onlinebackup.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.soltevo.android.R;
import com.soltevo.android.onlinebackup.ui.events.PasswordEvent;

import de.greenrobot.event.EventBus;

/**
 * Asks for the online backup password, to encrypt a new backup (creating) or to decrypt the one
 * found, and posts it as a PasswordEvent.
 */
public class PasswordDialog extends DialogFragment {

    public static PasswordDialog build(boolean creating, boolean wrongPassword) {
        Bundle args = new Bundle();
        args.putBoolean("creating", creating);
        args.putBoolean("wrongPassword", wrongPassword);
        PasswordDialog dialog = new PasswordDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read once and kept final so the OK listener can report it with the password.
        final boolean creating = getArguments().getBoolean("creating");
        // No parent is given because the AlertDialog places the view itself.
        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_password, null);
        final EditText etPassword = (EditText) view.findViewById(R.id.etPassword);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setView(view);
        // wrongPassword takes precedence over creating for the text shown, but creating is still
        // sent with the event.
        if (getArguments().getBoolean("wrongPassword")) {
            builder.setTitle(R.string.dialog_title_wrong_password).setMessage(R.string.dialog_message_wrong_password);
        } else if (creating) {
            builder.setTitle(R.string.dialog_title_enter_password_encrypt).setMessage(R.string.dialog_message_enter_password_encrypt);
        } else {
            builder.setTitle(R.string.dialog_password_required).setMessage(R.string.dialog_message_enter_password_decrypt);
        }
        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is read at click time; an empty field posts an empty string.
                EventBus.getDefault().post(new PasswordEvent(etPassword.getText().toString(), creating));
            }
        });
        // Cancel just closes the dialog and posts nothing.
        builder.setNegativeButton(R.string.button_cancel, null);
        return builder.create();
    }
}
