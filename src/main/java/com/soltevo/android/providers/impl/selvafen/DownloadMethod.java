/*
 * Streams a remote SelvaFen file into a local File, reporting progress through a
 * ProgressEventThrottle and honouring a cancel flag that another thread may set. execute creates
 * the parent folders and the file, then downloads through the API. It copies in 2 KB chunks and
 * ends with a final full-size progress event. Every exit path shuts down the HTTP client's
 * connection manager if a response arrived and closes both streams. The local file is deleted
 * unless the copy completed.
 */
package com.soltevo.android.providers.impl.selvafen;

import android.content.Context;

import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.ProgressEventThrottle;
import com.soltevo.android.providers.methods.ITransferMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.Trace;
import com.selvafen.SelvaFenApi;
import com.selvafen.SelvaFenException;
import com.selvafen.util.HttpResponse;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@EBean
public class DownloadMethod extends SelvaFenMethod implements ITransferMethod
{
	private ProgressEventThrottle eventThrottler;

	/**
	 * volatile so that cancel() called from another thread is seen by the copy loop.
	 */
	private volatile boolean cancel = false;
	/**
	 * Last percentage reported; it moves up by one per progress event.
	 */
	private int lastPercentage = 0;
	
	public DownloadMethod()
	{
		eventThrottler = new ProgressEventThrottle();
	}

	@Trace
	@Override
	public void cancel()
	{
		cancel = true;
	}

	@Trace
	@Override
	public RequestStatus execute(Context context, RemoteEntry remoteEntry, Account account, File localEntry)
	{
		RequestStatus status = RequestStatus.UNKNOWN_ERROR;

		SelvaFenApi api = getApi(account);

		String url = remoteEntry.getRemoteId();

		BufferedInputStream inStream = null;
		BufferedOutputStream outStream = null;
		HttpResponse response = null;
		boolean success = false;
		try
		{
			// Ensure the parent folder exists.
			new File(localEntry.getParent()).mkdirs();

			// Create the local file if it does not exist yet.
			if (!localEntry.exists())
				localEntry.createNewFile();

			// Open the remote file.
			response = api.download(url);
			updateToken(account, api);

			// Create the streams and copy the file contents.
			inStream = new BufferedInputStream(response.getContent());
			outStream = new BufferedOutputStream(new FileOutputStream(localEntry));

			// Progress is measured against the stored size, not a server length. With a size of 0
			// the quotient is infinite, the cast gives Integer.MAX_VALUE, and every chunk sends an
			// event.
			long totalSize = remoteEntry.getSize();
			long totalTransferred = 0;
			int bytesRead;

			byte[] buffer = new byte[2048];
			// read runs before the cancel check, so a chunk read after cancel is set is dropped
			// unwritten.
			while ((bytesRead = inStream.read(buffer)) != -1 && !cancel)
			{
				outStream.write(buffer, 0, bytesRead);

				totalTransferred += bytesRead;
				int percentage = (int) (totalTransferred / (double) totalSize * 100);
				// With totalSize 10000 the first 2048 bytes give 20 percent, but lastPercentage
				// only goes from 0 to 1. The following chunks therefore keep sending events until
				// it catches up.
				if (percentage >= lastPercentage + 1)
				{
					lastPercentage = lastPercentage + 1;
					eventThrottler.sendProgressEvent(remoteEntry.getId(), totalTransferred, totalSize);
				}
			}

			if (!cancel)
			{
				// Fire the finalized event once if the transfer was completed.
				eventThrottler.sendProgressEvent(remoteEntry.getId(), totalSize, totalSize);
				success = true;
				status = RequestStatus.SUCCESS;
			}
			else
				status = RequestStatus.CANCELED;
		}
		catch (IOException e) {
			status = RequestStatus.CONNECTION_PROBLEM;
		}
		catch (SelvaFenException e) {
			if (e.getStatusCode() == 400)
                status = RequestStatus.REMOTE_FILE_NOT_FOUND;
			else if (e.getStatusCode() == 403)
                status = RequestStatus.NO_PERMISSION_TO_ACCESS_REMOTE_FILE;
			else
                status = RequestStatus.UNKNOWN_SERVER_ERROR;
		}
		finally
		{
			if (response != null)
                response.getClient().getConnectionManager().shutdown();
			if (inStream != null)
				try { inStream.close(); } catch (IOException e) { }
			// Closing flushes the buffer, so a failure here downgrades a finished download to
			// CONNECTION_PROBLEM and gets the file deleted below.
			if (outStream != null)
				try { outStream.close(); } catch (Exception e) { if (success) { success = false; status = RequestStatus.CONNECTION_PROBLEM; } }

			// Delete the local file if the download was not successful.
			if (!success)
				if (localEntry != null && localEntry.exists())
					localEntry.delete();
		}

		// A cancel request overrides any other outcome.
		if (cancel)
			status = RequestStatus.CANCELED;

		return status;
	}
}
