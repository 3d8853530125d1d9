/*
 * Login dialog for a WebDAV account. getDialog inflates a form with URL, username, password and
 * SSL fields and can prefill every field except the password from the fragment arguments. A valid
 * connect click posts a WebDavLoginEvent with the cleaned host, the credentials and the SSL flag
 * on the default EventBus. Cancel or dismissing the dialog posts a WebDavLoginCanceledEvent, so
 * other code learns the outcome only through these events.
 */
package com.soltevo.android.providers.impl.webdav;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.roberthahn.betterfragmentmanager.BetterDialogFragment;
import com.soltevo.android.R;

import de.greenrobot.event.EventBus;

public class WebDavDialog extends BetterDialogFragment {
    private CheckBox cbSSL;
    private EditText etUrl, etPassword, etUsername;

    public int getLayout() {
        return R.layout.dialog_webdav;
    }

    @Override
    public Dialog getDialog(Bundle arg0) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.add_new_account);
        View view = LayoutInflater.from(getActivity()).inflate(getLayout(), null);
        builder.setView(view);
        // The handlers below read these fields, so getDialog must have run before any click.
        etUrl = (EditText) view.findViewById(R.id.etUrl);
        etPassword = (EditText) view.findViewById(R.id.etPassword);
        etUsername = (EditText) view.findViewById(R.id.etUsername);
        cbSSL = (CheckBox) view.findViewById(R.id.cbSSL);
        if(getArguments() != null){
            etUrl.setText(getArguments().getString("url"));
            etUsername.setText(getArguments().getString("username"));
            // SSL stays checked when the arguments carry no ssl key.
            cbSSL.setChecked(getArguments().getBoolean("ssl", true));
        }
        // Listeners are left null here; the button logic is in the ButtonClicked overrides below.
        builder.setPositiveButton(R.string.button_connect, null);
        builder.setNegativeButton(R.string.button_cancel, null);
        return builder.create();
    }

    @Override
    public boolean onListItemClicked(int position) {
        return false;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        EventBus.getDefault().post(new WebDavLoginCanceledEvent());
        super.onCancel(dialog);
    }

    @Override
    public boolean onNegativeButtonClicked() {
        EventBus.getDefault().post(new WebDavLoginCanceledEvent());
        return true;
    }

    @Override
    public boolean onNeutralButtonClicked() {
        return false;
    }

    public String getUrl(){
        return etUrl.getText().toString();
    }

    public boolean getSSL(){
        return cbSSL.isChecked();
    }

    @Override
    public boolean onPositiveButtonClicked() {
        boolean success = false;
        String url = getUrl();
        String username = etUsername.getText().toString();
        String password = etPassword.getText().toString();
        if(url.isEmpty()){
            etUrl.setError(getString(R.string.webdav_please_provide_a_valid_url));
        } else {
            url = url.replace("https://","").replace("http://", "").replace(" ", "");
            // Only one trailing slash is removed.
            if(!url.isEmpty() && url.charAt(url.length() - 1) == '/'){
                url = url.substring(0, url.length() - 1);
            }
            if(url.isEmpty()){
                etUrl.setError(getString(R.string.webdav_please_provide_a_valid_url));
            } else {
                boolean ssl = getSSL();
                EventBus.getDefault().post(new WebDavLoginEvent(url, username, password, ssl));
                success = true;
            }
        }
        // True only when the event was posted; otherwise the URL field shows the error.
        return success;
    }

}
