/*
 * Deletes one remote file or folder on Box, choosing the folders or files manager by the entry's
 * folder flag, and reports the outcome as a status only; no local database change is made here.
 */
package com.soltevo.android.providers.impl.box;

import android.content.Context;

import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.exceptions.BoxServerException;
import com.box.restclientv2.exceptions.BoxRestException;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.IDeleteMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.Result;

class DeleteMethod extends BoxMethod implements IDeleteMethod {

	@Override
	public Result execute(final Context context, final RemoteEntry resource) {
		RequestStatus status = RequestStatus.UNKNOWN_ERROR;
		try {

			if (resource.getFolder()) {
				getApi(resource.getAccount()).getFoldersManager().deleteFolder(resource.getRemoteId(), null);
			} else {
				getApi(resource.getAccount()).getFilesManager().deleteFile(resource.getRemoteId(), null);
			}
			status = RequestStatus.SUCCESS;
		} catch (final BoxRestException e) {
			status = RequestStatus.CONNECTION_PROBLEM;
		} catch (BoxServerException e) {
			status = RequestStatus.UNKNOWN_SERVER_ERROR;
		} catch (final AuthFatalFailureException e) {
			status = RequestStatus.CONNECTION_PROBLEM;
		}
		return new Result(status);
	}

}
