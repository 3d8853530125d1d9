/*
 * Carries the chosen remote folder and its account from the picker's Select button; the folder is
 * null when the account root was chosen.
 */
package com.soltevo.android.ui.folderpicker.remote;

import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;

public class RemoteFolderPickerEvent {
	private final RemoteEntry folder;
	private final Account account;

	public RemoteFolderPickerEvent(final RemoteEntry folder, final Account account) {
		this.folder = folder;
		this.account = account;
	}

	public RemoteEntry getFolder() {
		return folder;
	}

	public Account getAccount() {
		return account;
	}
}
