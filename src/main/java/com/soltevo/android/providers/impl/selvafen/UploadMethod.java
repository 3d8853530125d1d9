/*
 * Uploads a local file into a remote folder and records it locally as a new RemoteEntry. execute
 * creates the file on the service and streams its bytes through a shared HttpPut. It then saves
 * the refreshed token and builds and saves the entry. cancel may run on another thread: it sets a
 * flag and aborts the HttpPut. execute reports CANCELED whenever that flag is set at the end.
 */
package com.soltevo.android.providers.impl.selvafen;

import android.content.Context;

import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.ProgressEventThrottle;
import com.soltevo.android.providers.methods.ITransferMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.selvafen.SelvaFenApi;
import com.selvafen.SelvaFenException;
import com.selvafen.file.IUploadProgressListener;

import java.io.File;
import java.io.IOException;

import org.apache.http.client.methods.HttpPut;

public class UploadMethod extends SelvaFenMethod implements ITransferMethod {

	/**
	 * Volatile because cancel's thread reads it while execute assigns it.
	 */
	private volatile HttpPut put;
	
	private int lastPercentage = 0;
	private volatile boolean cancel = false;
	private ProgressEventThrottle eventThrottler = new ProgressEventThrottle();

	@Override
	public void cancel() {
		cancel = true;
		// The abort runs on its own thread, so the caller of cancel does not wait for it.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if (put != null) {
					put.abort();
				}
			}
		}).start();
	}

	@Override
	public RequestStatus execute(Context context, RemoteEntry remoteFolder, Account account, File file) {
		RequestStatus status = RequestStatus.UNKNOWN_ERROR;
		SelvaFenApi api = getApi(account);

		put = new HttpPut();
		
		// A null remoteFolder skips the upload and returns UNKNOWN_ERROR, or CANCELED if cancel
		// was called.
		if (remoteFolder != null) {
		    try {
		    	String file_url = getRefUrl(remoteFolder);
		    	
		    	IUploadProgressListener progressListener = new IUploadProgressListenerImpl(file.length());

		    	String url = api.createFile(file_url, file.getName());
		    	// This "/data" suffix is the one getRefUrl strips from file ids, and the same URL
		    	// becomes the entry's remote id below.
		    	api.uploadFileData(url + "/data", file, progressListener, put);
		    	updateToken(account, api);
		    	
		    	RemoteEntry entry = new RemoteEntry();
		    	entry.setUpdatedAt(System.currentTimeMillis());
		    	entry.setRemoteModifiedAt(System.currentTimeMillis());
		    	entry.setDeleted(false);
		    	entry.setVirtualFolder(false);
		    	entry.setName(file.getName());
		    	entry.setRemoteId(url + "/data");
		    	entry.setProviderId(getProviderId());
		    	entry.setSize(file.length());
		    	entry.setAccount(account);
		    	entry.setCreatedAt(System.currentTimeMillis());
		    	entry.setFolder(false);
		    	entry.setHasThumbnail(false);
		    	entry.setUId(DaoHelper.generateRemoteEntryUID(entry));
		    	entry.setParent(remoteFolder);
                DaoHelper.save(entry, entry.getId());

		    	status = RequestStatus.SUCCESS;
			} catch (IOException e) {
		    	status = RequestStatus.CONNECTION_PROBLEM;
			} catch (SelvaFenException e) {
				if (e.getStatusCode() == 403) {
			    	status = RequestStatus.NO_PERMISSION_TO_ACCESS_REMOTE_FILE;
				} else if (e.getStatusCode() == 400) {
					status = RequestStatus.ILLEGAL_FILENAME;
				} else {
					status = RequestStatus.UNKNOWN_SERVER_ERROR;
				}
			}
	    }
		// The flag overrides any earlier status, including SUCCESS after the entry has already
		// been saved.
		if (cancel) {
			status = RequestStatus.CANCELED;
		}
		return status;
	}

	private final class IUploadProgressListenerImpl implements IUploadProgressListener {

		private final long length;

		public IUploadProgressListenerImpl(long length) {
			this.length = length;
		}
		
		@Override
		public void updateTransferred(long transferredBytes) {
			double length2 = length;
			int p = (int) ((double) transferredBytes / length2 * 100);
			// Each passing call raises lastPercentage by only one. For a 1000-byte file, 30 bytes
			// give p = 3, which beats 0 + 1, so lastPercentage becomes 1 and one event is sent.
			if (p > lastPercentage + 1) {
				lastPercentage++;
				eventThrottler.sendProgressEvent(transferredBytes, this.length);
			}
		}
	}
}
