/*
 * Creates a folder remotely by posting a JSON body holding the folder name to the parent's id, or
 * to the default root id. It then mirrors the folder from the reply as a new RemoteEntry saved
 * through DaoHelper. The returned CreateFolderResult holds that entry only on SUCCESS; every other
 * path leaves it null with an error status.
 */
package com.soltevo.android.providers.impl.skydrive;

import android.content.Context;

import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.ICreateFolderMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.CreateFolderResult;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveOperation;
import com.microsoft.live.LiveOperationException;

import org.json.JSONException;
import org.json.JSONObject;

class CreateFolderMethod extends SkydriveMethod implements ICreateFolderMethod {

	@Override
	public CreateFolderResult execute(Context context, RemoteEntry parentFolder, Account account, String folderName) {
		RequestStatus resultStatus = RequestStatus.UNKNOWN_ERROR;
		RemoteEntry newFolder = null;
		LiveConnectClient service = getServiceForAccount(context, account);
		try {
			
			JSONObject folder = new JSONObject();
			folder.put("name", folderName);
			// A null parentFolder targets the default root id, and the new entry's parent is then
			// stored as null as well.
			String path = getDefaultRemoteRootId();
			if (parentFolder != null) {
				path = parentFolder.getRemoteId();
			}
			LiveOperation operation = service.post(path, folder);
			JSONObject result = operation.getResult();
			// Both an "error" key and a reply without an "id" count as UNKNOWN_ERROR, so no local
			// row is written unless the server returns an id.
			if (result.has("error")) {
				resultStatus = RequestStatus.UNKNOWN_ERROR;
			} else {
				if (result.has("id")) {
					String id = result.optString("id");
					// The stored name is read back from the server reply, not taken from
					// folderName.
					String name = result.optString("name");

					RemoteEntry entry = new RemoteEntry();
					entry.setParent(parentFolder);
					entry.setAccount(account);
					entry.setRemoteId(id);
					entry.setName(name);
					entry.setFolder(true);
					entry.setVirtualFolder(false);
					entry.setFavourite(false);
					// Each timestamp calls currentTimeMillis separately, so the three values can
					// differ by a few milliseconds.
					entry.setCreatedAt(System.currentTimeMillis());
					entry.setUpdatedAt(System.currentTimeMillis());
					entry.setRemoteModifiedAt(System.currentTimeMillis());
					entry.setProviderId(getProviderId());
					// The UID is derived from the entry only after all other fields are set;
					// moving this line earlier would pass it a partly filled entry.
					entry.setUId(DaoHelper.generateRemoteEntryUID(entry));

					DaoHelper.save(entry, entry.getId());
					newFolder = entry;
					resultStatus = RequestStatus.SUCCESS;
				} else {
					resultStatus = RequestStatus.UNKNOWN_ERROR;
				}
			}
		} catch (LiveOperationException e) {
			resultStatus = RequestStatus.CONNECTION_PROBLEM;
		} catch (JSONException e) {
			// A JSONException while building the request body maps to UNKNOWN_ERROR.
			resultStatus = RequestStatus.UNKNOWN_ERROR;
		}

		return new CreateFolderResult(newFolder, resultStatus);
	}

}
