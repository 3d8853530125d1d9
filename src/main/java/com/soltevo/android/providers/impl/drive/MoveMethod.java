/*
 * Moves a Drive item to another folder and records the new parent locally. It fetches the item's
 * metadata, replaces its parent list with the single target, and writes it back with an update. A
 * null or virtual target becomes Drive's root remotely and the account's virtual "my files" folder
 * locally.
 */
package com.soltevo.android.providers.impl.drive;

import android.content.Context;

import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.IMoveMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.Result;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.ParentReference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class MoveMethod extends DriveMethod implements IMoveMethod {
    @Override
    public Result execute(final Context context, final RemoteEntry originEntry, final RemoteEntry targetEntry) {
        RequestStatus resultStatus = RequestStatus.UNKNOWN_ERROR;

        try {
            Drive driveService = getApi(context, originEntry.getAccount());

            File file = driveService.files().get(originEntry.getRemoteId()).execute();
            List<ParentReference> parentReferences = new ArrayList<ParentReference>();

            // A virtual or missing target puts the file in Drive's root folder
            ParentReference parentReference = new ParentReference();
            parentReference.setId(targetEntry != null && !targetEntry.getVirtualFolder() ? targetEntry.getRemoteId() : "root");
            parentReferences.add(parentReference);

            // The whole parent list is replaced, so an item that was in several folders ends up in
            // the target only.
            file.setParents(parentReferences);

            driveService.files().update(originEntry.getRemoteId(), file).execute();

            // Follows the remote choice above. Locally, the root case uses the virtual folder,
            // which getMyItems creates if it is absent.
            if (targetEntry == null || targetEntry.getVirtualFolder()) {
                originEntry.setParent(getMyItems(originEntry.getAccount()));
            } else {
                originEntry.setParent(targetEntry);
            }
            // Saved only after Drive accepted the update, so a failed request leaves the local
            // parent unchanged.
            DaoHelper.save(originEntry, originEntry.getId());

            resultStatus = RequestStatus.SUCCESS;
        } catch (IOException e) {
            // Drive HTTP errors are IOExceptions too, so they also report CONNECTION_PROBLEM.
            resultStatus = RequestStatus.CONNECTION_PROBLEM;
        }

        return new Result(resultStatus);
    }
}
