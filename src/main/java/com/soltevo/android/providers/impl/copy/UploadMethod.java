/*
 * Uploads a local file to a remote folder, or to the root when no folder is given, and records the
 * result as a RemoteEntry in the local database. execute builds an UploadFileRequest, registers
 * this object as its progress listener and runs it. After success it creates an entry, or reuses a
 * stored one with the same UID, and saves it. cancel may run on another thread: it sets a shared
 * flag and aborts the current request, and execute reports CANCELED whenever that flag is set.
 * Progress reaches transferred, which passes it to a ProgressEventThrottle under a percentage
 * counter.
 */
package com.soltevo.android.providers.impl.copy;

import android.content.Context;

import com.torrinor.android.api.requests.ProgressMultiPartEntity;
import com.torrinor.android.api.requests.UploadFileRequest;
import com.torrinor.android.exceptions.RequestFailedException;
import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.database.dao.RemoteEntryDao;
import com.soltevo.android.providers.ProgressEventThrottle;
import com.soltevo.android.providers.methods.ITransferMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.io.IOException;

/**
 * A upload method for the copy driver.
 */
public class UploadMethod extends CopyMethod implements ITransferMethod,
                                                        ProgressMultiPartEntity.IProgressListener {

    /**
     * The request instance.
     */
    private volatile UploadFileRequest request;

    /**
     * Whether cancel has been called or not.
     */
    private volatile boolean cancel = false;

    /**
     * The last throttled percentage.
     */
    private int lastPercentage = 0;

    /**
     * The progress event throttle.
     */
    private ProgressEventThrottle eventThrottler = new ProgressEventThrottle();

    /**
     * A null remoteEntry leaves the request path unset and gives the new entry a root id and a
     * null parent.
     */
    @Override
    public RequestStatus execute(final Context context,
            final RemoteEntry remoteEntry,
            final Account account,
            final File localEntry) {

        // default result variables
        RequestStatus result = RequestStatus.UNKNOWN_ERROR;

        // create request
        request = new UploadFileRequest(getApi(), this.getTokenPair(account));

        try {
            // perform request
            request.progressListener(this).file(localEntry);
            if (remoteEntry != null) {
                request.path(remoteEntry.getRemoteId());
            }
            // Everything below runs only if the upload returned without throwing, so a failed
            // upload creates no database row.
            request.execute();
            // create remote entry
            RemoteEntry newFile = new RemoteEntry();
            newFile.setAccount(account);
            newFile.setCreatedAt(System.currentTimeMillis());
            newFile.setDeleted(false);
            newFile.setFavourite(false);
            newFile.setFolder(false);
            newFile.setHasThumbnail(false);
            newFile.setName(localEntry.getName());
            newFile.setParent(remoteEntry);
            newFile.setProviderId(ApplicationConstants.PROVIDER_COPY);
            // a missing parent means the file was uploaded to the root
            if (remoteEntry != null) {
                // The remote id joins the folder id and the file name: folder /photos and file
                // a.jpg give /photos/a.jpg.
                newFile.setRemoteId(remoteEntry.getRemoteId() + "/" + localEntry.getName());
            } else {
                newFile.setRemoteId("/" + localEntry.getName());
            }
            // Size comes from the local file, not from any server response.
            newFile.setSize(localEntry.length());
            newFile.setThumbnail("");
            newFile.setUpdatedAt(System.currentTimeMillis());
            newFile.setVirtualFolder(false);
            // The UID must be set before the lookup below, which matches on it.
            newFile.setUId(DaoHelper.generateRemoteEntryUID(newFile));
            // check for existing file
            QueryBuilder<RemoteEntry> queryBuilder = DaoHelper.getRemoteEntryDao().queryBuilder();
            queryBuilder.where(RemoteEntryDao.Properties.UId.eq(newFile.getUId()));
            // If an entry with the same UID is already stored, it is reused. Its deleted flag,
            // size, parent and update time are refreshed and its remote modified time changes.
            RemoteEntry existing = queryBuilder.limit(1).build().unique();
            if (existing != null) {
                existing.setDeleted(false);
                existing.setSize(localEntry.length());
                existing.setParent(remoteEntry);
                existing.setUpdatedAt(System.currentTimeMillis());
                newFile = existing;
            }
            // Uses the device clock at the moment of saving, for both new and reused entries.
            newFile.setRemoteModifiedAt(System.currentTimeMillis());
            DaoHelper.save(newFile, newFile.getId());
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

        // check whether canceled or not
        if (cancel) {
            result = RequestStatus.CANCELED;
        }

        // return the result
        return result;
    }

    @Override
    public void cancel() {
        // The flag is set before the abort so that execute sees it once its request returns or
        // throws; if no request has been created yet, only the flag takes effect.
        cancel = true;
        new Thread(new Runnable() {

            @Override
            public void run() {
                // check if request is still running, if so then cancel it
                if (request != null) {
                    request.abort();
                }
            }
        }).start();
    }

    @Override
    public void transferred(final long bytes, final long total) {
        // Truncated toward zero: 300 of 1024 bytes gives 29.29, so 29. With a total of 0, zero
        // bytes give NaN, cast to 0, and any other count gives Infinity, cast to
        // Integer.MAX_VALUE.
        int percentage = (int) (((double) bytes / (double) total) * 100);
        // lastPercentage rises by only one per event, so after a jump it lags. A first callback at
        // 50% sends an event and sets the counter to 1, and each later callback above the counter
        // sends another until the two meet.
        if (percentage >= (lastPercentage + 1)) {
            lastPercentage++;
            eventThrottler.sendProgressEvent(bytes, total);
        }
    }
}
