/*
 * Streams a remote file's content into a local file, reporting progress through a
 * ProgressEventThrottle and honouring cancel() from another thread. execute opens a download on
 * the account's Live client and copies the stream in 2048-byte chunks, checking the cancel flag
 * before writing each chunk. It maps the outcome to SUCCESS, CANCELED, LOCAL_FILE_NOT_FOUND for
 * any IOException, or CONNECTION_PROBLEM.
 */
package com.soltevo.android.providers.impl.skydrive;

import android.content.Context;

import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.ProgressEventThrottle;
import com.soltevo.android.providers.methods.ITransferMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.Trace;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveDownloadOperation;
import com.microsoft.live.LiveOperationException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.HttpClient;

/**
 * Method that downloads a file from Skydrive to a local disk.
 * 
 *
 */
@EBean
public class DownloadMethod extends SkydriveMethod implements ITransferMethod {
	/**
	 * Set by cancel() and read by the download loop. It is volatile so a write from another thread
	 * is seen by the loop without locking.
	 */
	private volatile boolean cancel = false;
	/**
	 * Percent steps already reported by execute. It starts at 0 for a new instance and grows by at
	 * most one per chunk.
	 */
	private int lastPercentage = 0;
	private ProgressEventThrottle eventThrottler = new ProgressEventThrottle();

	@Override
	@Trace
	public void cancel() {
		cancel = true;
	}

	@Override
	@Trace
	public RequestStatus execute(Context context, RemoteEntry remoteEntry, Account targetAccount, File localEntry) {
		RequestStatus resultStatus = RequestStatus.UNKNOWN_ERROR;
		LiveConnectClient service = getServiceForAccount(context, targetAccount);
		LiveDownloadOperation operation;
		try {
			operation = service.download(remoteEntry.getRemoteId() + "/content");
			FileOutputStream outputStream = null;
			InputStream in = operation.getStream();
			try {
				// getParentFile() has to be non-null, so localEntry needs a parent path. mkdirs
				// creates any missing directories, and its return value is ignored.
				localEntry.getParentFile().mkdirs();
				if (!localEntry.exists()) {
					localEntry.createNewFile();
				}
				outputStream = new FileOutputStream(localEntry);
				long total = remoteEntry.getSize();
				// Transfer bytes from in to out
				byte[] buf = new byte[2048];
				int len;
				long bytesTransferred = 0;
				while ((len = in.read(buf)) != -1) {
					// On cancel, the HTTP client's connection manager is shut down before the loop
					// is left. The chunk just read is not written.
					if (cancel) {
						HttpClient client = operation.getRequest().getClient();
						client.getConnectionManager().closeExpiredConnections();
						client.getConnectionManager().shutdown();
						break;
					}
					outputStream.write(buf, 0, len);
					bytesTransferred += len;
					// Example: with total 204800, the first chunk of 2048 gives 1%, which is at
					// least 0+1, so an event is sent and lastPercentage becomes 1. If one chunk
					// jumps several percent, lastPercentage still moves only one step, so each
					// following chunk sends an event until it catches up. With total 0 the
					// division gives infinity, cast to Integer.MAX_VALUE, so every chunk sends an
					// event.
					int newPercentage = (int) (((double) bytesTransferred / (double) total) * 100);
					if (newPercentage >= lastPercentage + 1) {
						lastPercentage++;
						eventThrottler.sendProgressEvent(remoteEntry.getId(), bytesTransferred, total);
					}
				}
				if (cancel) {
					resultStatus = RequestStatus.CANCELED;
				} else {
					resultStatus = RequestStatus.SUCCESS;
				}
			} catch (IOException e) {
				// Every IOException here, including failures while reading the download stream, is
				// reported as LOCAL_FILE_NOT_FOUND.
				resultStatus = RequestStatus.LOCAL_FILE_NOT_FOUND;
			} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
					}
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
		} catch (LiveOperationException e) {
			resultStatus = RequestStatus.CONNECTION_PROBLEM;
		}
		
		// Checked again outside the try, so a set cancel flag reports CANCELED over any other
		// status, including CONNECTION_PROBLEM.
		if (cancel) {
			resultStatus = RequestStatus.CANCELED;
		}

		return resultStatus;
	}

}
