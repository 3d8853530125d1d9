package com.soltevo.android.providers.impl.dropbox;

import android.content.Context;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxLocalStorageFullException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/*
 * This class manages downloading a remote file from Dropbox to a local file
 */
@EBean
public class DownloadMethod extends DropboxMethod implements ITransferMethod {

	/**
	 * Never reset, so once cancel() has been called, every later execute on this instance ends as
	 * CANCELED.
	 */
	private volatile boolean cancel = false;
	private ProgressEventThrottle eventThrottler = new ProgressEventThrottle();
	
	@Override
	@Trace
	public void cancel() {
		cancel = true;
	}

	/*
	 * Execute the download method
	 */
	@Override
	@Trace
	public RequestStatus execute(
			Context context, 
			RemoteEntry remoteEntry, 
			Account account, 
			File localEntry) {

		DropboxAPI<AndroidAuthSession> dropboxAPI = getApiForAccount(remoteEntry.getAccount());
		BufferedInputStream dropboxInputStream = null;
	    BufferedOutputStream localOutputStream = null;
	    RequestStatus result = RequestStatus.UNKNOWN_ERROR;
	    boolean success = false;

	    // Open a file to write into. Create the required directories if they don't yet exist
	    try {
	        
	    	// A file with no parent path makes this throw NullPointerException, which ends up as
	    	// UNKNOWN_ERROR.
	    	new File(localEntry.getParent()).mkdirs();
	        if (!localEntry.exists()) {
               localEntry.createNewFile();
            }
	        

	        // Opening the stream truncates any existing content at this path.
	        FileOutputStream fileOutputStream = new FileOutputStream(localEntry);
	        localOutputStream = new BufferedOutputStream(fileOutputStream);
	        DropboxAPI.DropboxInputStream dropBoxStream = dropboxAPI.getFileStream(remoteEntry.getRemoteId(), null);
	        
	        dropboxInputStream = new BufferedInputStream(dropBoxStream);
	        
	        long length = remoteEntry.getSize();
	        long bytesTransfered = 0;
	        byte[] data = new byte[2048]; 	 // 2K buffer;
	        int bytesRead = 0;
	        int progress = 0;
	        int lastProgress = 0;
	        while ((bytesRead = dropboxInputStream.read(data)) != -1) {
	        	
	        	// Have we been trying to cancel the request
	        	if (cancel) {
		    		result = RequestStatus.CANCELED;
	            	break;
	        	}

	        	localOutputStream.write(data, 0, bytesRead);
	        	bytesTransfered += bytesRead;
	        	
	        	// Calculate the transfer progress and update the event throttler (this will post events if necessary)
	        	progress = (int)(((((double)bytesTransfered/(double)length) * 100.0)));
	        	// lastProgress rises by one per chunk. For example, with length 10,000, a
	        	// 2048-byte chunk jumps progress to 20, so events fire on each following chunk
	        	// until lastProgress catches up. With length 0 the ratio is infinite, the cast
	        	// gives Integer.MAX_VALUE, and every chunk sends an event.
	        	if (progress >= lastProgress + 1) {
	        		lastProgress++;
	        		eventThrottler.sendProgressEvent(remoteEntry.getId(), bytesTransfered, length);
	        	}
	        }

	        if (!cancel) {
	            localOutputStream.flush();
	            result = RequestStatus.SUCCESS;
	            // Sent even if no per-chunk event fired, which covers an empty file.
	            eventThrottler.sendProgressEvent(remoteEntry.getId(), length, length); // Send completion event in this case, so we guarantee one
	            success = true;
	        }
	        
	    } catch (FileNotFoundException e) {
	    	result = RequestStatus.LOCAL_FILE_NOT_FOUND;
	    } catch (DropboxUnlinkedException e) {
	        // The AuthSession wasn't properly authenticated or user unlinked.
	    	result = RequestStatus.USER_DISALLOWED_CLOUDII;
	    } catch (DropboxLocalStorageFullException e) {
	        // The local quota was full.
	    	result = RequestStatus.UNKNOWN_ERROR;
	    } catch (DropboxServerException e) {
	    	// The server rejected the request.
	    	switch (e.error) {
	    		case DropboxServerException._404_NOT_FOUND:
	    			result = RequestStatus.REMOTE_FILE_NOT_FOUND;
	    			break;
	    		
	    		case DropboxServerException._406_NOT_ACCEPTABLE:
	    			result = RequestStatus.UNKNOWN_SERVER_ERROR;
	    			break;
	    			
				default:
					result = RequestStatus.UNKNOWN_SERVER_ERROR;
					break;
	    	}
	    } catch (DropboxIOException e) {
	    	result = RequestStatus.CONNECTION_PROBLEM;
	    } catch (DropboxException e) {
	        // Unknown error.
	    	result = RequestStatus.UNKNOWN_SERVER_ERROR;
	    } catch (IOException e) {
	    	// Local write failures also arrive here, so they are reported as CONNECTION_PROBLEM.
	    	result = RequestStatus.CONNECTION_PROBLEM;
	    } catch (Exception e) {
	    	result = RequestStatus.UNKNOWN_ERROR;
	    } finally {

	    	// This runs on every path, including early exceptions before any stream opened.
	    	dropboxAPI.getSession().getHttpClient().getConnectionManager().shutdown();
	    	
	    	if (dropboxInputStream != null)
		    	try {
					dropboxInputStream.close();
				} catch (IOException e) {
				}
	    	
	    	if (localOutputStream != null)
		    	try {
		    		localOutputStream.close();
				} catch (Exception e) {
				}

	    	// Remove the partial local file if the download did not succeed
	    	if ((!success) && (localEntry != null) && (localEntry.exists())) {
	    		localEntry.delete();
	    	}
	    }
	    
	    // Has the request been canceled (overrule the result code in this case)
	    if (cancel) {
	    	result = RequestStatus.CANCELED;
	    }

	    return result;
	}
}
