/*
 * Creates a folder on an FTP(S) or SFTP server below a parent entry and, once the server has made
 * it, records it locally as a RemoteEntry for the account. The protocol is chosen by isSFTP, and
 * each branch opens its own client from the inherited helpers and closes it in a finally block.
 * The returned CreateFolderResult carries the saved entry with SUCCESS, or a null entry with
 * UNKNOWN_ERROR when creation failed or an exception was caught and printed.
 */
package com.soltevo.android.providers.impl.ftp;

import android.content.Context;

import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.ICreateFolderMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.CreateFolderResult;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.SftpException;

import java.io.IOException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.http.auth.AuthenticationException;

/**
 * CreateFolderMethod implementation for FTP(S).
 */
class CreateFolderMethod extends FtpMethod implements ICreateFolderMethod {
	
	@Override
	public CreateFolderResult execute(Context context, RemoteEntry parent, Account account, String name) {
		
		// Stays UNKNOWN_ERROR unless a branch reaches its save step, so every caught exception
		// falls through to a failed result.
		RequestStatus status = RequestStatus.UNKNOWN_ERROR;
		
		RemoteEntry entry = null;
		
		if (!isSFTP(account)) {
			try {
				
				FTPClient client = getFTPClient(account);
				
				try {
					
					// Create directory
					boolean result = client.makeDirectory(getPath(parent, name, true));
	
					// Save new folder
					if (result) {
						// Add new folder to database
						entry = new RemoteEntry();
						// Only reached when makeDirectory returned true; a false reply leaves
						// entry null and the status unchanged.
						entry.setAccount(account);
						entry.setCreatedAt(System.currentTimeMillis());
						entry.setUpdatedAt(System.currentTimeMillis());
						entry.setDeleted(false);
						entry.setVirtualFolder(false);
						entry.setFavourite(false);
						entry.setFolder(true);
						entry.setName(name);
						entry.setParent(parent);
						entry.setRemoteId(getPath(parent, name, true));
						
						entry.setProviderId(getProviderId());
						
						// Generate UID
						entry.setUId(DaoHelper.generateRemoteEntryUID(entry));
						
						// Save
						DaoHelper.save(entry, entry.getId());
						
						// Set status
						status = RequestStatus.SUCCESS;
					}
					
				} finally {
				
					// Disconnect
					client.disconnect();
					
				}				

			} catch (AuthenticationException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		
		// SFTP
		} else {
			try {
				
				ChannelSftp client = getSFTPClient(account); 
				
				// mkdir reports failure by throwing SftpException rather than returning a flag, so
				// the record below is only written after the server accepted the folder.
				try {
					// Create directory
					client.mkdir(getPath(parent, name, true));
					
						// Add new folder to database
						entry = new RemoteEntry();
						entry.setAccount(account);
						entry.setCreatedAt(System.currentTimeMillis());
						entry.setUpdatedAt(System.currentTimeMillis());
						entry.setDeleted(false);
						entry.setVirtualFolder(false);
						entry.setFavourite(false);
						entry.setFolder(true);
						entry.setName(name);
						entry.setParent(parent);
						entry.setRemoteId(getPath(parent, name, true));
						
						entry.setProviderId(getProviderId());
						
						// Generate UID
						entry.setUId(DaoHelper.generateRemoteEntryUID(entry));
						
						// Save
						DaoHelper.save(entry, entry.getId());
						
						// Set status
						status = RequestStatus.SUCCESS;
				} finally {
				
				// Disconnect
				disconnect(client);
				}
				
				
				
			} catch (JSchException e) {
				e.printStackTrace();
			} catch (SftpException e) {
				e.printStackTrace();
			}
		}
				
		// A non-null entry comes back only together with SUCCESS, because both branches set the
		// status right after saving.
		return new CreateFolderResult(entry, status);
	}
	
}
