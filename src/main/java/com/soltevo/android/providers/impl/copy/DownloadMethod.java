/*
 * Downloads one remote file into a local file while reporting progress and allowing cancellation
 * from another thread. execute builds the request, registers this object as its progress listener
 * and runs it. transferred turns byte counts into events, and cancel sets a flag and aborts the
 * running request. A cancel overrides whatever status the request ended with.
 */
package com.soltevo.android.providers.impl.copy;

import android.content.Context;

import com.torrinor.android.api.requests.DownloadFileRequest;
import com.torrinor.android.api.requests.ProgressMultiPartEntity;
import com.torrinor.android.exceptions.RequestFailedException;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.ProgressEventThrottle;
import com.soltevo.android.providers.methods.ITransferMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.Trace;

import java.io.File;
import java.io.IOException;

@EBean
public class DownloadMethod extends CopyMethod implements ITransferMethod, ProgressMultiPartEntity.IProgressListener {
  /**
   * Volatile because cancel reads it on a different thread from execute, which assigns it.
   */
  private volatile DownloadFileRequest request;
  private volatile boolean cancel = false;
  private ProgressEventThrottle eventThrottler = new ProgressEventThrottle();
  private RemoteEntry entry;
  private int lastPercentage;

  @Trace
  @Override
  public void cancel() {
    // The flag stays set once raised; nothing here clears it.
    cancel = true;

    if (request != null) {
      // The abort runs on a new thread so that cancel returns without waiting for it.
      new Thread(new Runnable() {

        @Override
        public void run() {
          request.abort();
        }
      }).start();
    }
  }

  @Trace
  @Override
  public RequestStatus execute(Context context, RemoteEntry remoteEntry, Account account, File localEntry) {
    this.entry = remoteEntry;

    RequestStatus status = RequestStatus.UNKNOWN_ERROR;

    request = new DownloadFileRequest(getApi(), getTokenPair(account));

    try {
      request
          .progressListener(this)
          .file(localEntry)
          .fileSize(remoteEntry.getSize())
          .path(remoteEntry.getRemoteId());

      request.execute();

      status = RequestStatus.SUCCESS;
    } catch (IOException e) {
      status = RequestStatus.UNKNOWN_SERVER_ERROR;
    } catch (RequestFailedException e) {
      switch (e.getStatusCode()) {
      case 400:
        status = RequestStatus.ILLEGAL_FILENAME;
        break;
      case 403:
        status = RequestStatus.NO_PERMISSION_TO_ACCESS_REMOTE_FILE;
        break;
      case 404:
        status = RequestStatus.REMOTE_FOLDER_NOT_FOUND;
        break;
      default:
        status = RequestStatus.UNKNOWN_SERVER_ERROR;
      }
    }

    // Checked after the request finishes, so even a completed download reports CANCELED once
    // cancel was called.
    if (cancel) {
      status = RequestStatus.CANCELED;
    }

    return status;
  }

  @Override
  public void transferred(long transferedBytes, long fileSize) {
    // For example, 512 of 2048 bytes gives 25; a size of 0 makes the ratio infinite or NaN, which
    // the cast turns into Integer.MAX_VALUE or 0.
    int percentage = (int) ((transferedBytes / (double) fileSize) * 100);

    if (percentage >= (lastPercentage + 1)) {
      // Advances by one step, not to the new percentage: a first callback at 25% sends an event
      // and leaves 1, and each later callback sends one until it catches up.
      lastPercentage = lastPercentage + 1;
      eventThrottler.sendProgressEvent(entry.getId(), transferedBytes, fileSize);
    }
  }

}
