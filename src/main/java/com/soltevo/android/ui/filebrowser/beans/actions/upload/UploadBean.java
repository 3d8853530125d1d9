package com.soltevo.android.ui.filebrowser.beans.actions.upload;

import android.content.Intent;

import com.android.roberthahn.betterfragmentmanager.BetterFragmentActivity;
import com.soltevo.android.UploadActivity_;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;

@EBean
public class UploadBean {

	@RootContext
	BetterFragmentActivity activity;

	public void onExecute(RemoteEntry parent, Account account) {
		
		// A null parent (the top folder) is sent as parent id 0, as the upload dialog reads it. The
		// account must not be null, because its id is always read.
		Long parentId = parent == null ? 0 : parent.getId();
		Intent intent = UploadActivity_.intent(activity).parentId(parentId).accountId(account.getId()).get();

		activity.startActivity(intent);
	}

}
