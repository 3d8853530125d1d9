/*
 * Confirmation dialog for downloading and opening a file, driven by two fragment arguments: the
 * boolean outdated and the long id. getDialog chooses the message and button labels from outdated
 * and keeps id for later. The negative button and cancelling post a
 * DownloadAndOpenFileDialogCanceledEvent on the default EventBus, the positive button posts a
 * DownloadAndOpenFileDialogStartEvent with the id, and the neutral button returns all arguments as
 * a result intent.
 */
package com.soltevo.android.ui.filebrowser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.android.roberthahn.betterfragmentmanager.BetterDialogFragment;
import com.soltevo.android.R;

import de.greenrobot.event.EventBus;

public class DownloadAndOpenFileDialog extends BetterDialogFragment {

	/**
	 * Set only in getDialog, so onPositiveButtonClicked relies on getDialog having run first;
	 * before that the posted event would carry 0.
	 */
	private long id;

	@Override
	public Dialog getDialog(Bundle savedInstanceState) {
		// Missing keys fall back to Bundle defaults: false for outdated, 0 for id.
		boolean outdated = getArguments().getBoolean("outdated");
		id = getArguments().getLong("id");

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.dialog_title_newer_version_of_file);
		// Only an outdated file gets the neutral button, so onNeutralButtonClicked can only fire
		// in that case.
		if (outdated) {
			builder.setMessage(R.string.dialog_message_newer_version_of_file);
			builder.setNeutralButton(R.string.button_open_old_version_of_file, null);
		} else {
			builder.setMessage(R.string.dialog_message_download_and_open_file);
		}
		String positiveButtonText = getBetterActivity().getString(R.string.button_download_and_open_file);
		if (outdated) {
			positiveButtonText = getBetterActivity().getString(R.string.button_download_newer_version_of_file);
		}
		builder.setPositiveButton(positiveButtonText, null).setNegativeButton(R.string.button_cancel, null);
		return builder.create();
	}

	@Override
	public boolean onListItemClicked(int index) {
		return false;
	}

	@Override
	public boolean onNegativeButtonClicked() {
		EventBus.getDefault().post(new DownloadAndOpenFileDialogCanceledEvent());
		return true;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		EventBus.getDefault().post(new DownloadAndOpenFileDialogCanceledEvent());
		super.onCancel(dialog);
	}

	@Override
	public boolean onNeutralButtonClicked() {
		Intent intent = new Intent();
		// Copies every argument, outdated and id included, into the result.
		intent.putExtras(getArguments());
		setResult(intent);
		return true;
	}

	@Override
	public boolean onPositiveButtonClicked() {
		EventBus.getDefault().post(new DownloadAndOpenFileDialogStartEvent(id));
		return true;
	}

}
