/*
 * Asks whether to delete from the cloud or locally and reports the answer over the default
 * EventBus. The positive button posts a CLOUD DeleteDialogEvent and the neutral button a LOCAL
 * one. The negative button and any other cancel post DeleteDialogCanceledEvent, which DeleteBean
 * waits for so it can unregister.
 */
package com.soltevo.android.ui.filebrowser.beans.actions.delete;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.android.roberthahn.betterfragmentmanager.BetterDialogFragment;

import de.greenrobot.event.EventBus;

public class DeleteDialog extends BetterDialogFragment {

	@Override
	public Dialog getDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Delete");
		builder.setMessage("Delete files from the local file system or from the cloud.");
		builder.setPositiveButton("Cloud", null);
		builder.setNeutralButton("Local", null);
		builder.setNegativeButton("Cancel", null);

		return builder.create();
	}

	@Override
	public boolean onListItemClicked(int which) {
		return false;
	}

	@Override
	public boolean onNegativeButtonClicked() {
		EventBus.getDefault().post(new DeleteDialogCanceledEvent());
		return true;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// A cancel without a button, such as the back key, must post too; otherwise DeleteBean
		// would stay registered on the bus. super runs first so the base cancel handling still
		// happens.
		EventBus.getDefault().post(new DeleteDialogCanceledEvent());
	}

	@Override
	public boolean onNeutralButtonClicked() {
		EventBus.getDefault().post(new DeleteDialogEvent(DeleteBean.DeleteFrom.LOCAL));
		return true;
	}

	@Override
	public boolean onPositiveButtonClicked() {
		EventBus.getDefault().post(new DeleteDialogEvent(DeleteBean.DeleteFrom.CLOUD));
		return true;
	}

}
