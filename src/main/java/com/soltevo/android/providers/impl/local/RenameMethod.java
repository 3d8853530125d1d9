/*
 * Renames a local file or folder within its current parent and, when File.renameTo succeeds,
 * updates the entry's name and remote id (its absolute path) and saves it. A missing file or a
 * failed rename leaves the entry untouched and returns UNKNOWN_ERROR.
 */
package com.soltevo.android.providers.impl.local;

import android.content.Context;

import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.IRenameMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.Result;

import java.io.File;

class RenameMethod extends LocalMethod implements IRenameMethod{

	@Override
	public Result execute(Context context, RemoteEntry resource, String newName) {
		RequestStatus resultStatus = RequestStatus.UNKNOWN_ERROR;
		
		File file = getFile(resource);
		if(file.exists()){
			File newFile = new File(file.getParentFile(), newName);
			boolean success =  file.renameTo(newFile);
			if(success){
				resultStatus = RequestStatus.SUCCESS;
				resource.setName(newName);
				resource.setRemoteId(newFile.getAbsolutePath());
				DaoHelper.save(resource, resource.getId());
			}
		}
		return new Result(resultStatus);
	}

}
