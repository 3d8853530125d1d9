/*
 * Shows a dialog that cannot be cancelled and has an indeterminate progress bar. Its title and
 * message come from string resource ids that build stores in the fragment arguments.
 */
package com.soltevo.android.onlinebackup.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

public class ProgressDialogFragment extends BaseOnlineBackupDialog {

	public static BaseOnlineBackupDialog build(int key, int title,
			int description) {
		final Bundle args = new Bundle();

		args.putInt("title", title);
		args.putInt("description", description);

		return build(key, new ProgressDialogFragment(), args);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final ProgressDialog progressDialog = new ProgressDialog(getActivity());

		// Cancelling is turned off on the fragment itself, so the back key cannot dismiss the
		// dialog.
		setCancelable(false);
		progressDialog.setTitle(getArguments().getInt("title"));
		progressDialog.setMessage(getString(getArguments().getInt(
				"description")));
		progressDialog.setIndeterminate(true);

		return progressDialog;
	}

}
