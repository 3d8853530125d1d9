/*
 * Deletes a remote entry on SelvaFen and, only after the server accepts, removes the local
 * RemoteEntry, returning the outcome as a RequestStatus.
 */
package com.soltevo.android.providers.impl.selvafen;

import android.content.Context;

import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.IDeleteMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.Result;
import com.selvafen.SelvaFenApi;
import com.selvafen.SelvaFenException;

import java.io.IOException;

class DeleteMethod extends SelvaFenMethod implements IDeleteMethod
{ 
	@Override
	public Result execute(Context context, RemoteEntry remoteEntry)
	{
		RequestStatus status = RequestStatus.UNKNOWN_ERROR;
		
		// Computed outside the try, so any exception from getRefUrl is not converted into a
		// status.
		String url = getRefUrl(remoteEntry);
		
		try
		{
        	SelvaFenApi api = getApi(remoteEntry.getAccount());
            api.delete(url);
            updateToken(remoteEntry.getAccount(), api);
            
            // The local row is removed only once the remote delete succeeded, so a failed request
            // leaves it in place.
            remoteEntry.delete();
            status = RequestStatus.SUCCESS;
		}
		catch (IOException e) {
			status = RequestStatus.CONNECTION_PROBLEM;
		}
		catch (SelvaFenException e) {
			// Unlike copy and create, a 403 here refers to the file, and unmatched codes become
			// UNKNOWN_SERVER_ERROR.
			if (e.getStatusCode() == 403)
                status = RequestStatus.NO_PERMISSION_TO_ACCESS_REMOTE_FILE;
			else if (e.getStatusCode() == 400)
                status = RequestStatus.ILLEGAL_FILENAME;
			else
                status = RequestStatus.UNKNOWN_SERVER_ERROR;
		}

		return new Result(status);
	}
}
