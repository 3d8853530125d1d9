/*
 * Moves a remote entry into another folder, or to the root when no target is given, and then
 * records the new location in the local database. A MoveRequest takes the origin's remote id as
 * its source and the target's id plus the origin's name as its destination. The entry's remote id,
 * parent and stored row change only after that request returns without throwing. Failures come
 * back as a RequestStatus inside a Result.
 */
package com.soltevo.android.providers.impl.copy;

import android.content.Context;

import com.torrinor.android.api.requests.MoveRequest;
import com.torrinor.android.exceptions.RequestFailedException;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.IMoveMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.Result;

import java.io.IOException;

/**
 * A move method for the copy driver.
 */
class MoveMethod extends CopyMethod implements IMoveMethod {

    /**
     * Logging tag.
     */
    private static final String LOG_TAG = MoveMethod.class.getSimpleName();

    @Override
    public Result execute(final Context context, final RemoteEntry originEntry, final RemoteEntry targetEntry) {

        // default result variables
        RequestStatus result = RequestStatus.UNKNOWN_ERROR;

        // create request
        MoveRequest request = new MoveRequest(this.getApi(), this.getTokenPair(originEntry.getAccount()));

        try {
            // perform request
            request.path(originEntry.getRemoteId());
            // evaluate entry
            if (targetEntry != null) {
                // The destination is the target's remote id, a slash, then the origin's name.
                request.to(targetEntry.getRemoteId() + "/" + originEntry.getName());
            } else {
                // A null target means the root: an origin named report.txt goes to /report.txt.
                request.to("/" + originEntry.getName());
            }
            request.execute();
            // Reached only if the request did not throw, so a failed move leaves the entry object
            // and its stored row unchanged; the local id is rebuilt with the same rule used for
            // the destination.
            if (targetEntry == null) {
                originEntry.setRemoteId("/" + originEntry.getName());
            } else {
                originEntry.setRemoteId(targetEntry.getRemoteId() + "/" + originEntry.getName());
            }
            // With a null target the parent is cleared, matching the root path above.
            originEntry.setParent(targetEntry);
            DaoHelper.save(originEntry, originEntry.getId());
            result = RequestStatus.SUCCESS;
        } catch (IOException e) {
            result = RequestStatus.UNKNOWN_SERVER_ERROR;
        } catch (RequestFailedException e) {
            // 400, 403 and 404 get their own statuses; any other code becomes
            // UNKNOWN_SERVER_ERROR.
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
