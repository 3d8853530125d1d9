/*
 * Deletes a Dropbox entry by its path and reports the outcome as a status-only Result. No local
 * database record is changed here.
 */
package com.soltevo.android.providers.impl.dropbox;

import android.content.Context;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.IDeleteMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.Result;

class DeleteMethod extends DropboxMethod implements IDeleteMethod {

    @Override
    public Result execute(Context context, RemoteEntry resource) {
        RequestStatus status = RequestStatus.UNKNOWN_ERROR;
        // The API client comes from the account stored on the entry itself.
        DropboxAPI<AndroidAuthSession> mApi = getApiForAccount(resource.getAccount());

        try {
            // The remote ID is the Dropbox path of the file or folder.
            mApi.delete(resource.getRemoteId());
            status = RequestStatus.SUCCESS;
        } catch (DropboxUnlinkedException e) {
            status = RequestStatus.USER_DISALLOWED_CLOUDII;
        } catch (DropboxIOException e) {
            status = RequestStatus.CONNECTION_PROBLEM;
        } catch (DropboxServerException e) {
            // e.error is the HTTP status: 403 maps to no permission, 400 to an illegal name,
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

        return new Result(status);
    }
}
