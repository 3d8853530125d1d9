/*
 * Uploads one local file into a folder of an FTP or SFTP account, picking the protocol from the
 * account and streaming the file to a remote output stream in 2048-byte chunks. Both branches
 * share the same copy loop, a volatile cancel flag that another thread may set through cancel(),
 * and a throttle that receives progress events. An event is sent each time the whole-number
 * percentage climbs past the last reported step. Failures are mapped to RequestStatus values, and
 * a final check turns any result into CANCELED once the flag is set.
 */
package com.soltevo.android.providers.impl.ftp;

import android.content.Context;

import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.ProgressEventThrottle;
import com.soltevo.android.providers.methods.ITransferMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.SftpException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.http.auth.AuthenticationException;

public class UploadMethod extends FtpMethod implements ITransferMethod {

	/**
	 * Written by cancel() from another thread and read inside the copy loops, which is why it is
	 * volatile; nothing here resets it, so an instance stays canceled once cancel() has been
	 * called.
	 */
	private volatile boolean cancel = false;
	private ProgressEventThrottle eventThrottler = new ProgressEventThrottle();

	@Override
	public void cancel() {
		cancel = true;
	}

	@Override
	public RequestStatus execute(Context context, RemoteEntry destinationFolder, Account account, File localEntry) {
		RequestStatus resultStatus = RequestStatus.UNKNOWN_ERROR;
		if (!isSFTP(account)) {
			try {
				FTPClient ftpClient = getFTPClient(account);
				String path = getPath(destinationFolder, localEntry.getName(), false);
	
				// Commons Net returns null here when the transfer cannot be started, which is why
				// remote is null-checked before closing and before completePendingCommand.
				OutputStream remote = ftpClient.storeFileStream(path);
				FileInputStream inputStream;
				try {
					inputStream = new FileInputStream(localEntry);
				} catch (IOException e) {
					if (remote != null) {
						remote.close();
					}
					ftpClient.logout();
					ftpClient.disconnect();
					throw e;
				}
				try {
					long totalBytes = localEntry.length();
					long bytesCount = 0;
					// lastStep goes up by exactly one per event, so it can trail the real
					// percentage. For example, with a 10 000-byte file the first chunk gives 20%,
					// lastStep moves from 0 to 1 and an event is sent; every following chunk sends
					// another event, since lastStep only reaches 2, 3, 4 and so on.
					int lastStep = 0;
					
					byte[] bytesIn = new byte[2048];
					int read = 0;
					while ((read = inputStream.read(bytesIn)) != -1) {
						if (cancel) {
							resultStatus = RequestStatus.CANCELED;
							break;
						}
						remote.write(bytesIn, 0, read);
						bytesCount += read;
						int percentComplete = (int) ((bytesCount / (double) totalBytes) * 100);
						if(percentComplete >= lastStep + 1) {
							lastStep +=1;
							eventThrottler.sendProgressEvent(bytesCount, totalBytes);
						}
					}
					// a cancellation is restored by the check at the end
					resultStatus = RequestStatus.SUCCESS;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (remote != null) {
						remote.close();
					}
					inputStream.close();
					// completePendingCommand reads the server's final reply to the store and has
					// to come after the stream is closed; a false reply turns SUCCESS into
					// NO_PERMISSION_TO_ACCESS_REMOTE_FILE and leaves any other status as it is.
					boolean success = remote != null && ftpClient.completePendingCommand();
					if (!success) {
						if (resultStatus == RequestStatus.SUCCESS) {
							resultStatus = RequestStatus.NO_PERMISSION_TO_ACCESS_REMOTE_FILE;
						}
					}
					ftpClient.logout();
					ftpClient.disconnect();
				}
			} catch (AuthenticationException e) {
				resultStatus = RequestStatus.NO_PERMISSION_TO_ACCESS_REMOTE_FILE;
			} catch (IOException e) {
				e.printStackTrace();
				// Lands here on client setup or storeFileStream failures, a local file that cannot
				// be opened (rethrown above), or errors while closing streams.
				resultStatus = RequestStatus.NO_PERMISSION_TO_ACCESS_REMOTE_FOLDER;
			}
		} else {
			try {
				ChannelSftp sftpChannel = getSFTPClient(account);
				String path = getPath(destinationFolder, localEntry.getName(), false);
		
				// The SFTP branch has no completion check like the FTP one, so its status comes
				// from the copy loop alone.
				OutputStream remote = sftpChannel.put(path);
				FileInputStream inputStream;
				try {
					inputStream = new FileInputStream(localEntry);
				} catch (IOException e) {
					remote.close();
					disconnect(sftpChannel);
					throw e;
				}
				try {
					long totalBytes = localEntry.length();
					long bytesCount = 0;
					int lastStep = 0;
					
					byte[] bytesIn = new byte[2048];
					int read = 0;
					while ((read = inputStream.read(bytesIn)) != -1) {
						if (cancel) {
							resultStatus = RequestStatus.CANCELED;
							break;
						}
						remote.write(bytesIn, 0, read);
						bytesCount += read;
						int percentComplete = (int) ((bytesCount / (double) totalBytes) * 100);
						if(percentComplete >= lastStep + 1) {
							lastStep +=1;
							eventThrottler.sendProgressEvent(bytesCount, totalBytes);
						}
					}
					// a cancellation is restored by the check at the end
					resultStatus = RequestStatus.SUCCESS;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					remote.close();
					inputStream.close();
					disconnect(sftpChannel);
				}
			} catch (JSchException e) {
				e.printStackTrace();
			} catch (SftpException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// Applies whenever cancel() was called, even after the last chunk was written, and
		// overrides SUCCESS or an error status alike.
		if (cancel) {
			resultStatus = RequestStatus.CANCELED;
		}
		return resultStatus;
	}
	
}
