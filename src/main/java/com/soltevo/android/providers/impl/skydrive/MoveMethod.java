/*
 * Moves a remote entry into a target folder, or into the default root when the target is null,
 * through the Live client. On success it records the new parent locally by saving the origin entry
 * through DaoHelper. Only a status is returned.
 */
package com.soltevo.android.providers.impl.skydrive;

import android.content.Context;

import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.IMoveMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.Result;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveOperation;
import com.microsoft.live.LiveOperationException;

/**
 * Method that moves a {@link RemoteEntry} to a target folder.
 * 
 *
 */
class MoveMethod extends SkydriveMethod implements IMoveMethod {
	private static final String LOG_TAG = MoveMethod.class.getSimpleName();

	@Override
	public Result execute(Context context, RemoteEntry originEntry, RemoteEntry targetEntry) {
		RequestStatus resultStatus = RequestStatus.UNKNOWN_ERROR;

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
			req = service.move(path, toPath);

			// On an "error" key, the local entry keeps its old parent, nothing is saved and the
			// status stays UNKNOWN_ERROR.
			if (!req.getResult().has("error")) {
				// A null targetEntry stores a null parent, matching a move to the default root.
				originEntry.setParent(targetEntry);
				DaoHelper.save(originEntry, originEntry.getId());
				resultStatus = RequestStatus.SUCCESS;
			}
		} catch (LiveOperationException e) {
			// A failing move call maps to CONNECTION_PROBLEM and leaves the local entry unchanged.
			resultStatus = RequestStatus.CONNECTION_PROBLEM;
		}
		return new Result(resultStatus);
	}
}
