/*
 * Adds no state or behaviour, so it differs from its parent only by type; the entry is read
 * through getNewResourceEntry.
 */
package com.soltevo.android.providers.methods.results;

import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.request.RequestStatus;

// it's basically the same.
public class MoveResult extends CopyResult {
	public MoveResult(RemoteEntry newRemoteEntry, RequestStatus resultStatus) {
		super(newRemoteEntry, resultStatus);
	}
}
