/*
 * Fetches SelvaFen folder listings and turns each item into a RemoteEntry, then merges them with
 * the rows already stored through ListMethodHelper. One overload lists the account's sync folder
 * as the top level with null parents. The other lists the contents of a given folder entry and
 * sets that entry as parent. Both load the stored entries first and map folders to their contents
 * link and files to their data link with size and modification time. They return the merged list
 * with a status.
 */
package com.soltevo.android.providers.impl.selvafen;

import android.content.Context;

import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.IListMethod;
import com.soltevo.android.providers.methods.list.ListMethodHelper;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.ListResult;
import com.selvafen.SelvaFenApi;
import com.selvafen.SelvaFenException;
import com.selvafen.entites.SelvaFenEntry;
import com.selvafen.entites.SelvaFenUser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists SelvaFen folders and merges the results with the entries already stored locally.
 */
class ListMethod extends SelvaFenMethod implements IListMethod
{
	@Override
	public ListResult execute(Context context, Account account)
	{
		RequestStatus status = RequestStatus.UNKNOWN_ERROR;

		// Loaded before any request; it is only passed to insertOrReplace.
		List<RemoteEntry> oldEntries = ListMethodHelper.getInstance().loadFromDatabase(account);
		List<RemoteEntry> resultEntries = new ArrayList<RemoteEntry>();

		SelvaFenApi api = getApi(account);
		try
		{
            // The user's syncfolders value is used directly as the folder to list.
            SelvaFenUser user = api.getUser(account.getAuthToken());
            String sf = user.syncfolders;
            List<SelvaFenEntry> entries = api.getFolderContents(sf);
            updateToken(account, api);

            // A null listing leaves status at UNKNOWN_ERROR and the result list empty.
            if (entries != null)
			{
				for (SelvaFenEntry entry : entries)
				{
					RemoteEntry remoteEntry = new RemoteEntry();
					remoteEntry.setAccount(account);
					// Items of the sync folder are top-level entries, so they get no parent.
					remoteEntry.setParent(null);
					remoteEntry.setProviderId(getProviderId());
					remoteEntry.setVirtualFolder(false);
					remoteEntry.setFolder(entry.folder);
					remoteEntry.setName(entry.name);

					if (entry.folder)
						remoteEntry.setRemoteId(entry.contents);
					else
					{
						remoteEntry.setRemoteId(entry.data);
						remoteEntry.setSize(entry.size);
						remoteEntry.setRemoteModifiedAt(entry.lastModified.getTime());
					}

					remoteEntry.setUId(DaoHelper.generateRemoteEntryUID(remoteEntry));
					
					resultEntries.add(remoteEntry);
				}

				// The list returned by insertOrReplace, not the freshly built one, is what the
				// result carries.
				resultEntries = ListMethodHelper.getInstance().insertOrReplace(resultEntries, oldEntries);

				status = RequestStatus.SUCCESS;
			}
		}
		catch (IOException e) {
			status = RequestStatus.CONNECTION_PROBLEM;
		}
		catch (SelvaFenException e) {
			status = RequestStatus.UNKNOWN_ERROR;
		}

		// On any failure resultEntries is still the empty list rather than the stored entries, and
		// every SelvaFenException maps to UNKNOWN_ERROR regardless of status code.
		return new ListResult(resultEntries, status);
	}
	
	@Override
	public ListResult execute(Context context, RemoteEntry remoteEntry)
	{
		RequestStatus status = RequestStatus.UNKNOWN_ERROR;

        List<RemoteEntry> oldEntries = ListMethodHelper.getInstance().loadFromDatabase(remoteEntry);
        List<RemoteEntry> resultEntries = new ArrayList<RemoteEntry>();
        SelvaFenApi api = getApi(remoteEntry.getAccount());
        try
        {
            // Extract the remote part of the URL and call the API
            String url = remoteEntry.getRemoteId().substring(remoteEntry.getRemoteId().indexOf("http"));
            List<SelvaFenEntry> entries = api.getFolderContents(url);
            updateToken(remoteEntry.getAccount(), api);

			if (entries != null)
			{
				for (SelvaFenEntry entry : entries)
				{
					RemoteEntry entryToSave = new RemoteEntry();
					entryToSave.setAccount(remoteEntry.getAccount());
					// Listed items become children of the entry that was listed.
					entryToSave.setParent(remoteEntry);
					entryToSave.setProviderId(getProviderId());
					entryToSave.setFolder(entry.folder);
					entryToSave.setName(entry.name);

					if (entry.folder)
						entryToSave.setRemoteId(entry.contents);
					else
					{
						entryToSave.setRemoteId(entry.data);
						entryToSave.setSize(entry.size);
						entryToSave.setRemoteModifiedAt(entry.lastModified.getTime());
					}

					entryToSave.setUId(DaoHelper.generateRemoteEntryUID(entryToSave));

					resultEntries.add(entryToSave);
				}

				resultEntries = ListMethodHelper.getInstance().insertOrReplace(resultEntries, oldEntries);

				status = RequestStatus.SUCCESS;
			}
		}
		catch (IOException e) {
			status = RequestStatus.CONNECTION_PROBLEM;
		}
		catch (SelvaFenException e) {
			status = RequestStatus.UNKNOWN_ERROR;
		}

		return new ListResult(resultEntries, status);
	}
}
