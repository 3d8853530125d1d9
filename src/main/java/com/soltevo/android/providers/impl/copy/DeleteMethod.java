/*
 * Deletes one entry on the remote service, using the credentials of the entry's own account, and
 * reports the outcome as a status.
 */
package com.soltevo.android.providers.impl.copy;

import android.content.Context;

import com.torrinor.android.api.requests.DeleteRequest;
import com.torrinor.android.exceptions.RequestFailedException;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.IDeleteMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.Result;

import java.io.IOException;

class DeleteMethod extends CopyMethod implements IDeleteMethod {

  @Override
  public Result execute(Context context, RemoteEntry remoteEntry) {
    RequestStatus status = RequestStatus.UNKNOWN_ERROR;

    DeleteRequest request = new DeleteRequest(getApi(), getTokenPair(remoteEntry.getAccount()));

    try {
      // The remote id serves as the path; nothing in the local database is changed here.
      request.path(remoteEntry.getRemoteId());
      request.execute();

      status = RequestStatus.SUCCESS;
    } catch (IOException e) {
      status = RequestStatus.UNKNOWN_SERVER_ERROR;
    } catch (RequestFailedException e) {
      // Same mapping as folder creation, so a 404 reports a missing folder even when the entry is
      // a file.
      switch (e.getStatusCode()) {
      case 400:
        status = RequestStatus.ILLEGAL_FILENAME;
        break;
      case 403:
        status = RequestStatus.NO_PERMISSION_TO_ACCESS_REMOTE_FILE;
        break;
      case 404:
        status = RequestStatus.REMOTE_FOLDER_NOT_FOUND;
        break;
      default:
        status = RequestStatus.UNKNOWN_SERVER_ERROR;
      }
    }

    return new Result(status);
  }

}
