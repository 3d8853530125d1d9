/*
 * First-step dialog for ShareBean. Link (positive) posts LINK and Mail (neutral) posts EMAIL.
 * Cancel and dismissal by back or outside touch post ShareDialogCanceledEvent. The bean registers
 * before showing the dialog and unregisters on whichever event arrives.
 */
package com.soltevo.android.ui.filebrowser.beans.actions.share;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.android.roberthahn.betterfragmentmanager.BetterDialogFragment;

import de.greenrobot.event.EventBus;

public class ShareDialog extends BetterDialogFragment {

	@Override
	public Dialog getDialog(Bundle savedInstanceState) {	
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		builder.setTitle("Share");
		builder.setMessage("Share files by mail or public link?");
		
		builder.setPositiveButton("Link", null);
		builder.setNeutralButton("Mail", null);
		builder.setNegativeButton("Cancel", null);

		Dialog result = builder.create();

		return result;
	}

	@Override
	public boolean onListItemClicked(int index) {
		return false;
	}

	@Override
	public boolean onNegativeButtonClicked() {
		EventBus.getDefault().post(new ShareDialogCanceledEvent());
		return true;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		EventBus.getDefault().post(new ShareDialogCanceledEvent());
	}

	@Override
	public boolean onNeutralButtonClicked() {
		EventBus.getDefault().post(new ShareDialogEvent(ShareBean.ShareMode.EMAIL));
		return true;
	}

	@Override
	public boolean onPositiveButtonClicked() {
		EventBus.getDefault().post(new ShareDialogEvent(ShareBean.ShareMode.LINK));
		return true;
	}
}
