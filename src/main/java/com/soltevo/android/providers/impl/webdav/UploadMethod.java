/*
 * Uploads a local file over WebDAV with a PUT and, when it succeeds and was not cancelled, saves a
 * new file RemoteEntry under the given parent. It first sends a priming PUT with a OneByteRequest
 * body and Expect: 100-continue, deletes that resource if the PUT succeeded, then sends the real
 * PUT reusing the priming request's auth state and params. cancel() may be called from another
 * thread: it sets a volatile flag and aborts the current PUT on a new thread, and execute reports
 * CANCELED whenever the flag is set by its end. Progress goes through a listener that forwards to
 * a ProgressEventThrottle.
 */
package com.soltevo.android.providers.impl.webdav;

import android.content.Context;

import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.ProgressEventThrottle;
import com.soltevo.android.providers.methods.ITransferMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.selvafen.file.IUploadProgressListener;

import java.io.File;
import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.jackrabbit.webdav.client.methods.PutMethod;

public class UploadMethod extends WebDavMethod implements ITransferMethod {
	/**
	 * Volatile because cancel() reads it from another thread; it holds the priming PUT first and
	 * the upload PUT after.
	 */
	private volatile PutMethod put;

	private volatile boolean cancel = false;

	/**
	 * Raised by one per progress event sent, so progress events step one percent at a time.
	 */
	private int lastPercentage = 0;
	private ProgressEventThrottle eventThrottler;

	public UploadMethod() {
		eventThrottler = new ProgressEventThrottle();
	}

	@Override
	public void cancel() {
		cancel = true;
		final Thread t = new Thread(new Runnable() {
			public void run() {
				final PutMethod current = put;
				if (current != null) {
					current.abort();
				}
			}

		});
		t.start();
	}

	@Override
	public RequestStatus execute(Context context, RemoteEntry parent, Account account, File file) {
		RequestStatus requestStatus = RequestStatus.UNKNOWN_ERROR;
		long totalSize;
		totalSize = file.length();

		String path = getWebDavPath()+"/";

		RemoteEntry p = parent;
		if (p != null) {
			path = encode(parent.getName());
			path = "";
			// Walking parent links up to the root prepends each encoded name with a '/', e.g.
			// parent "b" under "a" gives "b/", then "a/b/".
			while (p != null) {
				path = encode(p.getName()) + "/" + path;
				p = p.getParent();
			}
		}

		path = path + encode(file.getName());
		// The remote id is the same relative path, without the base URL.
		String newRemoteId = path;
		String url = getBaseUrl(account, path);
		put = new PutMethod(url);

		try {

			//prime webdav for upload
			put.getParams().setBooleanParameter(HttpMethodParams.USE_EXPECT_CONTINUE, true);
			HttpClient client = getModernClient(account);

			// The priming response's status decides only whether the placeholder is deleted; the
			// DELETE's own status is not checked.
			put.setRequestEntity(new OneByteRequest());
			int status = client.executeMethod(put);

			if (status >= 200 && status < 400) {
				org.apache.jackrabbit.webdav.client.methods.DeleteMethod del = new org.apache.jackrabbit.webdav.client.methods.DeleteMethod(url);
				client.executeMethod(del);
			}

			IUploadProgressListener progressListener = new IUploadProgressListenerImpl(parent, totalSize);
			RequestEntity requestEntity = new CopyOfFileEntityWithProgressbar(file, null, progressListener);

			PutMethod primingPut = put;
			// A fresh PutMethod is needed for the real upload; copying the host auth scheme, auth
			// flags and params from the priming request lets it reuse the auth state that request
			// reached.
			put = new PutMethod(url);
			put.getHostAuthState().setAuthScheme(primingPut.getHostAuthState().getAuthScheme());
			put.getHostAuthState().setAuthAttempted(primingPut.getHostAuthState().isAuthAttempted());
			put.getHostAuthState().setAuthRequested(primingPut.getHostAuthState().isAuthRequested());
			put.setParams(primingPut.getParams());
			put.setRequestEntity(requestEntity);
			// If cancel() ran before this point the upload is skipped, status keeps the priming
			// result, and CANCELED is reported at the end.
			if (!cancel) {
				status = client.executeMethod(put);
			}

			if (status >= 200 && status <= 399) {
				if (cancel) {
					requestStatus = RequestStatus.CANCELED;
				} else {
					// REMOTE ENTRY CREATED HERE
					RemoteEntry e = new RemoteEntry();
					e.setUpdatedAt(System.currentTimeMillis());
					e.setRemoteModifiedAt(System.currentTimeMillis());
					e.setDeleted(false);
					e.setVirtualFolder(false);
					e.setName(file.getName());
					e.setRemoteId(newRemoteId);
					e.setProviderId(getProviderId());
					e.setSize(file.length());
					e.setAccount(account);
					e.setCreatedAt(System.currentTimeMillis());
					e.setFolder(false);
					e.setHasThumbnail(false);
					// The saved entry's uid comes from DaoHelper.generateRemoteEntryUID rather
					// than getUniqueEntryId as in the listing.
					e.setUId(DaoHelper.generateRemoteEntryUID(e));
					e.setParent(parent);

					DaoHelper.save(e, e.getId());
					requestStatus = RequestStatus.SUCCESS;
				}

			} else {
				requestStatus = RequestStatus.UNKNOWN_ERROR;
			}

		} catch (IOException e) {
			// An abort from cancel() can surface here as an IOException; the check below still
			// turns the result into CANCELED.
			requestStatus = RequestStatus.CONNECTION_PROBLEM;
			e.printStackTrace();
		}

		// The flag overrides any other outcome, so a cancel arriving after the entry was saved
		// still reports CANCELED.
		if (cancel)
			requestStatus = RequestStatus.CANCELED;
		return requestStatus;
	}

	private final class IUploadProgressListenerImpl implements IUploadProgressListener {
		private final RemoteEntry entry;
		private final long length;

		public IUploadProgressListenerImpl(RemoteEntry entry, long length) {
			this.entry = entry;
			this.length = length;
		}

		@Override
		public void updateTransferred(long transferred) {
			// E.g. with length 1000 and lastPercentage 10, transferred 125 gives 12.5, and since
			// 12 > 11 one event is sent and lastPercentage becomes 11.
			double percentage = ((double) transferred / (double) length) * 100;
			if ((int) percentage > (UploadMethod.this.lastPercentage + 1)) {
				UploadMethod.this.lastPercentage++;
				UploadMethod.this.eventThrottler.sendProgressEvent(transferred, length);
			}
		}
	}

}
