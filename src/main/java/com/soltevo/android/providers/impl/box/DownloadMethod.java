/*
 * Downloads a remote Box file into a local file, sending progress through a throttle in
 * whole-percent steps and allowing cancellation from another thread. execute records its own
 * thread so that cancel can interrupt it. Once cancel has run, a volatile flag turns any ending
 * into CANCELED. The inner listener turns byte counts from the library into progress events keyed
 * by the entry's local id.
 */
package com.soltevo.android.providers.impl.box;

import android.content.Context;

import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.exceptions.BoxServerException;
import com.box.boxjavalibv2.filetransfer.BoxFileDownload;
import com.box.boxjavalibv2.interfaces.IFileTransferListener;
import com.box.restclientv2.exceptions.BoxRestException;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.ProgressEventThrottle;
import com.soltevo.android.providers.methods.ITransferMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.Trace;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

@EBean
public class DownloadMethod extends BoxMethod implements ITransferMethod {

	private BoxFileDownload downloadRequest;
	/**
	 * Volatile because cancel reads this field from a separate thread while execute writes it.
	 */
	private volatile Thread downloadThread;
	private int lastPercentage = 0;
	private volatile boolean cancel;

	@Trace
	@Override
	public void cancel() {
		// to interrupt method execution
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The flag is set before the interrupt, so execute, once woken by it, already sees
				// cancel as true.
				cancel = true;
				if (downloadThread != null) {
					downloadThread.interrupt();
				}

			}
		}).start();

	}

	@Trace
	@Override
	public RequestStatus execute(final Context context, final RemoteEntry remoteEntry, final Account account,
			final File localEntry) {
		RequestStatus status = RequestStatus.UNKNOWN_ERROR;
		try {
			downloadThread = Thread.currentThread();
			// The download folder is made first, as every other provider's download does.
			localEntry.getParentFile().mkdirs();
			if (!localEntry.exists()) {
				localEntry.createNewFile();
			}
			final IFileTransferListener listener = new IFileTransferListenerImplementation(remoteEntry.getSize(),
					remoteEntry);
			getApi(account).getFilesManager().downloadFile(remoteEntry.getRemoteId(), localEntry, listener, null);

			status = RequestStatus.SUCCESS;
		} catch (final FileNotFoundException e) {
			status = RequestStatus.LOCAL_FILE_NOT_FOUND;
		} catch (final NumberFormatException e) {
			status = RequestStatus.UNKNOWN_ERROR;
		} catch (final IOException e) {
			status = RequestStatus.CONNECTION_PROBLEM;
		} catch (BoxRestException | BoxServerException | IllegalStateException | AuthFatalFailureException e) {
		} catch (InterruptedException e) {
			status = RequestStatus.CANCELED;
		}
		// Checked after all the catches, so a cancelled run reports CANCELED even when the library
		// ended the download by some other path.
		if(cancel){
			status = RequestStatus.CANCELED;
		}
		return status;
	}

	private final class IFileTransferListenerImplementation implements IFileTransferListener {
		private long size;
		private RemoteEntry e;

		public IFileTransferListenerImplementation(final long size, final RemoteEntry e) {
			this.size = size;
			this.e = e;
		}

		@Override
		public void onProgress(final long totalBytesTransferred) {

			double dTotal = size;

			// Example: size 200 and 50 bytes give 25; with lastPercentage 0 the test passes, the
			// counter becomes 1 and one event is sent. Each callback therefore sends at most one
			// event, and the counter climbs by one step per event.
			final int percentage = (int) ((totalBytesTransferred / dTotal) * 100);
			if (percentage >= (lastPercentage + 1)) {
				lastPercentage++;
				eventThrottler.sendProgressEvent(e.getId(), totalBytesTransferred, size);
			}
		}

		@Override
		public void onIOException(final IOException ex) {
		}

		@Override
		public void onComplete(final String status) {
			// Completion always reports the full size, so listeners reach 100% even if the last
			// onProgress call fell short.
			eventThrottler.sendProgressEvent(e.getId(), size, size);
		}

		@Override
		public void onCanceled() {
		}
	}

	private ProgressEventThrottle eventThrottler = new ProgressEventThrottle();

}
