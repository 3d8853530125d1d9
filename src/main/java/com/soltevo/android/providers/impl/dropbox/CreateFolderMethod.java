/*
 * Creates a folder named name under a Dropbox parent folder, saves the entry the server returns as
 * a local RemoteEntry and returns it with a RequestStatus in a CreateFolderResult. On failure the
 * entry stays null and the status carries the mapped error.
 */
package com.soltevo.android.providers.impl.dropbox;

import android.content.Context;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.ICreateFolderMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.CreateFolderResult;

class CreateFolderMethod extends DropboxMethod implements ICreateFolderMethod {

    @Override
    public CreateFolderResult execute(Context context, RemoteEntry target, Account account,
                                      String name) {
        DropboxAPI<AndroidAuthSession> mApi = getApiForAccount(account);
        RequestStatus status = RequestStatus.UNKNOWN_ERROR;
        RemoteEntry remoteEntry = null;

        // A null target creates the folder at the Dropbox root.
        String parentPath = "/";
        if (target != null) {
            parentPath = target.getRemoteId();
        }

        // Ensures one separator before the name, so "/Photos" and "New" give "/Photos/New", while
        // "/" gives "/New".
        if (parentPath.charAt(parentPath.length() - 1) != '/') {
            parentPath = parentPath + "/";
        }

        parentPath = parentPath + name;

        try {
            DropboxAPI.Entry entry = mApi.createFolder(parentPath);
            // The saved entry is parented to target, null for the root.
            remoteEntry = toRemoteEntry(entry, target, account);
            DaoHelper.save(remoteEntry, remoteEntry.getId());

            status = RequestStatus.SUCCESS;
        } catch (DropboxUnlinkedException e) {
            status = RequestStatus.USER_DISALLOWED_CLOUDII;
        } catch (DropboxIOException e) {
            status = RequestStatus.CONNECTION_PROBLEM;
        } catch (DropboxServerException e) {
            // e.error is the HTTP status code: 403 maps to no permission, 400 to an illegal name,
            // others to a generic server error.
            switch (e.error) {
                case 403:
                    status = RequestStatus.NO_PERMISSION_TO_ACCESS_REMOTE_FILE;
                    break;
                case 400:
                    status = RequestStatus.ILLEGAL_FILENAME;
                    break;
                default:
                    status = RequestStatus.UNKNOWN_SERVER_ERROR;
            }

        } catch (DropboxException e) {
            status = RequestStatus.UNKNOWN_SERVER_ERROR;
        }

        return new CreateFolderResult(remoteEntry, status);
    }
}
