/*
 * Deletes a remote file or folder for an entry, over FTP(S) or SFTP depending on the entry's
 * account, and reports only SUCCESS or UNKNOWN_ERROR. The FTP branch issues a single delete or
 * remove-directory command and trusts its boolean reply. The SFTP branch empties folders first
 * through the recursive deleteDirectory helper. No local record is changed here.
 */
package com.soltevo.android.providers.impl.ftp;

import android.content.Context;

import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.IDeleteMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.Result;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.ChannelSftp.LsEntry;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;

import java.util.Vector;

import org.apache.commons.net.ftp.FTPClient;

/**
 * DeleteMethod implementation for FTP(S).
 */
class DeleteMethod extends FtpMethod implements IDeleteMethod {
	
	@Override
	public Result execute(Context context, RemoteEntry entry) {

		RequestStatus status = RequestStatus.UNKNOWN_ERROR;
		
		if (!isSFTP(entry.getAccount())) {
			
			try {
				
				String path = getPath(entry);
				FTPClient client = getFTPClient(entry.getAccount());
				
				try {
					// Delete file
					if (!entry.getFolder()) {
						boolean result = client.deleteFile(path);
						
						if (result) {
							status = RequestStatus.SUCCESS;
						}
					
					// Delete folder
					} else {
						boolean result = client.removeDirectory(path);
						
						if (result) {
							status = RequestStatus.SUCCESS;
						}
					}
				} finally {
					// Logout sits in its own try so that disconnect still runs when logout throws.
					try {
						client.logout();
					} finally {
						client.disconnect();
					}
				}
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		} else {
			try {
				
				ChannelSftp client = getSFTPClient(entry.getAccount()); 
				
				try {
					if (entry.getFolder()) {
						DeleteMethod.deleteDirectory(client, getPath(entry), true);
					} else {
						client.rm(getPath(entry));
					}				
					
					// Reached only if rm or deleteDirectory threw nothing, since SFTP failures
					// arrive as SftpException.
					status = RequestStatus.SUCCESS;
				} finally {
					disconnect(client);
				}
				
				
				
			} catch (JSchException e) {
				e.printStackTrace();
			} catch (SftpException e) {
				e.printStackTrace();
			}
		}
		
		return new Result(status);
	}
	
	/**
	 * Removes a remote folder bottom-up, its children first and then the folder itself, so the
	 * final rmdir acts on an empty folder. Child paths are built by appending names, so path is
	 * expected to end in "/": "/a/" holding file x and folder b runs rm "/a/x", recurses into
	 * "/a/b/", then rmdir "/a". The recursive argument is not read.
	 */
	public static void deleteDirectory(ChannelSftp sftpChannel, String path, boolean recursive) throws SftpException {
	    // Subdirectories are always deleted recursively
	    Vector<LsEntry> entries = sftpChannel.ls(path);
	    for (LsEntry entry : entries) {
	        // Skipping "." and ".." keeps the walk from recursing into the same folder or its
	        // parent.
	        if (!entry.getFilename().equals("..") && !entry.getFilename().equals(".")) {
	            SftpATTRS attrs = entry.getAttrs();
	            if (attrs.isDir()) {
	                DeleteMethod.deleteDirectory(sftpChannel, path + entry.getFilename() + "/", true);
	            } else {
	                sftpChannel.rm(path + entry.getFilename());
	            }
	        }
	    }
	    sftpChannel.rmdir(path.endsWith("/") ? path.substring(0, path.length() - 1) : path);
	}
	
}
