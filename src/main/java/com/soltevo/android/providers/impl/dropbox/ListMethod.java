/*
 * Lists one Dropbox folder, or the account root. Each execute loads the entries already stored,
 * asks Dropbox for fresh metadata, converts each child with toRemoteEntry and merges the result
 * with the stored list through ListMethodHelper. Each Dropbox failure maps to a RequestStatus, and
 * the returned ListResult pairs an entry list with that status. The two overloads differ only in
 * which path is listed and which parent the children get.
 */
package com.soltevo.android.providers.impl.dropbox;

import android.content.Context;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.IListMethod;
import com.soltevo.android.providers.methods.list.ListMethodHelper;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.ListResult;

import java.util.ArrayList;
import java.util.List;

class ListMethod extends DropboxMethod implements IListMethod {

	@Override
	public ListResult execute(Context context, RemoteEntry remoteFolder) {
		RequestStatus requestStatus = RequestStatus.UNKNOWN_ERROR;
		// Stored entries are read before the request so they can be merged with the fresh ones, or
		// returned unchanged on a 304.
		final List<RemoteEntry> oldRemoteEntries = ListMethodHelper.getInstance().loadFromDatabase(remoteFolder);
		List<RemoteEntry> remoteEntries = new ArrayList<RemoteEntry>();

		// Built outside the try, so a failure here propagates instead of becoming a status.
		final DropboxAPI<AndroidAuthSession> api = getApiForAccount(remoteFolder.getAccount());

		try {
			final int fileLimit = 0;
			final String hash = "";

			final String remotePath = remoteFolder.getRemoteId();
			// The folder's remote id is its Dropbox path, as set by toRemoteEntry. The fourth
			// argument asks for the folder's children.
			final DropboxAPI.Entry entries = api.metadata(remotePath, fileLimit, hash, true, null);

			for (final DropboxAPI.Entry entry : entries.contents) {
				// Each child gets this folder as parent and the folder's account.
				final RemoteEntry currentRemoteEntry = toRemoteEntry(entry, remoteFolder, remoteFolder.getAccount());
				remoteEntries.add(currentRemoteEntry);
			}
			// The helper's merged list replaces the converted one and is what the result carries.
			remoteEntries = ListMethodHelper.getInstance().insertOrReplace(remoteEntries, oldRemoteEntries);
			requestStatus = RequestStatus.SUCCESS;
		} catch (DropboxUnlinkedException exception) {
			requestStatus = RequestStatus.USER_DISALLOWED_CLOUDII;
		} catch (DropboxServerException exception) {
			switch (exception.error) {
				// A 304 counts as success and returns the stored entries unchanged, since the
				// fresh list is still empty here.
				case DropboxServerException._304_NOT_MODIFIED:
					requestStatus = RequestStatus.SUCCESS;
					remoteEntries = oldRemoteEntries;
					break;
				// For this and the other server errors the list stays empty, because metadata
				// threw before any entry was added.
				case DropboxServerException._404_NOT_FOUND:
					requestStatus = RequestStatus.REMOTE_FILE_NOT_FOUND;
					break;
				case DropboxServerException._406_NOT_ACCEPTABLE:
					requestStatus = RequestStatus.UNKNOWN_SERVER_ERROR;
					break;
				default:
					requestStatus = RequestStatus.UNKNOWN_SERVER_ERROR;
					break;
			}
		} catch (DropboxIOException exception) {
			// Network failures get their own status, separate from server errors.
			requestStatus = RequestStatus.CONNECTION_PROBLEM;
		} catch (Exception exception) {
			// Anything else, such as a date-parsing failure in toRemoteEntry, becomes
			// UNKNOWN_SERVER_ERROR, and the list may already hold some converted entries.
			requestStatus = RequestStatus.UNKNOWN_SERVER_ERROR;
		}

		return new ListResult(remoteEntries, requestStatus);
	}

	@Override
	public ListResult execute(Context context, Account account) {
		RequestStatus requestStatus = RequestStatus.UNKNOWN_ERROR;
		List<RemoteEntry> remoteEntries = new ArrayList<RemoteEntry>();
		// Stored entries for the root are looked up by account, since there is no folder entry.
		final List<RemoteEntry> oldRemoteEntries = ListMethodHelper.getInstance().loadFromDatabase(account);

		final DropboxAPI<AndroidAuthSession> api = getApiForAccount(account);

		try {
			final int fileLimit = 0;
			final String hash = "";

			// The root is listed through ROOT_PATH, and its children get a null parent in
			// toRemoteEntry.
			final DropboxAPI.Entry entries = api.metadata(ROOT_PATH, fileLimit, hash, true, null);

			for (final DropboxAPI.Entry entry : entries.contents) {
				final RemoteEntry currentRemoteEntry = toRemoteEntry(entry, null, account);
				remoteEntries.add(currentRemoteEntry);
			}

			remoteEntries = ListMethodHelper.getInstance().insertOrReplace(remoteEntries, oldRemoteEntries);
			requestStatus = RequestStatus.SUCCESS;
		} catch (DropboxUnlinkedException exception) {
			requestStatus = RequestStatus.USER_DISALLOWED_CLOUDII;
		} catch (DropboxServerException exception) {
			switch (exception.error) {
				case DropboxServerException._304_NOT_MODIFIED:
					requestStatus = RequestStatus.SUCCESS;
					// Same 304 handling as the folder listing: success with the stored root
					// entries.
					remoteEntries = oldRemoteEntries;
					break;
				case DropboxServerException._404_NOT_FOUND:
					requestStatus = RequestStatus.REMOTE_FILE_NOT_FOUND;
					break;
				case DropboxServerException._406_NOT_ACCEPTABLE:
					requestStatus = RequestStatus.UNKNOWN_SERVER_ERROR;
					break;
				default:
					requestStatus = RequestStatus.UNKNOWN_SERVER_ERROR;
					break;
			}
		} catch (DropboxIOException exception) {
			requestStatus = RequestStatus.CONNECTION_PROBLEM;
		} catch (Exception exception) {
			requestStatus = RequestStatus.UNKNOWN_SERVER_ERROR;
		}

		return new ListResult(remoteEntries, requestStatus);
	}

}
