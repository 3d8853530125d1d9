/*
 * Copies a remote file or folder on the WebDAV server with a COPY request and reports only a
 * status, not a new entry.
 */
package com.soltevo.android.providers.impl.webdav;

import android.content.Context;

import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.ICopyMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.CopyResult;

import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;

class CopyMethod extends WebDavMethod implements ICopyMethod {

	private static final String LOG_TAG = CopyMethod.class.getSimpleName();

	@Override
	public CopyResult execute(Context context, RemoteEntry item, RemoteEntry destination) {
		RequestStatus status = RequestStatus.UNKNOWN_ERROR;

		try {			
			String source = getAbsolutePath(item);
			// Without a destination the copy goes to the account's root.
			String dest = getBaseUrl(item.getAccount(), "/");

			if (destination != null) {
				dest = getAbsolutePath(destination);
			}
			// The target is the destination folder plus the item's encoded name, with a trailing
			// slash added for folders.
			dest += encode(item.getName()) + (item.getFolder() ? "/" : "");

			// The third argument lets the copy overwrite an existing target.
			org.apache.jackrabbit.webdav.client.methods.CopyMethod req = new org.apache.jackrabbit.webdav.client.methods.CopyMethod(source, dest, true);
			
			HttpClient client = getModernClient(item.getAccount());
			int result = client.executeMethod(req);

			// Both 2xx and 3xx responses count as success.
			if (result >= 200 && result < 400) {				
				status = RequestStatus.SUCCESS;
			}
		} catch (IOException e) {
			status = RequestStatus.CONNECTION_PROBLEM;
		}

		// The result carries no entry for the copy, only the status.
		return new CopyResult(null, status);
	}
}
