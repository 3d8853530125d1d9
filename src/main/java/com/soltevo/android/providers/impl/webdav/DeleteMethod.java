/*
 * Deletes a remote file or folder with a WebDAV DELETE request and maps the outcome to a status
 * without touching any local record.
 */
package com.soltevo.android.providers.impl.webdav;

import android.content.Context;

import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.IDeleteMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.Result;

import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;

class DeleteMethod extends WebDavMethod implements IDeleteMethod {

	@Override
	public Result execute(Context context, RemoteEntry item) {
		RequestStatus status = RequestStatus.UNKNOWN_ERROR;

		try {
			String file = getAbsolutePath(item);

			org.apache.jackrabbit.webdav.client.methods.DeleteMethod req = new org.apache.jackrabbit.webdav.client.methods.DeleteMethod(file);
			
			HttpClient client = getModernClient(item.getAccount());
			int result = client.executeMethod(req);

			// Redirects count as success too, as in the other WebDAV operations here.
			if (result >= 200 && result < 400) {
				status = RequestStatus.SUCCESS;
			}
		} catch (IOException e) {
			status = RequestStatus.CONNECTION_PROBLEM;
		}

		return new Result(status);
	}

}
