/*
 * Renames a file or folder on the server and, on success, stores the new name in the local
 * RemoteEntry. Each call connects, renames from getPath(entry) to the path built from the parent
 * and the new name, then disconnects. For FTP and FTPS, folders are refused at once with
 * UNKNOWN_ERROR. Over SFTP, files and folders both go through ChannelSftp.rename.
 */
package com.soltevo.android.providers.impl.ftp;

import android.content.Context;

import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.IRenameMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.Result;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.SftpException;

import org.apache.commons.net.ftp.FTPClient;

class RenameMethod extends FtpMethod implements IRenameMethod {

    @Override
    public Result execute(Context context, RemoteEntry remoteEntry, String newName) {
        /** Init Variables **/
        RequestStatus requestStatus = RequestStatus.UNKNOWN_ERROR;
        String sourcePath;
        String newRemoteId;
        /** Make rename request **/
        if (!isSFTP(remoteEntry.getAccount())) {
            try {
                sourcePath = getPath(remoteEntry);
                if (remoteEntry.getFolder()) {
                    return new Result(requestStatus); // no support for folders
                } else {
                    FTPClient client = getFTPClient(remoteEntry.getAccount());
                    boolean result;
                    try {
                        // The target keeps the entry's parent. For example, /pub/a.txt renamed to
                        // b.txt goes to /pub/b.txt.
                        newRemoteId = getPath(remoteEntry.getParent(), newName, remoteEntry.getFolder());
                        result = client.rename(sourcePath, newRemoteId);
                    } finally {
                        // Nested finally, so disconnect runs even when logout throws.
                        try {
                            client.logout();
                        } finally {
                            client.disconnect();
                        }
                    }
                    // The rename result is checked after the connection is closed, and the local
                    // entry changes only when the server reported success.
                    if (result) {
                        remoteEntry.setName(newName);
                        // Only the name is saved. For entries other than Home and Root, getPath
                        // rebuilds paths from names, so later paths use the new name.
                        DaoHelper.save(remoteEntry, remoteEntry.getId());
                        requestStatus = RequestStatus.SUCCESS;
                    }
                }
            } catch (Exception ignored) {
            }
        } else {
            try {
                final ChannelSftp channel = getSFTPClient(remoteEntry.getAccount());
                try {
                    newRemoteId = getPath(remoteEntry.getParent(), newName, remoteEntry.getFolder());
                    // ChannelSftp.rename throws SftpException on failure, so the lines after it
                    // run only when the server accepted the rename.
                    channel.rename(getPath(remoteEntry), newRemoteId);
                    remoteEntry.setName(newName);
                    DaoHelper.save(remoteEntry, remoteEntry.getId());
                    requestStatus = RequestStatus.SUCCESS;
                } finally {
                    // disconnect
                    disconnect(channel);
                }
            } catch (JSchException e) {
                e.printStackTrace();
            } catch (SftpException e) {
                e.printStackTrace();
            }
        }
        return new Result(requestStatus);
    }
}
