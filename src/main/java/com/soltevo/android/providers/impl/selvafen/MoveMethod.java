/*
 * Moves a remote entry under a new parent on the SelvaFen service and mirrors the move in the
 * local database. The API client is built from the origin's account, and the service call runs
 * first. Only after that call succeeds are the refreshed token written back, the entry's parent
 * changed and the entry saved. A failure leaves the local record untouched and is turned into a
 * RequestStatus.
 */
package com.soltevo.android.providers.impl.selvafen;

import android.content.Context;

import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.IMoveMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.Result;
import com.selvafen.SelvaFenApi;
import com.selvafen.SelvaFenException;

import java.io.IOException;

class MoveMethod extends SelvaFenMethod implements IMoveMethod {

	private static final String LOG_TAG = MoveMethod.class.getSimpleName();

	@Override
	public Result execute(final Context context,
			final RemoteEntry origin, final RemoteEntry target) {
		RequestStatus status = RequestStatus.UNKNOWN_ERROR;

		SelvaFenApi api = getApi(origin.getAccount());

		// A null target gives NO_PERMISSION_TO_ACCESS_REMOTE_FOLDER without any network call.
		if (target != null) {
            String refurl = getRefUrl(origin);
            String targetUrl = getRefUrl(target);

            try {
                // getRefUrl strips the /contents or /data suffix from both remote ids, and getId
                // is the last path segment of the origin's stripped URL.
                api.move(refurl, targetUrl, getId(origin), origin.getFolder());
                updateToken(origin.getAccount(), api);
                origin.setParent(target);
                DaoHelper.save(origin, origin.getId());
		    	status = RequestStatus.SUCCESS;
		    } catch (IOException e) {
		    	status = RequestStatus.CONNECTION_PROBLEM;
		    } catch (SelvaFenException e) {
		    	if (e.getStatusCode() == 403) {
			    	status = RequestStatus.NO_PERMISSION_TO_ACCESS_REMOTE_FOLDER;
		    	} else if (e.getStatusCode() == 400) {
					status = RequestStatus.ILLEGAL_FILENAME;
				} else {
					status = RequestStatus.UNKNOWN_ERROR;
				}
		    }
		} else {
			status = RequestStatus.NO_PERMISSION_TO_ACCESS_REMOTE_FOLDER;
		}
		return new Result(status);
	}
}
