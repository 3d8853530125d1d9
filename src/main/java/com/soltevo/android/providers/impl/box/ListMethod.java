/*
 * Lists one Box folder, or the account's top folder, and syncs the result into the local database.
 * Each overload first loads the previously stored children, then fetches the folder's item
 * collection and maps subfolders and then files to new RemoteEntry objects. Both lists go to
 * ListMethodHelper.insertOrReplace, whose return becomes the result. On any Box or date-parse
 * failure the result holds an empty list with UNKNOWN_ERROR. CopyMethod calls both overloads to
 * refresh a destination after a copy.
 */
package com.soltevo.android.providers.impl.box;

import android.content.Context;

import com.box.boxandroidlibv2.BoxAndroidClient;
import com.box.boxjavalibv2.dao.BoxCollection;
import com.box.boxjavalibv2.dao.BoxFile;
import com.box.boxjavalibv2.dao.BoxFolder;
import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.exceptions.BoxServerException;
import com.box.boxjavalibv2.resourcemanagers.BoxFilesManager;
import com.box.boxjavalibv2.resourcemanagers.BoxFoldersManager;
import com.box.boxjavalibv2.utils.ISO8601DateParser;
import com.box.restclientv2.exceptions.BoxRestException;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.IListMethod;
import com.soltevo.android.providers.methods.list.ListMethodHelper;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.ListResult;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class ListMethod extends BoxMethod implements IListMethod {

	@Override
	public ListResult execute(final Context context, final RemoteEntry folder) {
		RequestStatus resultStatus = RequestStatus.UNKNOWN_ERROR;
		List<RemoteEntry> entries = new ArrayList<RemoteEntry>();
		// Old entries are read before the request so that insertOrReplace can match them against
		// the fresh listing.
		final List<RemoteEntry> oldEntries = ListMethodHelper.getInstance().loadFromDatabase(folder);

		long remoteId;
		// A folder with a null remote id is fetched as id 0. A non-numeric id throws
		// NumberFormatException here, outside the try, so it reaches the caller instead of
		// becoming a status.
		remoteId = 0;

		if (folder.getRemoteId() != null) {
			remoteId = Long.parseLong(folder.getRemoteId());
		}
		try {

			final BoxAndroidClient api = getApi(folder.getAccount());
			final BoxFolder boxFolder = api.getFoldersManager().getFolder(remoteId + "", null);
			final BoxCollection response = boxFolder.getItemCollection();
			// The collection mixes both kinds; these helpers split it into files and folders, and
			// folders are added to entries first.
			final List<? extends BoxFile> files = BoxFilesManager.getFiles(response);
			final List<? extends BoxFolder> folders = BoxFoldersManager
					.getFolders(response);

			for (final BoxFolder f : folders) {
				final RemoteEntry e = new RemoteEntry();
				e.setAccount(folder.getAccount());
				e.setParent(folder);
				e.setCreatedAt(System.currentTimeMillis());
				e.setUpdatedAt(System.currentTimeMillis());
				e.setDeleted(false);
				e.setFolder(true);
				e.setName(f.getName());
				e.setRemoteId(f.getId() + "");
				e.setProviderId(getProviderId());
				// Folders get size 0 and no remote modified time; only the files below carry those
				// values.
				e.setSize(0);
				e.setVirtualFolder(false);

				e.setUId(DaoHelper.generateRemoteEntryUID(e));
				entries.add(e);
			}
			for (final BoxFile f : files) {
				final RemoteEntry e = new RemoteEntry();
				e.setAccount(folder.getAccount());

				e.setParent(folder);
				e.setCreatedAt(System.currentTimeMillis());
				e.setUpdatedAt(System.currentTimeMillis());
				e.setDeleted(false);
				e.setFolder(false);
				e.setName(f.getName());
				e.setRemoteId(f.getId() + "");
				e.setProviderId(getProviderId());
				// A size missing from the server is stored as 0 instead of failing.
				e.setSize(f.getSize() == null ? 0L : f.getSize().longValue());
				// Remote modified time falls back from modifiedAt to createdAt, and to the current
				// time when both are absent. An unparsable date throws ParseException and ends the
				// whole listing.
				java.util.Date parse = new Date();
				if (f.getModifiedAt() != null) {

					parse = ISO8601DateParser.parse(f.getModifiedAt());
				} else if (f.getCreatedAt() != null) {
					parse = ISO8601DateParser.parse(f.getCreatedAt());
				}
				e.setRemoteModifiedAt(parse.getTime());
				e.setVirtualFolder(false);

				// The UID is generated after every other field is set, since the generator
				// receives the full entry.
				e.setUId(DaoHelper.generateRemoteEntryUID(e));
				entries.add(e);
			}

			entries = ListMethodHelper.getInstance().insertOrReplace(entries, oldEntries);
			resultStatus = RequestStatus.SUCCESS;
		} catch (final BoxRestException e) {
			e.printStackTrace();
		} catch (BoxServerException e) {
			e.printStackTrace();
		} catch (AuthFatalFailureException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// On failure, entries is still the empty list from the start, because it is reassigned
		// only after the loops succeed.
		return new ListResult(entries, resultStatus);
	}

	@Override
	public ListResult execute(final Context context, final Account account) {
		RequestStatus resultStatus = RequestStatus.UNKNOWN_ERROR;
		List<RemoteEntry> entries = new ArrayList<RemoteEntry>();
		final List<RemoteEntry> oldEntries = ListMethodHelper.getInstance().loadFromDatabase(account);

		long remoteId;
		remoteId = 0;
		try {

			final BoxAndroidClient api = getApi(account);
			final BoxFolder boxFolder = api.getFoldersManager().getFolder(remoteId + "", null);
			final BoxCollection response = boxFolder.getItemCollection();
			final List<? extends BoxFile> files = BoxFilesManager.getFiles(response);
			final List<? extends BoxFolder> folders = BoxFoldersManager
					.getFolders(response);

			for (final BoxFolder f : folders) {
				final RemoteEntry e = new RemoteEntry();
				e.setAccount(account);
				e.setParent(null);
				e.setCreatedAt(System.currentTimeMillis());
				e.setUpdatedAt(System.currentTimeMillis());
				e.setDeleted(false);
				e.setFolder(true);
				e.setName(f.getName());
				e.setRemoteId(f.getId() + "");
				e.setProviderId(getProviderId());
				e.setSize(0);
				e.setVirtualFolder(false);
				e.setUId(DaoHelper.generateRemoteEntryUID(e));

				entries.add(e);

			}

			for (final BoxFile f : files) {
				final RemoteEntry e = new RemoteEntry();
				e.setAccount(account);
				e.setParent(null);
				e.setCreatedAt(System.currentTimeMillis());
				e.setUpdatedAt(System.currentTimeMillis());
				e.setDeleted(false);
				e.setFolder(false);
				e.setName(f.getName());
				e.setRemoteId(f.getId() + "");
				e.setProviderId(getProviderId());
				e.setSize(f.getSize() == null ? 0L : f.getSize().longValue());
				java.util.Date parse = new Date();
				if (f.getModifiedAt() != null) {

					parse = ISO8601DateParser.parse(f.getModifiedAt());
				} else if (f.getCreatedAt() != null) {
					parse = ISO8601DateParser.parse(f.getCreatedAt());
				}
				e.setRemoteModifiedAt(parse.getTime());
				e.setVirtualFolder(false);
				e.setUId(DaoHelper.generateRemoteEntryUID(e));
				entries.add(e);

			}
			entries = ListMethodHelper.getInstance().insertOrReplace(entries, oldEntries);
			resultStatus = RequestStatus.SUCCESS;
		} catch (final BoxRestException e) {
		} catch (BoxServerException e) {
		} catch (AuthFatalFailureException e) {
			// Only the auth failure prints a trace here; the REST, server and parse catches are
			// empty, unlike in the folder overload.
			e.printStackTrace();
		} catch (ParseException e) {
		}
		return new ListResult(entries, resultStatus);
	}

}
