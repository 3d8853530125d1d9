/*
 * Renames a Dropbox file or folder by moving it to a path in the same folder that ends in the new
 * name, then stores the server's path, name and a regenerated UID on the local entry. Server
 * errors, including not found and quota exceeded, become a RequestStatus in the Result.
 */
package com.soltevo.android.providers.impl.dropbox;

import android.content.Context;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.IRenameMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.Result;

/**
 * Class to rename (dropbox file) resources.
 *
 */
class RenameMethod extends DropboxMethod implements IRenameMethod {

	@Override
	public Result execute(Context context, RemoteEntry entry, String newName) {
		RequestStatus result = RequestStatus.UNKNOWN_ERROR;
			
		DropboxAPI<AndroidAuthSession> api = getApiForAccount(entry.getAccount());
		
		//Build the new path by replacing the last path element with the new name
		String[] pathElements = entry.getRemoteId().split("/");
		// A remote id made only of slashes, such as the root "/", splits into an empty array and
		// cannot be renamed.
		if(pathElements.length == 0){
			throw new IllegalArgumentException();
		}
		
		String fileName = pathElements[pathElements.length-1];
		String remoteId = entry.getRemoteId();
		// Only the last occurrence of the name is replaced: for "/docs/report.txt" and "final.txt"
		// the name starts at index 6, so the target is "/docs/final.txt"; a trailing slash after
		// the name is kept.
		int nameIndex = remoteId.lastIndexOf(fileName);
		String targetPath = remoteId.substring(0, nameIndex) + newName + remoteId.substring(nameIndex + fileName.length());
		
		try {
			DropboxAPI.Entry renamedEntry = api.move(entry.getRemoteId(), targetPath);
			entry.setRemoteId(renamedEntry.path);
			entry.setName(renamedEntry.fileName());
			// The UID is regenerated after the path and name are updated, so it is computed from
			// the renamed entry.
			entry.setUId(DaoHelper.generateRemoteEntryUID(entry));
			DaoHelper.save(entry, entry.getId());
			result = RequestStatus.SUCCESS;
		} catch (DropboxUnlinkedException e) {
			result = RequestStatus.USER_DISALLOWED_CLOUDII;
		} catch (DropboxIOException e) {
			result = RequestStatus.CONNECTION_PROBLEM;
		} catch (DropboxServerException e) {
			switch (e.error) {
			case DropboxServerException._403_FORBIDDEN:
				result = RequestStatus.NO_PERMISSION_TO_ACCESS_REMOTE_FILE;
				break;
			case DropboxServerException._400_BAD_REQUEST:
				result = RequestStatus.ILLEGAL_FILENAME;
				break;
			case DropboxServerException._404_NOT_FOUND:
				result = RequestStatus.REMOTE_FILE_NOT_FOUND;
				break;
			case DropboxServerException._507_INSUFFICIENT_STORAGE:
				result = RequestStatus.REMOTE_QUOTA_EXCEEDED;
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
