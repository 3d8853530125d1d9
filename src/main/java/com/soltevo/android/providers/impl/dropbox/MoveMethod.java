package com.soltevo.android.providers.impl.dropbox;

import android.content.Context;
import android.util.Log;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.IMoveMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.Result;

/**
 * Class to move a file or folder from one place in a Dropbox Account to another.
 *
 */
class MoveMethod extends DropboxMethod implements IMoveMethod {
	
	private final static String LOG_TAG = MoveMethod.class.getSimpleName();
	
	@Override
	public Result execute(Context context, RemoteEntry entry, RemoteEntry newParent) {
		RequestStatus result = RequestStatus.UNKNOWN_ERROR;
		
		DropboxAPI<AndroidAuthSession> api = getApiForAccount(entry.getAccount());
		String fromPath = entry.getRemoteId();
		//Build the target path from the new parent folder and the entry name
		String targetPath = newParent != null ? newParent.getRemoteId() : "/";
		// Guarantees exactly one slash before the name: "/Docs" becomes "/Docs/", while "/" stays
		// "/".
		targetPath = targetPath.charAt(targetPath.length()-1) != '/' ? targetPath +"/" : targetPath;
		targetPath = targetPath + entry.getName();
		
		Log.d(LOG_TAG, "From Path: "+ fromPath);
		Log.d(LOG_TAG, "Target Path: "+targetPath);
		
		try {
			DropboxAPI.Entry movedEntry = api.move(fromPath, targetPath);
			// The local path and parent change only after the server move succeeds, so a failed
			// move leaves the database untouched.
			entry.setRemoteId(movedEntry.path);
			entry.setParent(newParent);
			DaoHelper.save(entry, entry.getId());
			result = RequestStatus.SUCCESS;
		} catch (DropboxUnlinkedException e) {
			result = RequestStatus.USER_DISALLOWED_CLOUDII;
		} catch (DropboxIOException e) {
			result = RequestStatus.CONNECTION_PROBLEM;
		} catch (DropboxServerException e) {
			// Any other server status, and any other Dropbox exception below, becomes
			// UNKNOWN_SERVER_ERROR.
			switch (e.error) {
			case DropboxServerException._400_BAD_REQUEST:
				result = RequestStatus.ILLEGAL_FILENAME;
				break;
			case DropboxServerException._403_FORBIDDEN:
				result = RequestStatus.NO_PERMISSION_TO_ACCESS_REMOTE_FILE;
				break;
			default:
				result = RequestStatus.UNKNOWN_SERVER_ERROR;
				break;
			}
		} catch (DropboxException e) {
			result = RequestStatus.UNKNOWN_SERVER_ERROR;
		} 
		
		return new Result(result);
	}

}
