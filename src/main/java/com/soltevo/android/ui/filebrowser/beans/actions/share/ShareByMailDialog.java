/*
 * Asks for an email address and a write choice, then answers ShareBean over EventBus. The Share
 * button posts ShareByMailDialogEvent only when the text matches Patterns.EMAIL_ADDRESS. Otherwise
 * it posts the same canceled event as Cancel or back, so the bean's flow ends with nothing shared.
 */
package com.soltevo.android.ui.filebrowser.beans.actions.share;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.android.roberthahn.betterfragmentmanager.BetterDialogFragment;
import com.soltevo.android.R;

import de.greenrobot.event.EventBus;

public class ShareByMailDialog extends BetterDialogFragment {
	
	/**
	 * Its checked state becomes the writer flag of the event.
	 */
	private RadioButton rbWrite;
	private EditText etEmail;
	
	@Override
	public Dialog getDialog(Bundle savedInstanceState) {	
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_share_by_mail, null);
		
		rbWrite = (RadioButton) view.findViewById(R.id.rbWrite);
		etEmail = (EditText) view.findViewById(R.id.etEmail);

		builder.setView(view);
		builder.setTitle("Share by mail");
		builder.setPositiveButton("Share", null);
		builder.setNegativeButton("Cancel", null);
		
		Dialog result = builder.create();

		return result;
	}
	
	public final static boolean isValidEmail(String target) {
	    if (target == null) {
	        return false;
	    } 
	    return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}
	
	
	@Override
	public boolean onListItemClicked(int index) {
		return false;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		EventBus.getDefault().post(new ShareDialogCanceledEvent());
	}

	@Override
	public boolean onNeutralButtonClicked() {
		// Returns true without posting; this dialog sets no neutral button.
		return true;
	}

	@Override
	public boolean onPositiveButtonClicked() {
		String email = etEmail.getText().toString();
		
		// Invalid input is not shown as an error: ShareBean just unregisters.
		if (!isValidEmail(email)) {
			EventBus.getDefault().post(new ShareDialogCanceledEvent());
		}
		else {
			EventBus.getDefault().post(new ShareByMailDialogEvent(email, rbWrite.isChecked()));
		}
		return true;
	}

	@Override
	public boolean onNegativeButtonClicked() {
		EventBus.getDefault().post(new ShareDialogCanceledEvent());
		return true;
	}
}
