/*
 * Creates one folder inside either the account's root directory or, when a RemoteEntry is given,
 * the folder it points to, and on success stores a new RemoteEntry for it in the database. If the
 * parent does not exist or the folder is not created, the result is UNKNOWN_ERROR with a null
 * entry.
 */
package com.soltevo.android.providers.impl.local;

import android.content.Context;

import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.ICreateFolderMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.CreateFolderResult;

import java.io.File;

class CreateFolderMethod extends LocalMethod implements ICreateFolderMethod{

	@Override
	public CreateFolderResult execute(Context context, RemoteEntry resource, Account account, String relativePath) {
		RequestStatus resultStatus = RequestStatus.UNKNOWN_ERROR;
		RemoteEntry newFolder = null;
		File parent = getRootFile(account);
		if(resource != null){
			parent = getFile(resource);
		}
		if(parent.exists()){
			// mkdir creates only the last path element and returns false if it already exists, so
			// an existing name or a missing intermediate folder gives UNKNOWN_ERROR.
			File folder = new File(parent, relativePath + File.separator);
			boolean success = folder.mkdir();
			if(success){
				newFolder = toRemoteEntry(folder, resource, account);
				DaoHelper.save(newFolder, newFolder.getId());
				resultStatus = RequestStatus.SUCCESS;
			}
		}
		return new CreateFolderResult(newFolder, resultStatus);
	}

}
