/*
 * Uploads a local file into a Dropbox folder, overwriting any file of the same name, and saves the
 * server's entry as a local RemoteEntry. execute runs the transfer on the calling thread while
 * cancel may be called from another; the two share the volatile cancel flag and upload request.
 * Progress callbacks reach the throttle at most once per percentage step, and every exit ends in a
 * RequestStatus, with CANCELED taking priority over any other outcome once cancel has been called.
 */
package com.soltevo.android.providers.impl.dropbox;

import android.content.Context;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.ProgressListener;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxFileSizeException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxParseException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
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

public class UploadMethod extends DropboxMethod implements ITransferMethod {
	
	/**
	 * Volatile because cancel() writes the flag and reads the request from another thread while
	 * execute uses them.
	 */
	private volatile boolean cancel = false;
	private volatile DropboxAPI.UploadRequest uploadRequest;
	

	/**
	 * Highest percentage reported so far; it rises by one per qualifying callback, so a jump from
	 * 0 to 50 percent reports 1 first and catches up on later callbacks.
	 */
	private int lastPercentage = 0;
	private ProgressEventThrottle eventThrottler = new ProgressEventThrottle();

	@Override
	public void cancel() {
		cancel = true;
		// The abort runs on its own thread so cancel returns at once; if the request is not yet
		// created, the flag alone stops the upload at the check before upload().
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if(uploadRequest != null){
					uploadRequest.abort();
				}
			}
		}).start();
	}
	
	@Override
	public RequestStatus execute(Context context, RemoteEntry targetFolder, Account account, File file) {
		RequestStatus result = RequestStatus.UNKNOWN_ERROR;
		FileInputStream inputStream = null;
		
		try {
			DropboxAPI<AndroidAuthSession> api = getApiForAccount(account);
			String path = targetFolder != null ? targetFolder.getRemoteId() : "/";
			// A null folder means the root; a slash is added unless present, so "/Photos" and
			// "a.jpg" give "/Photos/a.jpg".
			path = path.charAt(path.length()-1) != '/' ? path +"/" : path;
			path = path + file.getName();

			inputStream = new FileInputStream(file);
			//Perform upload request and inject callback for progress report.
			uploadRequest = api.putFileOverwriteRequest(path, inputStream, file.length(),
					new ProgressListener() {

						@Override
						public void onProgress(long bytes, long total) {
							int percent = (int) ((bytes / (double) total) * 100d);
							if( percent >= lastPercentage +1){
								lastPercentage++;
								eventThrottler.sendProgressEvent(bytes, total);
							}
						}});

			
			DropboxAPI.Entry uploadedEntry = cancel ? null : uploadRequest.upload();
			
			// Checked again after upload returns, so a cancel during the transfer skips saving the
			// entry.
			if(!cancel){
				RemoteEntry remoteEntry = toRemoteEntry(uploadedEntry, targetFolder, account);
				DaoHelper.save(remoteEntry, remoteEntry.getId());
				result = RequestStatus.SUCCESS;
			}else{
				result = RequestStatus.CANCELED;
			}
			
		} catch (DropboxUnlinkedException e) {
			result = RequestStatus.USER_DISALLOWED_CLOUDII;
		} catch (DropboxIOException e) {
			result = RequestStatus.CONNECTION_PROBLEM;
		} catch (IllegalArgumentException e) {
			result = RequestStatus.ILLEGAL_FILENAME;
		} catch (DropboxServerException e) {
			switch (e.error) {
			case DropboxServerException._403_FORBIDDEN:
				result = RequestStatus.NO_PERMISSION_TO_ACCESS_REMOTE_FOLDER;
				break;
			case DropboxServerException._404_NOT_FOUND:
				result = RequestStatus.LOCAL_FILE_NOT_FOUND;
				break;
			case DropboxServerException._507_INSUFFICIENT_STORAGE:
				result = RequestStatus.REMOTE_QUOTA_EXCEEDED;
				break;
			case DropboxServerException._400_BAD_REQUEST:
				result = RequestStatus.ILLEGAL_FILENAME;
				break;
			default:
				result = RequestStatus.UNKNOWN_SERVER_ERROR;
				break;
			}
		} catch (DropboxFileSizeException e) {
			result = RequestStatus.ILLEGAL_FILENAME;
		} catch (DropboxParseException e) {
			result = RequestStatus.UNKNOWN_ERROR;
		} catch (DropboxPartialFileException e) {
			result = RequestStatus.CONNECTION_PROBLEM;
		} catch (DropboxException e) {
			result = RequestStatus.UNKNOWN_SERVER_ERROR;
		} catch (FileNotFoundException e) {
			result = RequestStatus.LOCAL_FILE_NOT_FOUND;
		} finally{
			// The stream is closed on every path, and a close failure does not change the status.
			if(inputStream != null)
				try {
					inputStream.close();
				} catch (IOException e) {
					//Ignored
				}
		}
		
		// Overrides whatever status the try or catch blocks set, so any exception thrown after
		// cancel is reported as CANCELED.
		if(cancel){
			result = RequestStatus.CANCELED;
		}
		
		return result;
	}
	
	

	
	
}
