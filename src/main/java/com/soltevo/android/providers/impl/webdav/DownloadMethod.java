/*
 * Downloads a remote entry to a local file with an HTTP GET, sending progress events and allowing
 * cancellation from another thread. execute keeps the running request in a volatile field so that
 * cancel can abort it, and it checks the cancel flag between chunks. Any result other than success
 * deletes the target file. A set cancel flag always turns the returned status into CANCELED.
 */
package com.soltevo.android.providers.impl.webdav;

import android.content.Context;

import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.ProgressEventThrottle;
import com.soltevo.android.providers.methods.ITransferMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.Trace;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.http.client.methods.HttpGet;

@EBean
public class DownloadMethod extends WebDavMethod implements ITransferMethod {

	/**
	 * Built for each download but never executed; it is only aborted.
	 */
	private HttpGet get;
	private volatile GetMethod getMethod;
	/**
	 * Set by cancel on the caller's thread and read by the download loop.
	 */
	private volatile boolean cancel;
	/**
	 * Percentage already reported. Each chunk that reaches at least one more percent advances it
	 * by exactly one and sends an event.
	 */
	private int lastPercentage;
	private ProgressEventThrottle eventThrottler;

	{
		cancel = false;
		lastPercentage = 0;
		eventThrottler = new ProgressEventThrottle();
	}

	@Override
	@Trace
	public void cancel() {
		cancel = true;
		final DownloadMethod me = this;

		// Aborting runs on a new thread so cancel returns at once; aborting the running GET makes
		// its pending read fail.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (me.get != null) {
					me.get.abort();
				}
				GetMethod running = me.getMethod;
				if (running != null) {
					running.abort();
				}
			}
		}).start();
	}

	@Override
	@Trace
	public RequestStatus execute(Context context, RemoteEntry item, Account account, File file) {
		RequestStatus status = RequestStatus.UNKNOWN_ERROR;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;

		String url = getBaseUrl(account, item.getRemoteId());

		get = new HttpGet(url);

		GetMethod reqGet = new GetMethod(url);
		getMethod = reqGet;
		
		boolean success = false;

		try {
			file.getParentFile().mkdirs();

			// The file is created up front. Every path that does not succeed, the early return
			// included, deletes it again in the finally block.
			if (!file.exists())
				file.createNewFile();
			
			HttpClient client = getModernClient(account);
			
			int responseCode = client.executeMethod(reqGet);

			if (responseCode < 200 || responseCode >= 300) {
				reqGet.releaseConnection();
				return RequestStatus.UNKNOWN_ERROR;
			}
								
			long allBytesCount = reqGet.getResponseContentLength();
			
			InputStream response = reqGet.getResponseBodyAsStream();
			
			response = new ConsumingInputStream(response, allBytesCount);

			bis = new BufferedInputStream(response);
			bos = new BufferedOutputStream(new FileOutputStream(file));

			// Progress is measured against the size stored on the entry, not against the
			// response's content length.
			long allBytes = item.getSize();
			long bytesRead = 0;
			int total = 0;

			byte[] buffer = new byte[2048];

			while((total = bis.read(buffer)) != -1) {					
				// When cancel is seen, the chunk just read is not written.
				if (cancel)
					break;

				bos.write(buffer, 0, total);

				bytesRead += total;

				// Example: with a size of 10000 and 2048 bytes read, this gives 20; with
				// lastPercentage at 0 an event is sent and it becomes 1. A size of 0 gives an
				// infinite ratio, cast to Integer.MAX_VALUE, so every chunk sends an event.
				int currentPercentage = (int)(bytesRead / ((double)allBytes) * 100d);

				if (currentPercentage >= lastPercentage + 1) {
					lastPercentage++;
					eventThrottler.sendProgressEvent(item.getId(), bytesRead, allBytes);
				}
			}

			if (!cancel) {
				eventThrottler.sendProgressEvent(item.getId(), allBytes, allBytes);

				status = RequestStatus.SUCCESS;
				success = true;				
			} else
				status = RequestStatus.CANCELED;

			reqGet.releaseConnection();
		} catch (IOException e) {
			status = RequestStatus.CONNECTION_PROBLEM;
		} finally {
			if (get != null) {
				try {
					get.abort();
				} catch (Exception e) {}
			}

			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (bos != null) {
				try {
					bos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (!success && file != null && file.exists()) {
				file.delete();
			}
		}

		// An abort during a read ends in an IOException and CONNECTION_PROBLEM; this check reports
		// that case as CANCELED instead.
		if (cancel)
			status = RequestStatus.CANCELED;

		return status;
	}
}
