/*
 * Renames a Drive item. It fetches the item's metadata, changes the title, and sends the whole
 * object back with an update. It then stores the title from Drive's response in the local entry.
 */
package com.soltevo.android.providers.impl.drive;

import android.content.Context;

import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.IRenameMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.Result;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.io.IOException;

class RenameMethod extends DriveMethod implements IRenameMethod {
    @Override
    public Result execute(final Context context, final RemoteEntry resource, final String newName) {
        RequestStatus resultStatus = RequestStatus.UNKNOWN_ERROR;

        try {
            Drive driveService = getApi(context, resource.getAccount());

            File file = driveService.files().get(resource.getRemoteId()).execute();

            file.setTitle(newName);

            File updatedFile = driveService.files().update(resource.getRemoteId(), file).execute();

            // Takes the title from the response rather than newName, so the local name matches
            // what Drive stored.
            resource.setName(updatedFile.getTitle());
            DaoHelper.save(resource, resource.getId());

            resultStatus = RequestStatus.SUCCESS;
        } catch (IOException e) {
            // The local entry is saved only after a successful update. Any IOException, including
            // HTTP errors, gives CONNECTION_PROBLEM.
            resultStatus = RequestStatus.CONNECTION_PROBLEM;
        }

        return new Result(resultStatus);
    }
}
