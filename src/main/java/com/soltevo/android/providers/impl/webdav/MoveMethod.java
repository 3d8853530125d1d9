/*
 * Moves a remote entry on the WebDAV server into another folder, or into the account root when no
 * target is given, and on success rewrites the entry's remote id and parent and saves it through
 * DaoHelper. The moved entry keeps its encoded name, with a trailing '/' for folders.
 */
package com.soltevo.android.providers.impl.webdav;

import android.content.Context;

import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.IMoveMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.Result;

import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;

class MoveMethod extends WebDavMethod implements IMoveMethod {
	private static final String LOG_TAG = MoveMethod.class.getSimpleName();
	
	@Override
	public Result execute(Context context, RemoteEntry originEntry, RemoteEntry targetEntry) {
		RequestStatus requestStatus = RequestStatus.UNKNOWN_ERROR;
		try {
			//prepare paths
			String srcPath = getAbsolutePath(originEntry);
			String entryPath = encode(originEntry.getName())+(originEntry.getFolder()?"/":"");
			String dstPath = getBaseUrl(originEntry.getAccount(), "/" + entryPath);
			// These defaults place the entry directly under the account root.
			String newRemoteId = normalizePath("/" + entryPath);
			
			//dstPath and newRemoteId point into the account root if no new parent was passed
			if(targetEntry != null){
				dstPath = getAbsolutePath(targetEntry) + entryPath;
				// The target's remote id and the entry path are joined with '/' and normalized,
				// since folder remote ids built by the listing end in '/'.
				newRemoteId = targetEntry.getRemoteId()+"/"+entryPath;
				newRemoteId = normalizePath(newRemoteId);
			}
			
			// The third argument is the overwrite flag, set to true.
			org.apache.jackrabbit.webdav.client.methods.MoveMethod method = new org.apache.jackrabbit.webdav.client.methods.MoveMethod(srcPath, dstPath, true);
			HttpClient client = getModernClient(originEntry.getAccount());
			int status = client.executeMethod(method);
			// The local entry changes only after a 2xx or 3xx reply; otherwise it stays as it was
			// and UNKNOWN_ERROR is returned.
			if (status >= 200 && status < 400) {
				originEntry.setRemoteId(newRemoteId);
				originEntry.setParent(targetEntry);
				
				DaoHelper.save(originEntry, originEntry.getId());
				requestStatus = RequestStatus.SUCCESS;
			}
		} catch (IOException e) {
			requestStatus = RequestStatus.CONNECTION_PROBLEM;
		}
		return new Result(requestStatus);
	}
}
