/*
 * Uploads a local file to Google Drive as a new file, with throttled progress events and
 * cancellation from another thread. execute checks that the file exists and looks up an untrashed
 * file with the same title in the target folder to pick the title. It then builds the metadata
 * body with MIME type and parent and runs a chunked media insert. The insert's progress listener
 * stores the uploader in the upload field so that cancel() can shut down its transport. On success
 * a RemoteEntry for the new file is saved through DaoHelper, exceptions are mapped to
 * RequestStatus values, and the volatile cancel flag, once set, forces CANCELED.
 */
package com.soltevo.android.providers.impl.drive;

import android.content.Context;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.ProgressEventThrottle;
import com.soltevo.android.providers.methods.ITransferMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAuthIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.googleapis.media.MediaHttpUploaderProgressListener;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.ParentReference;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UploadMethod extends DriveMethod implements ITransferMethod {
    private static final String LOG_TAG = UploadMethod.class.getSimpleName();

    /**
     * Only cancel() sets this and nothing resets it, so after one cancel every later execute on
     * the same instance returns CANCELED.
     */
    private volatile boolean cancel;
    /**
     * Stays null until the first progress callback, so a cancel before then can only act through
     * the flag.
     */
    private volatile MediaHttpUploader upload;
    private ProgressEventThrottle eventThrottler;
    /**
     * Each sent event raises this by one rather than to the current percentage, so at 5% with 0
     * stored, successive callbacks send events while it climbs 1, 2, 3.
     */
    private int lastPercentage;

    public UploadMethod() {
        cancel = false;
        eventThrottler = new ProgressEventThrottle();
        lastPercentage = 0;
    }

    @Override
    public void cancel() {
        // The flag is set before the thread starts, so execute's final check reports CANCELED even
        // when no uploader has been recorded yet.
        cancel = true;
        Log.d(LOG_TAG, "Cancel Upload.");

        // Shut down the transport on a separate thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(LOG_TAG, "Cancel-Thread");
                if (upload != null) {
                    try {
                        Log.d(LOG_TAG, "Shutdown");
                        upload.getTransport().shutdown();
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "Error during shutdown call", e);
                    }
                }
            }
        }).start();
    }

    /**
     * Takes the extension from the path and maps it through MimeTypeMap, e.g.
     * "/sdcard/a/photo.jpg" gives "jpg" and then "image/jpeg"; an unknown extension yields null.
     */
    public static String getMimeType(String url) {
        String type = "";
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    @Override
    public RequestStatus execute(Context context, RemoteEntry remoteEntry, Account account,
            File localEntry) {
        // This call sits outside the try, so its exceptions are not turned into a status.
        Drive drive = getApi(context, account);

        // Stays UNKNOWN_ERROR when insert returns a null response.
        RequestStatus status = RequestStatus.UNKNOWN_ERROR;
        try {
            if (!localEntry.exists()) {
                status = RequestStatus.LOCAL_FILE_NOT_FOUND;
            } else {
                final long total = localEntry.length();
                String mimeType = getMimeType(localEntry.getAbsolutePath());
                FileContent mediaContent = new FileContent(mimeType, localEntry);

                com.google.api.services.drive.model.File body = null;

                // Escape backslashes and quotes so the file name stays a literal in the query
                String escapedName = localEntry.getName().replace("\\", "\\\\").replace("'", "\\'");
                // The match is by title in the folder the upload goes to (Drive's root for a virtual
                // one), and only the first hit is used.
                String parentId = remoteEntry != null && !remoteEntry.getVirtualFolder() ? remoteEntry.getRemoteId() : "root";
                String q = "title = '" + escapedName + "' and trashed = false and '" + parentId + "' in parents";
                Drive.Files.List request = drive.files().list();
                request.setQ(q);
                request.setMaxResults(1);
                // Limits the returned items to these properties; only the title is read.
                request.setFields("items(fileSize,id,mimeType,modifiedDate,thumbnailLink,title)");
                FileList fileList = request.execute();

                // A fresh body carries only the title, taken from a found file or else from the
                // local file.
                if (fileList.getItems().size() > 0) {
                    body = new com.google.api.services.drive.model.File();
                    body.setTitle(fileList.getItems().get(0).getTitle());
                } else {
                    body = new com.google.api.services.drive.model.File();
                    body.setTitle(localEntry.getName());
                }
                body.setMimeType(mimeType);

                // A virtual folder or null entry gets no parents, matching the "root" used in the
                // lookup.
                if (remoteEntry != null && !remoteEntry.getVirtualFolder()) {
                    List<ParentReference> parents = new ArrayList<ParentReference>();
                    ParentReference parent = new ParentReference();
                    parent.setId(remoteEntry.getRemoteId());
                    parents.add(parent);
                    body.setParents(parents);
                }

                // Insert always creates a new Drive file; a found same-title file is not replaced,
                // only its title reused.
                Drive.Files.Insert insert = drive.files().insert(body, mediaContent);
                MediaHttpUploader uploader = insert.getMediaHttpUploader();
                // Progress callbacks come roughly once per 256 KiB chunk, so a 1 MiB file reports
                // in about four steps.
                uploader.setChunkSize(256 * 1024);
                uploader.setProgressListener(new MediaHttpUploaderProgressListener() {
                    public void progressChanged(MediaHttpUploader progressUploader)
                            throws IOException {
                        // Keep a reference so cancel() can shut down the transport.
                        upload = progressUploader;

                        // Abort the transfer if cancel was requested
                        if (cancel) {
                            progressUploader.getTransport().shutdown();
                            // The listener runs on the thread blocked in insert.execute(), so
                            // interrupting it ends the upload; the resulting exception is
                            // overridden to CANCELED at the end.
                            Thread.currentThread().interrupt();
                        }

                        switch (uploader.getUploadState()) {
                        case MEDIA_IN_PROGRESS:
                            // E.g. 786432 of 1048576 bytes gives 75.
                            int percentage = (int) ((double) uploader.getNumBytesUploaded() / (double) total * 100);
                            if (percentage > lastPercentage + 1) {
                                lastPercentage++;
                                eventThrottler.sendProgressEvent(uploader.getNumBytesUploaded(), total);
                            }
                            break;

                        case MEDIA_COMPLETE:
                            // All upload finished.
                            eventThrottler.sendProgressEvent(total, total);
                            break;
                        default:
                            break;
                        }
                    }
                });

                com.google.api.services.drive.model.File response = insert.execute();

                // Checked again because a cancel can arrive after the last chunk, when no callback
                // would notice it.
                if (cancel) {
                    status = RequestStatus.CANCELED;
                } else {
                    if (response != null) {
                        RemoteEntry entry = new RemoteEntry();
                        entry.setUpdatedAt(System.currentTimeMillis());
                        entry.setRemoteModifiedAt(response.getModifiedDate().getValue());
                        entry.setDeleted(false);
                        entry.setVirtualFolder(false);
                        entry.setName(response.getTitle());
                        entry.setRemoteId(response.getId());
                        entry.setProviderId(getProviderId());
                        // Falls back to 0 when Drive returns no size.
                        entry.setSize(response.getFileSize() != null ? response.getFileSize()
                                .longValue() : 0);
                        entry.setAccount(account);
                        entry.setCreatedAt(System.currentTimeMillis());
                        entry.setFolder(false);
                        entry.setHasThumbnail(false);

                        // A non-null entry becomes the local parent even when it is virtual,
                        // although the remote file went to root.
                        if (remoteEntry == null) {
                            entry.setParent(getMyItems(account));
                        } else {
                            entry.setParent(remoteEntry);
                        }

                        // Set after the other fields so generateRemoteEntryUID sees the populated
                        // entry.
                        entry.setUId(DaoHelper.generateRemoteEntryUID(entry));
                        DaoHelper.save(entry, entry.getId());

                        status = RequestStatus.SUCCESS;
                    }
                }
            }

        } catch (UserRecoverableAuthIOException e) {
            status = RequestStatus.USER_DISALLOWED_CLOUDII;
        } catch (GoogleAuthIOException e) {
            status = RequestStatus.USER_DISALLOWED_CLOUDII;
        } catch (IOException e) {
            status = RequestStatus.CONNECTION_PROBLEM;
        } catch (Exception e) {
            status = RequestStatus.UNKNOWN_ERROR;
        }

        // Overrides every other status, including SUCCESS after the entry was already saved.
        if (cancel) {
            status = RequestStatus.CANCELED;
        }

        return status;
    }

}
