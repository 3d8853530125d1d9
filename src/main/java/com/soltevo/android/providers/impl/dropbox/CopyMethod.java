/*
 * Copies a Dropbox entry into a target folder under its own name, saves the returned entry locally
 * as a RemoteEntry and returns it with a RequestStatus in a CopyResult. On any Dropbox error the
 * entry stays null and only the status tells what failed.
 */
package com.soltevo.android.providers.impl.dropbox;

import android.content.Context;
import android.util.Log;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.ICopyMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.CopyResult;

class CopyMethod extends DropboxMethod implements ICopyMethod {
    private static final String LOG_TAG = CopyMethod.class.getSimpleName();

    @Override
    public CopyResult execute(Context context, RemoteEntry entry, RemoteEntry target) {
        DropboxAPI<AndroidAuthSession> mApi = getApiForAccount(entry.getAccount());
        RequestStatus status = RequestStatus.UNKNOWN_ERROR;
        RemoteEntry remoteEntry = null;

        // Remote IDs are Dropbox paths here, used directly as source and destination.
        String fromPath = entry.getRemoteId();
        // A null target means the Dropbox root.
        String targetPath = "/";
        if(target != null) {
            targetPath = target.getRemoteId();
        }

        // Adds a separator unless one is there, so "/Docs" plus "report.pdf" gives
        // "/Docs/report.pdf" and "/" gives "/report.pdf".
        if(targetPath.charAt(targetPath.length() -1) != '/') {
            targetPath = targetPath + "/";
        }

        targetPath = targetPath + entry.getName();

        Log.d(LOG_TAG, "From Path: " + fromPath);
        Log.d(LOG_TAG, "Target Path: " + targetPath);

        try {
            DropboxAPI.Entry dropboxEntry = mApi.copy(fromPath, targetPath);
            // The local parent is the target, which is null for the root.
            remoteEntry = toRemoteEntry(dropboxEntry, target, entry.getAccount());
            DaoHelper.save(remoteEntry, remoteEntry.getId());

            status = RequestStatus.SUCCESS;
        } catch (DropboxUnlinkedException e) {
            status = RequestStatus.USER_DISALLOWED_CLOUDII;
        } catch (DropboxIOException e) {
            status = RequestStatus.CONNECTION_PROBLEM;
        } catch (DropboxServerException e) {
            // e.error holds the HTTP status: 403 means no permission, 400 a bad name, anything
            // else a generic server error.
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

        return new CopyResult(remoteEntry, status);
    }
}
