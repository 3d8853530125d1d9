/*
 * Renames a remote entry on the service, then records the new name locally. The local name changes
 * and is saved only after the rename call and the token update succeed. API failures map 403 to a
 * file permission error, 400 to an illegal filename, and any other code to UNKNOWN_SERVER_ERROR.
 */
package com.soltevo.android.providers.impl.selvafen;

import android.content.Context;

import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.IRenameMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.Result;
import com.selvafen.SelvaFenApi;
import com.selvafen.SelvaFenException;

import java.io.IOException;

class RenameMethod extends SelvaFenMethod implements IRenameMethod {

	@Override
	public Result execute(final Context context, final RemoteEntry resource, final String newName)
	{
		RequestStatus status = RequestStatus.UNKNOWN_ERROR;

		// getRefUrl and getId run outside the try. A remote id without the expected /contents or
		// /data suffix therefore throws instead of producing a status.
		String refurl = getRefUrl(resource);
        String id = getId(resource);

		try {
            SelvaFenApi api = getApi(resource.getAccount());
            api.rename(refurl, newName, id, resource.getFolder());
			updateToken(resource.getAccount(), api);

            resource.setName(newName);
            DaoHelper.save(resource, resource.getId());

			status = RequestStatus.SUCCESS;
		} catch (IOException e) {
			status = RequestStatus.CONNECTION_PROBLEM;
		} catch (SelvaFenException e) {
			if (e.getStatusCode() == 403) {
		    	status = RequestStatus.NO_PERMISSION_TO_ACCESS_REMOTE_FILE;
			} else if (e.getStatusCode() == 400) {
				status = RequestStatus.ILLEGAL_FILENAME;
			} else {
				status = RequestStatus.UNKNOWN_SERVER_ERROR;
			}
		}
        return new Result(status);
	}
}
