/*
 * Carries a request status plus a list of remote entries returned by getSearchResult; the list is
 * stored by reference, not copied.
 */
package com.soltevo.android.providers.methods.results;

import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.request.RequestStatus;

import java.util.List;

public class SearchResult extends Result {
	private final List<RemoteEntry> searchResult;

	public SearchResult(List<RemoteEntry> folderContents, RequestStatus resultStatus) {
		super(resultStatus);
		this.searchResult = folderContents;
	}

	public List<RemoteEntry> getSearchResult() {
		return searchResult;
	}
}
