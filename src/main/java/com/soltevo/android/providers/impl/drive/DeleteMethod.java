/*
 * Deletes a resource on Drive by its remote id and reports only a status; no local database row is
 * changed.
 */
package com.soltevo.android.providers.impl.drive;

import android.content.Context;

import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.IDeleteMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.Result;
import com.google.api.services.drive.Drive;

import java.io.IOException;

class DeleteMethod extends DriveMethod implements IDeleteMethod {

	@Override
	public Result execute(final Context context, final RemoteEntry resource) {
		Result result;

		final Drive service = getApi(context, resource.getAccount());
		try {
			final Drive.Files.Delete request = service.files().delete(resource.getRemoteId());
			request.execute();
			result = new Result(RequestStatus.SUCCESS);

		} catch (final IOException e) {
			// Every IOException, error responses from the server included, is reported as
			// CONNECTION_PROBLEM.
			result = new Result(RequestStatus.CONNECTION_PROBLEM);
		}
		return result;
	}
}
