/*
 * Moves a local file or folder by copying it into the destination folder, or into the account root
 * when the destination is null, and then deleting the source. The status is SUCCESS only when the
 * delete reports success, and the result carries no entry.
 */
package com.soltevo.android.providers.impl.local;

import android.content.Context;

import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.IMoveMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.CopyResult;
import com.soltevo.android.providers.methods.results.Result;

import java.io.File;
import java.io.IOException;

class MoveMethod extends LocalMethod implements IMoveMethod{

	private static final String LOG_TAG = MoveMethod.class.getSimpleName();
	
	@Override
	public Result execute(Context context, RemoteEntry source, RemoteEntry destination) {
		RequestStatus resultStatus = RequestStatus.UNKNOWN_ERROR;
		Account account = source.getAccount();
		File parent = getRootFile(account);
		if(destination != null){
			parent = getFile(destination);
		}
		File f = getFile(source);
		try {
			// The delete runs only if the copy returned without an IOException, so a failed copy
			// leaves the source in place.
			CopyMethod.copyDirectory(f, parent);
			boolean success = DeleteMethod.deleteDirectory(f);
			if(success){
				resultStatus = RequestStatus.SUCCESS;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new CopyResult(null, resultStatus);
	}

}
