/*
 * Runs a Dropbox search for a query across the whole account and turns each hit into an unsaved
 * RemoteEntry under the account's search parent, returned in a SearchResult with a status.
 */
package com.soltevo.android.providers.impl.dropbox;

import android.content.Context;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.ISearchMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SearchMethod extends DropboxMethod implements ISearchMethod {

	@Override
	public SearchResult execute(Context context, String query, Account account, int limit) {
		RequestStatus result = RequestStatus.UNKNOWN_ERROR;
		List<RemoteEntry> foundRemoteEntries = new ArrayList<RemoteEntry>();
		
		DropboxAPI<AndroidAuthSession> api = getApiForAccount(account);
		
		try {
			// Searches the whole account from the root. The SDK returns at most limit results, and
			// false leaves deleted files out.
			List<DropboxAPI.Entry> searchResults = api.search("/", query, limit, false);
			for(DropboxAPI.Entry f : searchResults) {
				boolean isDir = f.isDir;
				// Each entry is built fresh and not saved here; it is marked not deleted, not a
				// favourite and not a virtual folder, with creation and update times set to now.
				RemoteEntry remoteEntry = new RemoteEntry();
				remoteEntry.setFolder(isDir);
				remoteEntry.setAccount(account);
				remoteEntry.setCreatedAt(System.currentTimeMillis());
				remoteEntry.setUpdatedAt(System.currentTimeMillis());
				remoteEntry.setDeleted(false);
				remoteEntry.setFavourite(false);
				remoteEntry.setVirtualFolder(false);
				remoteEntry.setName(f.fileName());
				remoteEntry.setRemoteId(f.path);
				remoteEntry.setProviderId(ApplicationConstants.PROVIDER_DROPBOX);
				remoteEntry.setRemoteModifiedAt(parseEntryModifiedDate(f.modified).getTime());
				// Every hit gets the same parent from DaoHelper, whatever folder it lives in on
				// the server.
				remoteEntry.setParent(DaoHelper.getRemoteSearchParent(account, remoteEntry.getProviderId()));
				remoteEntry.setSize(f.bytes);
				// Generated after all other fields are filled in, so it sees the complete entry.
				remoteEntry.setUId(DaoHelper.generateRemoteEntryUID(remoteEntry));
				foundRemoteEntries.add(remoteEntry);
			}
			
			result = RequestStatus.SUCCESS;
		} catch (Exception e) {
			e.printStackTrace();
			result = RequestStatus.UNKNOWN_ERROR;
		}
		
		return new SearchResult(foundRemoteEntries, result);
	}

}
