/*
 * Shared helpers for the local provider's methods: they map an account to its root directory, a
 * RemoteEntry to a File by its remote id, and a File back to a new RemoteEntry. The remote id of a
 * local entry is the file's absolute path, which is what lets getFile and toRemoteEntry
 * round-trip.
 */
package com.soltevo.android.providers.impl.local;

import android.content.Context;
import android.os.Environment;

import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.CloudiiService;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;

import java.io.File;

class LocalMethod {

	public int getProviderId() {
		return ApplicationConstants.PROVIDER_LOCAL;
	}

	public File getRootFile(Account account) {
		File file = null;
		// Any remote id other than these two constants leaves the result null.
		if (account.getRemoteId().equals(ApplicationConstants.ACCOUNT_SD_CARD)) {
			file = Environment.getExternalStorageDirectory();
		} else if (account.getRemoteId().equals(ApplicationConstants.ACCOUNT_INTERNAL)) {
			Context context = CloudiiService.getInstance();
			file = context.getFilesDir();
		}
		return file;
	}

	public File getFile(RemoteEntry resource) {
		return new File(resource.getRemoteId());
	}

	public RemoteEntry toRemoteEntry(File f, RemoteEntry parent, Account account) {
		RemoteEntry e = new RemoteEntry();
		e.setAccount(account);
		e.setParent(parent);
		e.setCreatedAt(System.currentTimeMillis());
		e.setUpdatedAt(System.currentTimeMillis());
		e.setDeleted(false);
		e.setFolder(f.isDirectory());
		e.setName(f.getName());
		e.setRemoteId(f.getAbsolutePath());
		e.setProviderId(getProviderId());
		e.setSize(f.length());
		e.setRemoteModifiedAt(f.lastModified());
		e.setVirtualFolder(false);
		
		// The UID is generated from the entry only after all its other fields have been set.
		e.setUId(DaoHelper.generateRemoteEntryUID(e));
		return e;
	}
}
