/*
 * Downloads a remote entry into a local file over FTP(S) or SFTP, copying in 2 KB chunks and
 * posting progress events keyed by the entry id. Another thread can stop the copy through cancel,
 * which sets a volatile flag checked after every read. A canceled run ends as CANCELED however its
 * branch finished. The local parent folders are created first, and each branch closes its streams
 * and client in finally.
 */
package com.soltevo.android.providers.impl.ftp;

import android.content.Context;

import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.ProgressEventThrottle;
import com.soltevo.android.providers.methods.ITransferMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.Trace;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSchException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.http.auth.AuthenticationException;

/**
 * DownloadMethod implementation for FTP(S).
 */
@EBean
public class DownloadMethod extends FtpMethod implements ITransferMethod {

	/**
	 * Written by cancel on another thread and read by the copy loops; volatile makes the write
	 * visible to them. Nothing here clears it, so a later execute on the same instance also ends
	 * as CANCELED.
	 */
	private volatile boolean cancel = false;
	private int lastPercentage = 0;
	
	private ProgressEventThrottle eventThrottler = new ProgressEventThrottle();
	
	@Override
	@Trace
	public void cancel() {
		cancel = true;
	}
	
	@Override
	@Trace
	public RequestStatus execute(Context context, RemoteEntry entry, Account account, File localFile) {

		RequestStatus status = RequestStatus.UNKNOWN_ERROR;
		localFile.getParentFile().mkdirs();
		
		if (!isSFTP(account)) {
		
			try {
				
				FTPClient client = getFTPClient(account);
				
				String path = getPath(entry);
				InputStream in = null;
				FileOutputStream out = null;
				
				// retrieveFileStream returns null when the transfer cannot start; the read then
				// throws, the catch below prints it and the status stays UNKNOWN_ERROR.
				try {				
					in = client.retrieveFileStream(path);
					out = new FileOutputStream(localFile);
					long size = entry.getSize();
					long totalRead = 0;
					int lastPercentage = 0;
					
					byte[] buffer = new byte[2048];
					int bytesRead;
					// The read happens before the cancel check, so the chunk read when cancel is
					// seen is dropped, not written.
					while ((bytesRead = in.read(buffer)) != -1 && !cancel) {
					    out.write(buffer, 0, bytesRead);
						
					    totalRead += bytesRead;
						
						// Percent of entry.getSize(), e.g. 4096 of 10000 bytes gives 40. A size of
						// 0 makes the ratio infinite, which casts to Integer.MAX_VALUE, so every
						// chunk then sends an event.
						int percentageNew = (int) (((double) totalRead / (double) size) * 100.0D);
		                	
		                if (percentageNew >= lastPercentage + 1) {
		                	// The counter rises by one per event, not to percentageNew, so after a
		                	// jump from 0 to 40 percent each following chunk also sends an event
		                	// until the counter catches up.
		                	lastPercentage++;
		                	
		                	eventThrottler.sendProgressEvent(entry.getId(), totalRead, size);
		                }
					}
					
					if (!cancel) {
						// Set status
						status = RequestStatus.SUCCESS;
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					
					// Finish up successful or not
					if (out != null) out.close();
					if (in != null) in.close();
					
					// Commons-net needs completePendingCommand after a retrieve stream is closed
					// to read the server's final reply; a negative reply turns a finished copy
					// into NO_PERMISSION_TO_ACCESS_REMOTE_FILE.
					if (in != null && !client.completePendingCommand() && status == RequestStatus.SUCCESS) {
						status = RequestStatus.NO_PERMISSION_TO_ACCESS_REMOTE_FILE;
					}
					
					// Logout and disconnect
					client.logout();
					client.disconnect();
				}
				
				
			} catch (AuthenticationException e) {
				status = RequestStatus.NO_PERMISSION_TO_ACCESS_REMOTE_FILE;
			} catch (IOException e) {
				e.printStackTrace();
				// Also reached when closing the streams or logging out in the finally throws,
				// which replaces any SUCCESS already set.
				status = RequestStatus.NO_PERMISSION_TO_ACCESS_REMOTE_FOLDER;
			}
		
		} else {
			try {
				
				
				ChannelSftp client = getSFTPClient(account);
				String path = getPath(entry);
				InputStream in = null;
				FileOutputStream out = null;
				try {				
					in = client.get(path);
					out = new FileOutputStream(localFile);
					long size = entry.getSize();
					long totalRead = 0;
					int lastPercentage = 0;
					
					byte[] buffer = new byte[2048];
					int bytesRead;
					while ((bytesRead = in.read(buffer)) != -1 && !cancel) {
					    out.write(buffer, 0, bytesRead);
						
					    totalRead += bytesRead;
						
						int percentageNew = (int) (((double) totalRead / (double) size) * 100.0D);
		                	
		                if (percentageNew >= lastPercentage + 1) {
		                	lastPercentage++;
		                	
		                	eventThrottler.sendProgressEvent(entry.getId(), totalRead, size);
		                }
					}
					
					if (!cancel) {
						// Set status
						status = RequestStatus.SUCCESS;
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					
					// Finish up successful or not
					if (out != null) out.close();
					if (in != null) in.close();
					
					// Disconnect
					disconnect(client);
					
				}
				
				
				
			} catch (JSchException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// A cancel overrides every other outcome, including errors caught above.
		if (cancel) {
			status = RequestStatus.CANCELED;
		}
		
		return status;
	}
	
}
