/*
 * Shares a Drive item with one user by e-mail address. It adds a writer permission when
 * readAndWrite is set and a reader permission otherwise. Nothing is stored locally. Any
 * IOException, including HTTP errors, returns CONNECTION_PROBLEM.
 */
package com.soltevo.android.providers.impl.drive;

import android.content.Context;

import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.IShareByMailMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.Result;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.Permission;

import java.io.IOException;

class ShareByMailMethod extends DriveMethod implements IShareByMailMethod {
    @Override
    public Result execute(final Context context, final RemoteEntry resource, final String email,
            final boolean readAndWrite) {
        RequestStatus resultStatus = RequestStatus.UNKNOWN_ERROR;

        Drive driveService = getApi(context, resource.getAccount());

        try {
            Permission permission = new Permission();
            permission.setRole(readAndWrite ? "writer" : "reader");
            permission.setType("user");
            permission.setValue(email);

            // Each call inserts a new permission without first checking the item's existing
            // permissions.
            driveService.permissions().insert(resource.getRemoteId(), permission).execute();

            resultStatus = RequestStatus.SUCCESS;
        } catch (IOException e) {
            resultStatus = RequestStatus.CONNECTION_PROBLEM;
        }

        return new Result(resultStatus);
    }
}
