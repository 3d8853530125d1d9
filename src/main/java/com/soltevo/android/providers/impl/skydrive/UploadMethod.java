/*
 * Uploads a local file into a SkyDrive folder and records the new file as a RemoteEntry. execute
 * builds a client from the account and sends the file, with overwrite enabled, to the given folder
 * or the root. It then fetches the created item by its returned id and saves a local entry under
 * remoteDirectory. A progress listener forwards progress events and, once cancel has set the
 * volatile flag, shuts down the request's connection manager. execute reports CANCELED whenever
 * the flag is set by the time it returns.
 */
package com.soltevo.android.providers.impl.skydrive;

import android.content.Context;

import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.ProgressEventThrottle;
import com.soltevo.android.providers.methods.ITransferMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.microsoft.live.ApiRequest;
import com.microsoft.live.EntityEnclosingApiRequest;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveOperation;
import com.microsoft.live.LiveOperationException;
import com.microsoft.live.OverwriteOption;
import com.microsoft.live.UploadRequest;

import java.io.File;
import java.text.SimpleDateFormat;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Skydrive upload implementation of {@link ITransferMethod}
 */
public class UploadMethod extends SkydriveMethod implements ITransferMethod {

    /**
     * Observer passed to the upload request. Its completion callback does nothing; the result is
     * read from the operation that execute returns.
     */
    private final class ObserverImplementation implements ApiRequest.Observer {

        private final RemoteEntry entry;

        public ObserverImplementation(RemoteEntry entry) {
            this.entry = entry;
        }

        @Override
        public void onComplete(HttpResponse response) {
        }
    }

    /**
     * Receives byte counts while the body is sent. It needs the UploadRequest, set after creation,
     * to reach the connection manager when cancelling.
     */
    private final class UploadProgressListenerImpl implements EntityEnclosingApiRequest.UploadProgressListener {
        private final RemoteEntry entry;
        private UploadRequest upload;
        
        public UploadProgressListenerImpl (RemoteEntry entry) {
            this.entry = entry;
        }

        @Override
        public void onProgress(long totalSize, long bytesWritten) {
            // Truncated percentage of bytes written: 2500 of 10000 bytes gives 25.
            int percentage = (int) (((double) bytesWritten / (double) totalSize) * 100);
            
            // Compares against the outer lastPercentage and raises it by one per qualifying call.
            // With lastPercentage 0 and a percentage of 25, an event goes out and lastPercentage
            // becomes 1. eventThrottler receives the raw byte counts, not the percentage.
            if (percentage > lastPercentage + 1) {
                lastPercentage = lastPercentage + 1;
                
                eventThrottler.sendProgressEvent(bytesWritten, totalSize);
            }
            
            // Abort the running upload by shutting down its connection
            if (cancel) {
                // Closes and shuts down the HTTP client's connection manager to stop the running
                // send. This repeats on every progress callback after cancel.
                this.upload.getClient().getConnectionManager().closeExpiredConnections();
                this.upload.getClient().getConnectionManager().shutdown();
            }
        }
        
        /**
         * Must be set before the request runs, because onProgress dereferences upload once cancel
         * is set. execute does this right after creating the request.
         */
        public void setUploadOperation(UploadRequest upload) {
            this.upload = upload;
        }
    }

    private ProgressEventThrottle eventThrottler = new ProgressEventThrottle();
    /**
     * Volatile so that a cancel issued on another thread is seen by the thread running the upload
     * and its progress callbacks.
     */
    private volatile boolean cancel = false;
    /**
     * Progress step already reported, shared with the listener. It starts at 0.
     */
    private int lastPercentage = 0;

    @Override
    public void cancel() {
        this.cancel = true;
    }

    @Override
    public RequestStatus execute(Context context, RemoteEntry remoteDirectory, Account account, File filename) {
        RequestStatus status = RequestStatus.UNKNOWN_ERROR;
        String format_string = "yyyy-MM-dd'T'HH:mm:ssZ";
        SimpleDateFormat ooolab_date_format = new SimpleDateFormat(format_string);

        LiveConnectClient connectClient = this.getServiceForAccount(context, account);

        // A null remoteDirectory uploads into the root path me/skydrive and leaves the new entry's
        // parent null.
        String targetFolderId = this.getDefaultRemoteRootId();
        if (remoteDirectory != null) {
            targetFolderId = remoteDirectory.getRemoteId();
        }
 
        try {

            ApiRequest.Observer observer = new ObserverImplementation(remoteDirectory);
            UploadProgressListenerImpl uploadProgressListenerImplementation = new UploadProgressListenerImpl(remoteDirectory);
            // OverwriteOption.Overwrite replaces a file of the same name in the target folder
            // instead of failing.
            UploadRequest uploadRequest = connectClient.upload(targetFolderId, filename.getName(), filename, OverwriteOption.Overwrite, uploadProgressListenerImplementation, observer);
            uploadProgressListenerImplementation.setUploadOperation(uploadRequest);
            LiveOperation opFolder = connectClient.execute(uploadRequest);

            JSONObject uploadJson = opFolder.getResult();

            if (this.cancel) {
                status = RequestStatus.CANCELED;
            }
            
            // The service error code request_parameter_invalid maps to ILLEGAL_FILENAME; any other
            // code maps to UNKNOWN_ERROR.
            if (uploadJson.has("error")) {
                String code = uploadJson.optJSONObject("error").optString("code");
                if (code.equals("request_parameter_invalid")) {
                    status = RequestStatus.ILLEGAL_FILENAME;
                } else {
                    status = RequestStatus.UNKNOWN_ERROR;
                }
            } else {
                String id = uploadJson.optString("id");
                // The id from the upload reply is used to fetch the item again, and the stored
                // remote id comes from that second reply.
                LiveOperation meOperation = connectClient.get(id);
                JSONObject me = meOperation.getResult();
                
                RemoteEntry newEntry = new RemoteEntry();
                // Times come from the device clock rather than the server, and the size is the
                // local file's length.
                newEntry.setUpdatedAt(System.currentTimeMillis());
                newEntry.setRemoteModifiedAt(System.currentTimeMillis());
                newEntry.setDeleted(false);
                newEntry.setVirtualFolder(false);
                newEntry.setName(filename.getName());
                newEntry.setRemoteId(me.getString("id"));
                newEntry.setProviderId(this.getProviderId());
                newEntry.setSize(filename.length());
                newEntry.setAccount(account);
                newEntry.setCreatedAt(System.currentTimeMillis());
                newEntry.setFolder(false);
                newEntry.setHasThumbnail(false);
                // generateRemoteEntryUID receives the entry after the fields above are filled in.
                newEntry.setUId(DaoHelper.generateRemoteEntryUID(newEntry));
                newEntry.setParent(remoteDirectory);
                DaoHelper.save(newEntry, newEntry.getId());
                status = RequestStatus.SUCCESS;
            }

        } catch (LiveOperationException e1) {
            status = RequestStatus.CONNECTION_PROBLEM;
        } catch ( JSONException e) {
            status = RequestStatus.UNKNOWN_ERROR;
        }
        
        // Checked again after the catches, so a cancel that made the request fail reports CANCELED
        // rather than CONNECTION_PROBLEM. This also holds after a completed upload, whose entry
        // has already been saved.
        if (this.cancel) {
            status = RequestStatus.CANCELED;
        }
        return status;
    }

}
