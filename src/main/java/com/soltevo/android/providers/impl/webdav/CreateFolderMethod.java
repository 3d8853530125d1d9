/*
 * Creates a folder on the WebDAV server with an MKCOL request. When the server accepts it, the
 * folder is recorded locally as a RemoteEntry under the given parent and returned with the status.
 */
package com.soltevo.android.providers.impl.webdav;

import android.content.Context;

import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.ICreateFolderMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.CreateFolderResult;

import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.jackrabbit.webdav.client.methods.MkColMethod;

class CreateFolderMethod extends WebDavMethod implements ICreateFolderMethod {

	@Override
	public CreateFolderResult execute(Context context, RemoteEntry parent, Account account, String name) {
		RequestStatus status = RequestStatus.UNKNOWN_ERROR;
		RemoteEntry folder = null;
		
		try {
			// Without a parent the folder goes directly under the WebDAV root.
			String folderPath = getWebDavPath() + "/";

			if (parent != null) {
				folderPath = parent.getRemoteId() + "/";
			}
			
			// Example: parent id "dav/docs/" gives "dav/docs//new/", which collapses to
			// "dav/docs/new/". A single replace pass fixes one doubled slash per spot.
			folderPath = (folderPath + encode(name) + "/").replace("//", "/");

			String url = getBaseUrl(account, folderPath);

			MkColMethod req = new MkColMethod(url);
			
			HttpClient client = getModernClient(account);
			int resultCode = client.executeMethod(req);
						
			// Only 2xx and 3xx responses create the local entry; otherwise the result holds a null
			// folder.
			if (resultCode >= 200 && resultCode < 400) {
				status = RequestStatus.SUCCESS;
				
				folder = new RemoteEntry();
				folder.setAccount(account);
				folder.setParent(parent);
				folder.setName(name);
				// The remote id keeps the encoded path, while the name keeps the text as entered.
				folder.setRemoteId(folderPath);
				folder.setFolder(true);
				folder.setProviderId(getProviderId());
				folder.setUId(getUniqueEntryId(folder));
				
				DaoHelper.save(folder, folder.getId());
			}
		} catch (IOException e) {
			status = RequestStatus.CONNECTION_PROBLEM;
		}

		return new CreateFolderResult(folder, status);
	}

}
