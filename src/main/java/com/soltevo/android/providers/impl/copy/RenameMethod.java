/*
 * Renames a remote entry in place and mirrors the new name in the local database. The
 * RenameRequest is built from the entry's current remote id and the new name. Only when it returns
 * without throwing are the name and remote id rewritten and the entry saved; errors are returned
 * as a RequestStatus.
 */
package com.soltevo.android.providers.impl.copy;

import android.content.Context;

import com.torrinor.android.api.requests.RenameRequest;
import com.torrinor.android.exceptions.RequestFailedException;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.IRenameMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.Result;

import java.io.IOException;

/**
 * A rename method for the copy driver.
 */
class RenameMethod extends CopyMethod implements IRenameMethod {

    @Override
    public Result execute(final Context context, final RemoteEntry resource, final String newName) {

        // default result variables
        RequestStatus result = RequestStatus.UNKNOWN_ERROR;

        // create request
        RenameRequest request = new RenameRequest(this.getApi(), this.getTokenPair(resource.getAccount()));

        try {
            // perform request
            request.name(newName).path(resource.getRemoteId());
            request.execute();
            // update on success
            resource.setName(newName);
            // Keeps everything up to and including the last slash and appends the new name.
            // Renaming /docs/a.txt to b.txt gives lastIndexOf 5, prefix /docs/ and result
            // /docs/b.txt. With no slash, lastIndexOf is -1, the prefix is empty and the id
            // becomes just the new name.
            resource.setRemoteId(resource.getRemoteId().substring(0, resource.getRemoteId().lastIndexOf('/') + 1) + newName);
            DaoHelper.save(resource, resource.getId());
            result = RequestStatus.SUCCESS;
        } catch (IOException e) {
            result = RequestStatus.UNKNOWN_SERVER_ERROR;
        } catch (RequestFailedException e) {
            switch (e.getStatusCode()) {
                case 400:
                    result = RequestStatus.ILLEGAL_FILENAME;
                    break;
                case 403:
                    result = RequestStatus.NO_PERMISSION_TO_ACCESS_REMOTE_FILE;
                    break;
                case 404:
                    result = RequestStatus.REMOTE_FOLDER_NOT_FOUND;
                    break;
                default:
                    result = RequestStatus.UNKNOWN_SERVER_ERROR;
            }
        }

        // return the result
        return new Result(result);
    }
}
