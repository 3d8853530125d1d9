/*
 * Creates a folder under a given parent through the Box API, stores a matching RemoteEntry locally
 * and returns it with the status. With no parent the request goes to folder id "0" and the stored
 * entry gets a null parent.
 */
package com.soltevo.android.providers.impl.box;

import android.content.Context;

import com.box.boxjavalibv2.dao.BoxFolder;
import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.exceptions.BoxServerException;
import com.box.boxjavalibv2.requests.requestobjects.BoxFolderRequestObject;
import com.box.restclientv2.exceptions.BoxRestException;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.ICreateFolderMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.CreateFolderResult;

class CreateFolderMethod extends BoxMethod implements ICreateFolderMethod {

	@Override
	public CreateFolderResult execute(final Context context, final RemoteEntry parentFolder,
			final Account account, final String folderName) {
		RemoteEntry rmEntry = null;
		RequestStatus resultStatus = RequestStatus.UNKNOWN_ERROR;
		try {
			String parentId = "0";
			if (parentFolder != null) {
				parentId = parentFolder.getRemoteId();
			}

			// The name and id stored locally come from the server's reply rather than from
			// folderName, so the local entry mirrors what the server returned.
			final BoxFolder boxFolder = getApi(account).getFoldersManager().createFolder(
					BoxFolderRequestObject.createFolderRequestObject(folderName, parentId));
			final RemoteEntry entry = new RemoteEntry();
			entry.setAccount(account);

			entry.setCreatedAt(System.currentTimeMillis());
			entry.setUpdatedAt(System.currentTimeMillis());
			entry.setDeleted(false);
			entry.setVirtualFolder(false);
			entry.setFavourite(false);
			entry.setFolder(true);
			entry.setName(boxFolder.getName());

			entry.setParent(parentFolder);
			entry.setRemoteId(boxFolder.getId() + "");
			entry.setProviderId(getProviderId());
			// The UID generator is handed the filled-in entry, so it runs after the other setters,
			// and the save comes after it so the stored row includes the UID.
			entry.setUId(DaoHelper.generateRemoteEntryUID(entry));
			DaoHelper.save(entry, entry.getId());
			rmEntry = entry;
			resultStatus = RequestStatus.SUCCESS;
		} catch (final BoxServerException e) {
			resultStatus = RequestStatus.UNKNOWN_SERVER_ERROR;
		} catch (final NumberFormatException e) {
			resultStatus = RequestStatus.UNKNOWN_ERROR;
		} catch (final BoxRestException e) {
			resultStatus = RequestStatus.UNKNOWN_SERVER_ERROR;
		} catch (AuthFatalFailureException e) {
			e.printStackTrace();
		}
		return new CreateFolderResult(rmEntry, resultStatus);
	}

}
