/*
 * Copies a remote file or folder into a target folder on the same account through the Box API,
 * then re-lists the destination so the local database picks up the new copy. A null target is sent
 * as folder id 0, and in that case the account listing is reloaded instead of a folder listing.
 * The returned result never carries the copied entry; only its status reports the outcome.
 */
package com.soltevo.android.providers.impl.box;

import android.content.Context;

import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.exceptions.BoxServerException;
import com.box.boxjavalibv2.requests.requestobjects.BoxFileRequestObject;
import com.box.boxjavalibv2.requests.requestobjects.BoxFolderRequestObject;
import com.box.restclientv2.exceptions.BoxRestException;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.ICopyMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.CopyResult;

class CopyMethod extends BoxMethod implements ICopyMethod {

	private static final String LOG_TAG = CopyMethod.class.getSimpleName();

	@Override
	public CopyResult execute(final Context context, final RemoteEntry originEntry,
			final RemoteEntry targetEntry) {
		RequestStatus resultStatus = RequestStatus.UNKNOWN_ERROR;
		// Remote ids are stored as strings and parsed here; a non-numeric id throws
		// NumberFormatException, which yields UNKNOWN_ERROR before any request is sent.
		final long originId;
		long tempParentId = 0;
		try {
			originId = (originEntry == null) ? 0 : Long.parseLong(originEntry.getRemoteId());
			if (targetEntry != null) {
				tempParentId = Long.parseLong(targetEntry.getRemoteId());
			}
			final long targetId = tempParentId;
			if (originEntry.getFolder()) {
				BoxFolderRequestObject or = BoxFolderRequestObject
						.copyFolderRequestObject(targetId + "");

				getApi(originEntry.getAccount()).getFoldersManager()
						.copyFolder(originId + "", or);
			} else {
				BoxFileRequestObject or = BoxFileRequestObject.copyFileRequestObject(targetId + "");
				getApi(originEntry.getAccount()).getFilesManager()
						.copyFile(originId + "", or);
			}

			final ListMethod lm = new ListMethod();
			if (targetEntry == null) {
				// copied to root
				lm.execute(context, originEntry.getAccount());
			} else {
				// target folder changed, one has to load it
				lm.execute(context, targetEntry);
			}
			// SUCCESS is set only after both the copy and the reload return; a Box exception from
			// either one leaves UNKNOWN_ERROR.
			resultStatus = RequestStatus.SUCCESS;
		} catch (final NumberFormatException e) {
			resultStatus = RequestStatus.UNKNOWN_ERROR;
		} catch (BoxRestException | BoxServerException | AuthFatalFailureException e) {
		}
		return new CopyResult(null, resultStatus);
	}

}
