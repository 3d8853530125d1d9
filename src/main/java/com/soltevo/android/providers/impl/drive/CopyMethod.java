/*
 * Copies a Drive file into a target folder with the files.copy request and records the copy as a
 * new local RemoteEntry. The request body carries only the original name and one parent reference.
 * The server's returned File supplies the new id, title, modification time and size. The outcome
 * is wrapped in a CopyResult whose entry stays null unless the request returns.
 */
package com.soltevo.android.providers.impl.drive;

import android.content.Context;

import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.ICopyMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.CopyResult;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.ParentReference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class CopyMethod extends DriveMethod implements ICopyMethod {

	@Override
	public CopyResult execute(final Context context, final RemoteEntry originEntry, final RemoteEntry targetFolder) {
		RemoteEntry copied = null;
		// Stays UNKNOWN_ERROR when originEntry is null, so the caller then gets a null entry with
		// that status.
		RequestStatus requestStatus = RequestStatus.UNKNOWN_ERROR;

		// sanity check
		if (originEntry != null) {
			// getApi builds the client for the origin entry's own account, so the copy is made
			// within that account; targetFolder's account is not consulted.
			final Drive service = getApi(context, originEntry.getAccount());

			final File body = new File();
			body.setTitle(originEntry.getName());

			final List<ParentReference> newParentReferenceList = new ArrayList<ParentReference>();
			// A null or virtual target puts the copy in Drive's root folder
			final ParentReference newParentReference = new ParentReference();
			newParentReference.setId(targetFolder != null && targetFolder.getVirtualFolder() == false ? targetFolder.getRemoteId() : "root");
			newParentReferenceList.add(newParentReference);
			body.setParents(newParentReferenceList);

			try {
				final Drive.Files.Copy request = service.files().copy(originEntry.getRemoteId(), body);
				final File returnedFile = request.execute();

				copied = new RemoteEntry();
				copied.setCreatedAt(System.currentTimeMillis());
				copied.setUpdatedAt(System.currentTimeMillis());
				copied.setFolder(originEntry.getFolder());
				copied.setAccount(originEntry.getAccount());
				// A copy to a virtual or null target is stored under the account's "my files" folder.
				copied.setParent(targetFolder == null || targetFolder.getVirtualFolder() ? getMyItems(originEntry.getAccount()) : targetFolder);
				copied.setDeleted(false);
				copied.setFavourite(false);
				copied.setName(returnedFile.getTitle());
				copied.setRemoteId(returnedFile.getId());
				copied.setRemoteModifiedAt(returnedFile.getModifiedDate().getValue());
				copied.setProviderId(this.getProviderId());
				// A size missing from the server's response is stored as 0 rather than null.
				copied.setSize(returnedFile.getFileSize() != null ? returnedFile.getFileSize() : 0);
				copied.setVirtualFolder(false);
				// Reached only after execute returned; an IOException from the request jumps to
				// the catch before copied is created, so the result then carries null.
				DaoHelper.save(copied, copied.getId());
				requestStatus = RequestStatus.SUCCESS;

			} catch (final IOException e) {
				requestStatus = RequestStatus.CONNECTION_PROBLEM;
			}
		}
		return new CopyResult(copied, requestStatus);
	}

}
