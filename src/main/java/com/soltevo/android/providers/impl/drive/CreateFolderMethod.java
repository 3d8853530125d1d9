/*
 * Creates a folder on Drive for the given account and mirrors it as a local RemoteEntry marked as
 * a folder. A parent reference is added only for a real parent folder; otherwise the request body
 * has no parent list and placement is left to the server. The returned File supplies the id, title
 * and modification time, and the result pairs the saved entry, or null on an IOException, with a
 * status.
 */
package com.soltevo.android.providers.impl.drive;

import android.content.Context;

import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.ICreateFolderMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.CreateFolderResult;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.ParentReference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class CreateFolderMethod extends DriveMethod implements ICreateFolderMethod {

	/**
	 * Drive's MIME type that makes an inserted item a folder instead of a plain file.
	 */
	private static final String FOLDER_MIME = "application/vnd.google-apps.folder";

	@Override
	public CreateFolderResult execute(final Context context, final RemoteEntry parentFolder, final Account account, final String folderName) {
		// folderName must be non-null; surrounding whitespace is removed, so "  Photos " is
		// created as "Photos".
		final String title = folderName.trim();
		RemoteEntry folderEntry = null;
		RequestStatus requestStatus = RequestStatus.UNKNOWN_ERROR;
		final Drive service = getApi(context, account);

		final File body = new File();
		body.setTitle(title);
		body.setMimeType(FOLDER_MIME);

		final List<ParentReference> newParentReferenceList = new ArrayList<ParentReference>();
		// A null or virtual parent leaves setParents uncalled, so the request carries no parents
		// at all.
		if (parentFolder != null && parentFolder.getVirtualFolder() == false) {
			final ParentReference newParentReference = new ParentReference();
			newParentReference.setId(parentFolder.getRemoteId());
			newParentReferenceList.add(newParentReference);
			body.setParents(newParentReferenceList);
		}

		try {
			final Drive.Files.Insert request = service.files().insert(body);
			final File returnedFile = request.execute();

			folderEntry = new RemoteEntry();
			folderEntry.setCreatedAt(System.currentTimeMillis());
			folderEntry.setUpdatedAt(System.currentTimeMillis());
			folderEntry.setFolder(true);
			folderEntry.setAccount(account);
			// Unlike the remote parent, the local parent is stored exactly as passed, including a
			// virtual folder or null.
			folderEntry.setParent(parentFolder);
			folderEntry.setDeleted(false);
			folderEntry.setFavourite(false);
			folderEntry.setName(returnedFile.getTitle());
			folderEntry.setRemoteId(returnedFile.getId());
			folderEntry.setRemoteModifiedAt(returnedFile.getModifiedDate().getValue());
			folderEntry.setProviderId(this.getProviderId());
			// A size missing from the server's response is stored as 0 rather than null.
			folderEntry.setSize(returnedFile.getFileSize() != null ? returnedFile.getFileSize() : 0);
			folderEntry.setVirtualFolder(false);
			DaoHelper.save(folderEntry, folderEntry.getId());
			requestStatus = RequestStatus.SUCCESS;

		} catch (final IOException e) {
			// Any IOException from the insert, including error responses the client library throws
			// as IOExceptions, maps to CONNECTION_PROBLEM with a null entry.
			requestStatus = RequestStatus.CONNECTION_PROBLEM;
		}

		return new CreateFolderResult(folderEntry, requestStatus);
	}
}
