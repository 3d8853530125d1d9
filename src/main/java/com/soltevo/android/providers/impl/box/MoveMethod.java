/*
 * Moves a remote file or folder to a new parent on Box by updating its parent field, then records
 * the new parent on the local entry and saves it. A null target sends parent id 0 and stores a
 * null parent.
 */
package com.soltevo.android.providers.impl.box;

import android.content.Context;

import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.exceptions.BoxServerException;
import com.box.boxjavalibv2.requests.requestobjects.BoxFileRequestObject;
import com.box.boxjavalibv2.requests.requestobjects.BoxFolderRequestObject;
import com.box.restclientv2.exceptions.BoxRestException;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.IMoveMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.Result;

import java.io.IOException;

class MoveMethod extends BoxMethod implements IMoveMethod {

	private static final String LOG_TAG = MoveMethod.class.getSimpleName();

	@Override
	public Result execute(final Context context, final RemoteEntry originEntry, final RemoteEntry targetEntry) {
		RequestStatus resultStatus = RequestStatus.UNKNOWN_ERROR;
		long originId = 0;
		long targetId = 0;
		try {
			originId = (originEntry == null) ? 0 : Long.parseLong(originEntry.getRemoteId());
			if (targetEntry != null) {
				targetId = Long.parseLong(targetEntry.getRemoteId());
			}
			if (originEntry.getFolder()) {

				// The move is done as an info update that sets only the parent; folders and files
				// follow the same steps through different managers.
				BoxFolderRequestObject or = BoxFolderRequestObject.updateFolderInfoRequestObject();
				or.setParent(targetId + "");

				getApi(originEntry.getAccount()).getFoldersManager().updateFolderInfo(originId + "", or);
			} else {
				BoxFileRequestObject or = BoxFileRequestObject.updateFileRequestObject();
				or.setParent(targetId + "");
				getApi(originEntry.getAccount()).getFilesManager().updateFileInfo(originId + "", or);
			}
			// The local parent changes only after the server call returns, so a failed request
			// leaves the stored entry as it was.
			originEntry.setParent(targetEntry);
			DaoHelper.save(originEntry, originEntry.getId());

			resultStatus = RequestStatus.SUCCESS;
		} catch (final IOException e) {
			// IOException maps to CONNECTION_PROBLEM, while Box exceptions fall to the empty catch
			// below and keep UNKNOWN_ERROR.
			resultStatus = RequestStatus.CONNECTION_PROBLEM;
		} catch (final NumberFormatException e) {
			resultStatus = RequestStatus.UNKNOWN_ERROR;
		} catch (BoxRestException | BoxServerException | AuthFatalFailureException e) {

		}
		return new Result(resultStatus);
	}

}
