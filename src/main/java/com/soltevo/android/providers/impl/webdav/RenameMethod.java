/*
 * Renames a remote entry in place by sending a WebDAV MOVE to the same parent with the new encoded
 * name, then on success stores the new name and remote id through DaoHelper.
 */
package com.soltevo.android.providers.impl.webdav;

import android.content.Context;

import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.IRenameMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.Result;

import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;

class RenameMethod extends WebDavMethod implements IRenameMethod {

	@Override
	public Result execute(Context context, RemoteEntry entry, String newName) {
		RequestStatus requestStatus = RequestStatus.UNKNOWN_ERROR;
		try {

			// Names containing '/' or '\' are rejected with an IllegalArgumentException, which is
			// not caught here and reaches the caller.
			if (newName.contains("/") || newName.contains("\\")) {
				throw new IllegalArgumentException();
			}

			String srcPath = getAbsolutePath(entry);
			// Folders keep their trailing '/' in both the destination URL and the new remote id.
			String dstPath = getAbsoluteRelativePath(entry) + encode(newName)+(entry.getFolder()?"/":"");
			String newRemoteId = getRelativePath(entry) + "/" + encode(newName)+(entry.getFolder()?"/":"");

			org.apache.jackrabbit.webdav.client.methods.MoveMethod method = new org.apache.jackrabbit.webdav.client.methods.MoveMethod(srcPath, dstPath, true);
			HttpClient client = getModernClient(entry.getAccount());
			int status = client.executeMethod(method);

			if (status >= 200 && status < 400) {
				entry.setName(newName);
				// The name is stored as given while the remote id uses its encoded form.
				newRemoteId = normalizePath(newRemoteId);
				entry.setRemoteId(newRemoteId);
				DaoHelper.save(entry, entry.getId());
				requestStatus = RequestStatus.SUCCESS;
			}
		} catch (IOException e) {
			requestStatus = RequestStatus.CONNECTION_PROBLEM;
		}
		return new Result(requestStatus);
	}
}
