/*
 * Carries a request status plus one remote entry, stored as given; a null status reads back as
 * NULL through the inherited getter.
 */
package com.soltevo.android.providers.methods.results;

import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.request.RequestStatus;

public class CopyResult extends Result {
	private final RemoteEntry newRemoteEntry;

	public CopyResult(RemoteEntry newRemoteEntry, RequestStatus resultStatus) {
		super(resultStatus);
		this.newRemoteEntry = newRemoteEntry;
	}

	public RemoteEntry getNewResourceEntry() {
		return newRemoteEntry;
	}
}
