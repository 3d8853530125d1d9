/*
 * Collects a username and password in an alert dialog and hands every outcome to subscribers
 * through the default EventBus instead of returning it. getDialog builds the view and can prefill
 * the username from the fragment arguments. The positive button posts a SelvaFenLoginEvent with
 * the field texts, while the negative button and a cancel each post a SelvaFenLoginCanceledEvent.
 * The EditText fields are only set in getDialog, so the button handlers rely on it having run
 * first.
 */
package com.soltevo.android.providers.impl.selvafen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.android.roberthahn.betterfragmentmanager.BetterDialogFragment;
import com.soltevo.android.R;

import de.greenrobot.event.EventBus;

/**
 * Dialog that collects SelvaFen credentials and reports the outcome as events on the default
 * EventBus rather than returning it to a caller.
 */
public class AddSelvaFenDialog extends BetterDialogFragment
{
    private EditText etUsername;
    private EditText etPassword;

    @Override
    public Dialog getDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.add_new_account);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_add_selvafen, null);
        builder.setView(view);

        etPassword = (EditText) view.findViewById(R.id.etPassword);
        etUsername = (EditText) view.findViewById(R.id.etUsername);

        // Only the username is prefilled, from the "username" argument; the password field always
        // starts empty.
        if (getArguments() != null)
        {
            etUsername.setText(getArguments().getString("username"));
        }

        // No listeners are passed, so the builder attaches no click handler of its own to either
        // button.
        builder.setPositiveButton(R.string.button_connect, null);
        builder.setNegativeButton(R.string.button_cancel, null);

        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        EventBus.getDefault().post(new SelvaFenLoginCanceledEvent());
        super.onCancel(dialog);
    }

    @Override
    public boolean onListItemClicked(int item)
    {
        return false;
    }

    @Override
    public boolean onNegativeButtonClicked()
    {
        EventBus.getDefault().post(new SelvaFenLoginCanceledEvent());
        return true;
    }

    @Override
    public boolean onNeutralButtonClicked()
    {
        return false;
    }

    @Override
    public boolean onPositiveButtonClicked()
    {
        // Empty fields are not rejected here, so the event can carry empty strings.
        String username = etUsername.getText().toString();
        String password = etPassword.getText().toString();

        // Post the entered credentials as a login event
        SelvaFenLoginEvent event = new SelvaFenLoginEvent(username, password);
        EventBus.getDefault().post(event);

        return true;
    }
}
