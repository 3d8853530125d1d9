/*
 * Creates a folder on the remote service and mirrors it as a local entry. The request path joins
 * the destination's remote id and the new name. On success, the server's name and path fill the
 * saved entry, and any handled failure is turned into a request status instead of being thrown.
 */
package com.soltevo.android.providers.impl.copy;

import android.content.Context;

import com.torrinor.android.api.entities.FileSystemEntry;
import com.torrinor.android.api.requests.CreateDirectoryRequest;
import com.torrinor.android.exceptions.RequestFailedException;
import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.ICreateFolderMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.CreateFolderResult;

import java.io.IOException;

class CreateFolderMethod extends CopyMethod implements ICreateFolderMethod {

  @Override
  public CreateFolderResult execute(Context context, RemoteEntry destination, Account account, String name) {
    RequestStatus status = RequestStatus.UNKNOWN_ERROR;

    RemoteEntry folder = null;

    CreateDirectoryRequest request = new CreateDirectoryRequest(getApi(), getTokenPair(account));

    // With a null destination the folder goes to the top level, and the saved entry has a null
    // parent.
    request.path((destination != null ? destination.getRemoteId() : "") + "/" + name);

    try {
      FileSystemEntry remoteFolder = request.execute();

      folder = new RemoteEntry();
      folder.setAccount(account);
      folder.setCreatedAt(System.currentTimeMillis());
      folder.setDeleted(false);
      folder.setFavourite(false);
      folder.setFolder(true);
      folder.setHasThumbnail(false);
      // Name and remote id come from the server's reply, not from the arguments, so they reflect
      // what the server actually created.
      folder.setName(remoteFolder.name);
      folder.setParent(destination);
      folder.setProviderId(ApplicationConstants.PROVIDER_COPY);
      folder.setRemoteId(remoteFolder.path);
      folder.setRemoteModifiedAt(System.currentTimeMillis());
      folder.setSize(0l);
      folder.setThumbnail("");
      folder.setUpdatedAt(System.currentTimeMillis());
      folder.setVirtualFolder(false);
      // Computed from the entry itself, so it is set after the other fields.
      folder.setUId(DaoHelper.generateRemoteEntryUID(folder));

      DaoHelper.save(folder, folder.getId());

      status = RequestStatus.SUCCESS;
    } catch (IOException e) {
      status = RequestStatus.UNKNOWN_SERVER_ERROR;
    } catch (RequestFailedException e) {
      // HTTP status to result: 400 becomes an illegal file name, 403 a permission error, 404 a
      // missing folder, and anything else a generic server error.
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

    // On a failure the folder is still null, so callers get only the status.
    return new CreateFolderResult(folder, status);
  }

}
