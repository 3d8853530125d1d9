/*
 * Copies a single remote file into a target folder through the account's Live client. It then
 * refreshes the local listing of the target, or of the account root when no target is given, with
 * ListMethod. The returned CopyResult holds a null entry on every path, so only its status carries
 * information.
 */
package com.soltevo.android.providers.impl.skydrive;

import android.content.Context;

import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.ICopyMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.CopyResult;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveOperation;
import com.microsoft.live.LiveOperationException;

/**
 * Method that copies a given {@link RemoteEntry} to a target directory.
 *
 */
class CopyMethod extends SkydriveMethod implements ICopyMethod {
	private static final String LOG_TAG = CopyMethod.class.getSimpleName();

	@Override
	public CopyResult execute(Context context, RemoteEntry originEntry, RemoteEntry targetEntry) {
		RequestStatus resultStatus = RequestStatus.UNKNOWN_ERROR;
		RemoteEntry newEntry = null;

		// Only files are copied; a folder origin yields NO_PERMISSION_TO_ACCESS_REMOTE_FOLDER
		// without any network call.
		if (!originEntry.getFolder()) {
			LiveConnectClient service = getServiceForAccount(context, originEntry.getAccount());
			LiveOperation req;
			try {
				String path = getDefaultRemoteRootId();
				if (originEntry != null) {
					path = originEntry.getRemoteId();
				}
				String toPath = getDefaultRemoteRootId();
				if (targetEntry != null) {
					toPath = targetEntry.getRemoteId();
				}
				req = service.copy(path, toPath);

				// A reply whose JSON has an "error" key skips the refresh and leaves the status at
				// UNKNOWN_ERROR.
				if (!req.getResult().has("error")) {
					// make sure that updated RemoteEntries are obtained after the copy operation
					if (targetEntry == null) {
						new ListMethod().execute(context, originEntry.getAccount());
					} else {
						new ListMethod().execute(context, targetEntry);
					}
					resultStatus = RequestStatus.SUCCESS;
				}
			} catch (LiveOperationException e) {
				// A LiveOperationException from the copy call maps to CONNECTION_PROBLEM. The
				// status returned by the ListMethod refresh is ignored, so it never changes this
				// result.
				resultStatus = RequestStatus.CONNECTION_PROBLEM;
			}
		} else {
			resultStatus = RequestStatus.NO_PERMISSION_TO_ACCESS_REMOTE_FOLDER;
		}
		return new CopyResult(newEntry, resultStatus);
	}
}
