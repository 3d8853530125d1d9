/*
 * Carries a request status plus one remote entry returned by getNewFolder; neither argument is
 * checked, and a null status reads back as NULL.
 */
package com.soltevo.android.providers.methods.results;

import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.request.RequestStatus;

public class CreateFolderResult extends Result {
	private final RemoteEntry resultFolder;

	public CreateFolderResult(RemoteEntry resultFolder, RequestStatus resultStatus) {
		super(resultStatus);
		this.resultFolder = resultFolder;
	}

	public RemoteEntry getNewFolder() {
		return resultFolder;
	}
}
