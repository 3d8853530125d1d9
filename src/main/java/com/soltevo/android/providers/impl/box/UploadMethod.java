/*
 * Uploads a local file into a Box folder, reports progress through a ProgressEventThrottle, and
 * stores the uploaded file as a new RemoteEntry. execute runs on the caller's thread and records
 * that thread, so cancel, called from elsewhere, can set the cancel flag and interrupt it. The
 * inner listener turns byte counts into whole percentages and sends at most one progress event per
 * callback, plus a full-size event on completion. Once execute finishes, a set cancel flag
 * overrides any other status.
 */
package com.soltevo.android.providers.impl.box;

import android.content.Context;

import com.box.boxjavalibv2.dao.BoxFile;
import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.exceptions.BoxServerException;
import com.box.boxjavalibv2.interfaces.IFileTransferListener;
import com.box.boxjavalibv2.requests.requestobjects.BoxFileUploadRequestObject;
import com.box.restclientv2.exceptions.BoxRestException;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.ProgressEventThrottle;
import com.soltevo.android.providers.methods.ITransferMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class UploadMethod extends BoxMethod implements ITransferMethod {

	/**
	 * These fields are volatile because cancel's helper thread reads or writes them while execute
	 * runs on another thread.
	 */
	private volatile Thread uploadThread;
	private volatile boolean cancel = false;

	private int lastPercentage = 0;

	private ProgressEventThrottle eventThrottler = new ProgressEventThrottle();

	@Override
	public void cancel() {
		// The flag and the interrupt are applied from a new thread, so cancel returns at once.
		new Thread(new Runnable() {
			@Override
			public void run() {
				UploadMethod.this.cancel = true;

				if (uploadThread != null) {
					uploadThread.interrupt();
				}
			}
		}).start();
	}

	@Override
	public RequestStatus execute(final Context context,
			final RemoteEntry remoteEntry, final Account account,
			final File localEntry) {
		RequestStatus s = RequestStatus.UNKNOWN_ERROR;
		// With no target entry, the file goes to folder id 0.
		long folderId = 0;

		try {
			if (remoteEntry != null) {
				folderId = Long.parseLong(remoteEntry.getRemoteId());
			}

			// Recorded before the transfer starts, so a cancel during the upload can interrupt
			// this thread.
			this.uploadThread = Thread.currentThread();

			final BoxFileUploadRequestObject uprequest = BoxFileUploadRequestObject
					.uploadFileRequestObject(folderId + "",
							localEntry.getName(), new FileInputStream(
									localEntry));

			uprequest.setListener(this.new IFileTransferListenerImplementation(
					localEntry));

			final BoxFile uploaded_file = this.getApi(account)
					.getFilesManager().uploadFile(uprequest);

			final RemoteEntry entry = new RemoteEntry();
			entry.setDeleted(false);
			entry.setFavourite(false);
			entry.setAccount(account);
			entry.setParent(remoteEntry);
			entry.setFolder(false);
			entry.setCreatedAt(System.currentTimeMillis());
			entry.setHasThumbnail(false);
			entry.setProviderId(this.getProviderId());
			entry.setVirtualFolder(false);
			entry.setRemoteId(uploaded_file.getId() + "");
			entry.setName(uploaded_file.getName());
			// The remote modification time is the local clock at the end of the upload, not a
			// value from Box.
			entry.setRemoteModifiedAt(System.currentTimeMillis());
			// Box returns the size as a number that is read as a double; the cast truncates it to
			// whole bytes.
			entry.setSize((long) uploaded_file.getSize().doubleValue());
			entry.setUpdatedAt(System.currentTimeMillis());
			entry.setUId(DaoHelper.generateRemoteEntryUID(entry));

			DaoHelper.save(entry, entry.getId());

			s = RequestStatus.SUCCESS;
		} catch (final FileNotFoundException e) {
			s = RequestStatus.LOCAL_FILE_NOT_FOUND;
		} catch (final BoxRestException e) {
		} catch (final BoxServerException e) {
		} catch (final AuthFatalFailureException e) {
		} catch (InterruptedException e) {
			s = RequestStatus.CANCELED;
		}

		// Checked after the catches, so a cancel wins even when the upload finished and was saved.
		if (this.cancel) {
			s = RequestStatus.CANCELED;
		}

		return s;
	}

	private final class IFileTransferListenerImplementation implements
			IFileTransferListener {

		private File localEntry;
		private long length;

		public IFileTransferListenerImplementation(final File localEntry) {
			this.localEntry = localEntry;
			this.length = localEntry.length();
		}

		@Override
		public void onProgress(final long transfered) {
			// For a 1000-byte file, 250 transferred bytes gives 25. For an empty file, 0 bytes
			// gives 0/0.0, which is NaN and casts to 0.
			final int percentage = (int) (transfered / (double) this.length * 100.0);

			// report progress at most once per percentage step
			if (percentage >= (lastPercentage + 1)) {
				++lastPercentage;
				UploadMethod.this.eventThrottler.sendProgressEvent(transfered,
						this.length);
			}
		}

		@Override
		public void onIOException(IOException ex) {
		}

		@Override
		public void onComplete(String message) {
			// Completion always reports length of length, so listeners reach 100% even if
			// intermediate steps were skipped.
			UploadMethod.this.eventThrottler.sendProgressEvent(this.length,
					this.length);
		}

		@Override
		public void onCanceled() {
		}

	}
}
