/*
 * Renames a Box file or folder and then records the new name in the local database. The entry's
 * folder flag picks the folders or files manager of the account's Box API, and each gets an update
 * request that holds only the new name. Exceptions map to a RequestStatus: IOException becomes
 * CONNECTION_PROBLEM, while Box library and number-format failures become UNKNOWN_ERROR.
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
import com.soltevo.android.providers.methods.IRenameMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.Result;

import java.io.IOException;

class RenameMethod extends BoxMethod implements IRenameMethod {

	@Override
	public Result execute(final Context context, final RemoteEntry resource,
			final String newName) {
		RequestStatus s = RequestStatus.UNKNOWN_ERROR;

		try {
			if (resource.getFolder()) {
				final BoxFolderRequestObject boxFolderRequestObject = BoxFolderRequestObject
						.updateFolderInfoRequestObject();
				boxFolderRequestObject.put("name", newName);
				// Appending an empty string turns the remote id into the string id that the update
				// call takes.
				this.getApi(resource.getAccount()).getFoldersManager()
						.updateFolderInfo(resource.getRemoteId() + "",
								boxFolderRequestObject);
			} else {
				final BoxFileRequestObject boxFileRequestObject = BoxFileRequestObject
						.updateFileRequestObject();
				boxFileRequestObject.put("name", newName);
				this.getApi(resource.getAccount()).getFilesManager()
						.updateFileInfo(resource.getRemoteId() + "",
								boxFileRequestObject);
			}

			// The local name changes only after the remote update returned without throwing, so a
			// failed rename leaves the stored entry as it was.
			resource.setName(newName);

			DaoHelper.save(resource, resource.getId());
			
			s = RequestStatus.SUCCESS;
		} catch (final IOException e) {
			s = RequestStatus.CONNECTION_PROBLEM;
		} catch (final NumberFormatException e) {
			s = RequestStatus.UNKNOWN_ERROR;
		} catch (final BoxRestException e) {
			s = RequestStatus.UNKNOWN_ERROR;
		} catch (final BoxServerException e) {
			s = RequestStatus.UNKNOWN_ERROR;
		} catch (final AuthFatalFailureException e) {
			s = RequestStatus.UNKNOWN_ERROR;
		}

		return new Result(s);
	}

}
