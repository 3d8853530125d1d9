/*
 * Deletes one remote file or folder by its remote id through the account's Live client and reports
 * only a status. The status is SUCCESS unless the JSON reply has an "error" key (UNKNOWN_ERROR) or
 * the call throws LiveOperationException (CONNECTION_PROBLEM).
 */
package com.soltevo.android.providers.impl.skydrive;

import android.content.Context;

import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.IDeleteMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.Result;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveOperation;
import com.microsoft.live.LiveOperationException;

import org.json.JSONObject;

/**
 * Method that deletes a file or folder remotely.
 *
 */
class DeleteMethod extends SkydriveMethod implements IDeleteMethod {

	@Override
	public Result execute(Context context, RemoteEntry resource) {
		RequestStatus resultStatus = RequestStatus.UNKNOWN_ERROR;
		LiveConnectClient service = getServiceForAccount(context, resource.getAccount());
		try {
			// Only the remote item is deleted here; no local database row is changed.
			LiveOperation operation = service.delete(resource.getRemoteId());
			JSONObject result = operation.getResult();
			resultStatus = RequestStatus.SUCCESS;
			if (result.has("error")) {
				resultStatus = RequestStatus.UNKNOWN_ERROR;
			}
		} catch (LiveOperationException e) {
			resultStatus = RequestStatus.CONNECTION_PROBLEM;
		}

		return new Result(resultStatus);
	}

}
