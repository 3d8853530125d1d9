/*
 * Downloads a Drive item to a local file, streaming it in 2048-byte chunks and sending progress
 * events, and can be stopped from another thread through cancel(). It first fetches the item's
 * download or export links, then issues a GET carrying the user's OAuth token and copies the body
 * to disk. The volatile cancel flag is shared between execute and cancel; once set, the loop
 * aborts the request and the partial file is deleted.
 */
package com.soltevo.android.providers.impl.drive;

import android.content.Context;

import com.branero.androidutils.SimpleRequest;
import com.branero.androidutils.SimpleRequestCanceler;
import com.branero.androidutils.SimpleRequestResult;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.ProgressEventThrottle;
import com.soltevo.android.providers.methods.ITransferMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.google.api.services.drive.Drive;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.Trace;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;

import org.apache.http.Header;

/**
 * Methods to download a resource.
 */
@EBean
public class DownloadMethod extends DriveMethod implements ITransferMethod {
	/**
	 * Written by cancel() from another thread and polled after each chunk; volatile makes that
	 * write visible to the download loop.
	 */
	private volatile boolean cancel = false;
	private final ProgressEventThrottle eventThrottler = new ProgressEventThrottle();

	@Trace
	@Override
	public RequestStatus execute(final Context context, final RemoteEntry driveEntry, final Account account, final File localEntry) {
		FileOutputStream outputStream = null;
		InputStream inputStream = null;
		SimpleRequestCanceler aborter;
		SimpleRequestResult response;
		RequestStatus requestStatus = RequestStatus.UNKNOWN_ERROR;

		try {
			// Build the service for the current driveEntry
			final Drive service = getApi(context, driveEntry.getAccount());

			// Get the File info
			final com.google.api.services.drive.model.File driveFile = service.files().get(driveEntry.getRemoteId()).setFields("downloadUrl,exportLinks").execute();
			final String accessToken = getCredentialForUser(context, driveEntry.getAccount()).getToken();
			// Items with a downloadUrl are fetched directly with "&gd=true" removed from the URL;
			// items without one are taken from their "application/pdf" export link.
			final String downloadURL = driveFile.getDownloadUrl() != null ? driveFile.getDownloadUrl().replace("&gd=true", "") : driveFile.getExportLinks().get("application/pdf");

			aborter = new SimpleRequestCanceler();
			response = new SimpleRequest().setUrl(downloadURL).addHeader("Authorization", "OAuth " + accessToken).GET(aborter);

			// The local file and its parent directories are created before the status check, so a
			// non-OK response leaves an empty file and UNKNOWN_ERROR.
			localEntry.getParentFile().mkdirs();
			if (localEntry.exists() == false) {
				localEntry.createNewFile();
			}
			if (response.getStatus() == SimpleRequest.Status.OK) {
				inputStream = response.getResponse().getEntity().getContent();
				outputStream = new FileOutputStream(localEntry);
				final Header header = response.getResponse().getFirstHeader("Content-Length");
				long size;

				// A missing or zero Content-Length becomes 1, which keeps the percentage division
				// defined.
				if (header != null) {
					if (Long.parseLong(header.getValue()) == 0) {
						size = 1;
					} else {
						size = Long.parseLong(header.getValue());
					}
				} else {
					size = 1;
				}

				long downloaded = 0;
				int lastPercentage = 0;
				int c;
				int newPercentage;
				final byte[] buffer = new byte[2048];
				while ((c = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, c);
					downloaded += c;
					// For size 10000 after 2048 bytes, 2048 / 10000 * 100 = 20.48, truncated to
					// 20. lastPercentage then rises by only one per chunk, so at most one event is
					// sent per chunk.
					newPercentage = (int) (downloaded / (double) size * 100);
					if (newPercentage >= lastPercentage + 1) {
						lastPercentage = lastPercentage + 1;
						eventThrottler.sendProgressEvent(driveEntry.getId(), downloaded, size);
					}
					if (cancel) {
						aborter.abort();
						outputStream.close();
						break;
					}
				}
				if (cancel == false) {
					eventThrottler.sendProgressEvent(driveEntry.getId(), size, size);
					requestStatus = RequestStatus.SUCCESS;
				} else {
					requestStatus = RequestStatus.CANCELED;
					localEntry.delete();
				}
			}
		} catch (final SocketException e) {
			requestStatus = RequestStatus.CONNECTION_PROBLEM;
		} catch (final FileNotFoundException e) {
			requestStatus = RequestStatus.REMOTE_FILE_NOT_FOUND;
		} catch (final Exception e) {
			requestStatus = RequestStatus.UNKNOWN_ERROR;
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (final IOException e) {
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (final IOException e) {
				}
			}
		}
		// A cancel that arrives during the metadata or GET steps, or after the loop ends, still
		// overrides the status here.
		if (cancel) {
			requestStatus = RequestStatus.CANCELED;
		}
		return requestStatus;
	}

	@Trace
	@Override
	public void cancel() {
		cancel = true;
	}

}
