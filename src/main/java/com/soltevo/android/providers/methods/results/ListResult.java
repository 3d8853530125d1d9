/*
 * Carries a request status plus a list of remote entries; the list is kept by reference, so
 * changes by the caller show through the getter.
 */
package com.soltevo.android.providers.methods.results;

import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.request.RequestStatus;

import java.util.List;

public class ListResult extends Result {
	private final List<RemoteEntry> folderContents;

	public ListResult(List<RemoteEntry> folderContents, RequestStatus resultStatus) {
		super(resultStatus);
		this.folderContents = folderContents;
	}

	public List<RemoteEntry> getFolderContents() {
		return folderContents;
	}
}
