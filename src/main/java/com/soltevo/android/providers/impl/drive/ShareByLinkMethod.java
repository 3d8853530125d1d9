/*
 * Makes a Drive item readable by anyone with its link and returns the item's web link. It first
 * lists the item's permissions and adds an anyone-with-link reader permission only if none has the
 * id anyoneWithLink. This check stops repeated shares from adding the same permission again. It
 * then reads only the alternateLink field of the file. A FileNotFoundException or HTTP 404 gives
 * REMOTE_FILE_NOT_FOUND, other failures give CONNECTION_PROBLEM, and in both cases the link stays
 * null.
 */
package com.soltevo.android.providers.impl.drive;

import android.content.Context;

import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.IShareByLinkMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.ShareByLinkResult;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.Permission;
import com.google.api.services.drive.model.PermissionList;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;

import java.io.FileNotFoundException;
import java.io.IOException;

class ShareByLinkMethod extends DriveMethod implements IShareByLinkMethod {
    @Override
    public ShareByLinkResult execute(final Context context, final RemoteEntry resource) {
        RequestStatus resultStatus = RequestStatus.UNKNOWN_ERROR;

        String shareLink = null;

        Drive driveService = getApi(context, resource.getAccount());

        boolean alreadyPublic = false;

        try {
            PermissionList permissions = driveService.permissions().list(resource.getRemoteId()).execute();

            for (Permission permission : permissions.getItems()) {
                if (permission.getId().equals("anyoneWithLink")) {
                    alreadyPublic = true;
                    break;
                }
            }

            // Skipped when a matching permission exists, so calling this method twice adds the
            // permission only once.
            if (!alreadyPublic) {
                Permission permission = new Permission();
                permission.setRole("reader");
                permission.setType("anyone");
                permission.setValue("me");
                permission.setWithLink(true);

                driveService.permissions().insert(resource.getRemoteId(), permission).execute();
            }

            // setFields limits the response to the link, so the other fields of this File object
            // are empty.
            File file = driveService.files().get(resource.getRemoteId()).setFields("alternateLink").execute();

            shareLink = file.getAlternateLink();

            resultStatus = RequestStatus.SUCCESS;
        } catch (FileNotFoundException e) {
            // FileNotFoundException and GoogleJsonResponseException are both IOExceptions. Their
            // branches come before the general IOException branch, which would otherwise catch
            // them.
            resultStatus = RequestStatus.REMOTE_FILE_NOT_FOUND;
        } catch (GoogleJsonResponseException e) {
            resultStatus = e.getStatusCode() == 404
                    ? RequestStatus.REMOTE_FILE_NOT_FOUND : RequestStatus.CONNECTION_PROBLEM;
        } catch (IOException e) {
            resultStatus = RequestStatus.CONNECTION_PROBLEM;
        }

        return new ShareByLinkResult(shareLink, resultStatus);
    }
}
