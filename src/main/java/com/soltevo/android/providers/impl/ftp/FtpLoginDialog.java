/*
 * Builds the dialog that collects a server address, username, password and protocol for an
 * FTP-family account. On Connect it posts an FtpLoginEvent carrying the cleaned host, a port and a
 * Type derived from those fields. getDialog inflates the layout, fills the protocol spinner from
 * the ftp_types string array and can prefill the fields from optional url, username and type
 * arguments. getPort and getType read the live widgets, so they depend on getDialog having run
 * first. Cancelling the dialog and pressing the negative button both post a
 * WebDavLoginCanceledEvent.
 */
package com.soltevo.android.providers.impl.ftp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.android.roberthahn.betterfragmentmanager.BetterDialogFragment;
import com.soltevo.android.R;
import com.soltevo.android.providers.impl.webdav.WebDavLoginCanceledEvent;

import de.greenrobot.event.EventBus;

/**
 * Asks for the FTP/SFTP connection details and posts an {@link FtpLoginEvent}.
 */
public class FtpLoginDialog extends BetterDialogFragment {

    /**
     * Protocols an account can use; FtpMethod.getType matches stored strings against these
     * constant names.
     */
    public enum Type {
        SFTP, FTP, FTPS_EXPLICIT, FTPS_IMPLICIT, SCP
    }

    private EditText etUrl;
    private EditText etUsername;
    private EditText etPassword;
    private Spinner typeSpinner;
    private SpinnerAdapter adapter;

    public int getLayout() {
        return R.layout.dialog_ftp;
    }

    @Override
    public Dialog getDialog(Bundle savedInstanceState) {
        /** Create AlertDialog Builder **/
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.add_new_account);

        /** Inflate view **/
        final View view = LayoutInflater.from(getActivity()).inflate(getLayout(), null);

        // add view
        builder.setView(view);
        // map views
        etUrl = (EditText) view.findViewById(R.id.etUrl);
        etPassword = (EditText) view.findViewById(R.id.etPassword);
        etUsername = (EditText) view.findViewById(R.id.etUsername);
        typeSpinner = (Spinner) view.findViewById(R.id.type);
        // Spinner positions follow the order of the ftp_types array; getType reads position 0 as
        // FTP, 1 as FTPS_IMPLICIT, 2 as FTPS_EXPLICIT and 3 as SFTP.
        adapter = new ArrayAdapter<>(getActivity(),
                R.layout.row_simple_spinner, getActivity().getResources().getStringArray(R.array.ftp_types));
        typeSpinner.setAdapter(adapter);

        // Arguments are optional. The password box is not filled here, and a missing or unmatched
        // type leaves the spinner at its first position.
        if (getArguments() != null) {
            etUrl.setText(getArguments().getString("url"));
            etUsername.setText(getArguments().getString("username"));
            String type = getArguments().getString("type");
            if (type != null) {
                if (type.equals(Type.SFTP.toString())) {
                    typeSpinner.setSelection(3);
                } else if (type.equals(Type.FTP.toString())) {
                    typeSpinner.setSelection(0);
                } else if (type.equals(Type.FTPS_EXPLICIT.toString())) {
                    typeSpinner.setSelection(2);
                } else if (type.equals(Type.FTPS_IMPLICIT.toString())) {
                    typeSpinner.setSelection(1);
                } else if (type.equals(Type.SCP.toString())) {
                    typeSpinner.setSelection(1);
                }
            }
        }
        builder.setPositiveButton(R.string.button_connect, null);
        builder.setNegativeButton(R.string.button_cancel, null);
        return builder.create();
    }

    @Override
    public boolean onListItemClicked(int position) {
        return false;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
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

    public String getUrl() {
        return etUrl.getText().toString();
    }

    public int getPort() {
        int port = 21;
        String url = getUrl().trim().replaceFirst("^[a-zA-Z]+://", "");
        if (url.lastIndexOf(':') <= 0) {
            if (getType() == Type.SFTP) {
                port = 22;
            }
            return port;
        }
        try {
            String strPort = url.substring(url.lastIndexOf(':') + 1).trim();
            port = Integer.parseInt(strPort);
        } catch (Exception ignored) {

        }
        return port;
    }

    /**
     * Maps the spinner position back to a Type. Any position outside 0 to 3, including -1 when
     * nothing is selected, falls back to FTP.
     */
    public Type getType() {
        /** Init variables **/
        Type type;
        int position = typeSpinner.getSelectedItemPosition();
        switch (position) {
            case 0:
                type = Type.FTP;
                break;
            case 1:
                type = Type.FTPS_IMPLICIT;
                break;
            case 2:
                type = Type.FTPS_EXPLICIT;
                break;
            case 3:
                type = Type.SFTP;
                break;
            default:
                type = Type.FTP;
                break;

        }
        return type;
    }

    @Override
    public boolean onPositiveButtonClicked() {
        /** Init Variables **/
        String url = getUrl();
        String username = etUsername.getText().toString();
        String password = etPassword.getText().toString();
        /** validate informations **/
        if (url.isEmpty()) {
            etUrl.setError(getString(R.string.webdav_please_provide_a_valid_url));
            return false;
        }
        //clear url
        url = url.replace("sftp://", "").replace("ftps://", "").replace("ftp://", "").replace(" ", "");
        // remove last slash if exist to avoid malformed url.
        if (!url.isEmpty() && url.charAt(url.length() - 1) == '/') {
            url = url.substring(0, url.length() - 1);
        }
        // strip the port, it is read separately by getPort()
        if (url.lastIndexOf(':') > 0) {
            // Uses the same lastIndexOf > 0 test as getPort, so a colon at index 0 is kept.
            url = url.substring(0, url.lastIndexOf(':'));
        }

        if (url.isEmpty()) {
            etUrl.setError(getString(R.string.webdav_please_provide_a_valid_url));
            return false;
        }

        /* post login required */
        EventBus.getDefault().post(new FtpLoginEvent(username, password, url, getPort(), getType()));

        return true;
    }
}
