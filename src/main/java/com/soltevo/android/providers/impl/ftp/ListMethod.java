/*
 * Lists a folder of an FTP-family account and merges the result into the local cache of
 * RemoteEntry rows. Each call opens its own connection, through FTPClient or an SFTP channel as
 * isSFTP decides, and builds one RemoteEntry per server item except "." and "..". It hands the new
 * list and the cached one to ListMethodHelper.insertOrReplace and closes the connection in a
 * finally block. The account-level call lists "/" for FTP. For SFTP it lists nothing and instead
 * returns two virtual folders, Home and Root, whose marker ids getPath later turns back into real
 * paths. Caught failures are printed and leave the status at UNKNOWN_ERROR.
 */
package com.soltevo.android.providers.impl.ftp;

import android.content.Context;

import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.IListMethod;
import com.soltevo.android.providers.methods.list.ListMethodHelper;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.ListResult;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.SftpException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.http.auth.AuthenticationException;

public class ListMethod extends FtpMethod implements IListMethod {

    /**
     * Prefix of the Home folder's remote id; the server's home path follows it, and getPath strips
     * the prefix to recover that path.
     */
    public static final String REMOTE_ID_HOME = "REMOTE_ID_HOME";
    /**
     * The whole remote id of the Root folder; getPath maps it to "/".
     */
    public static final String REMOTE_ID_ROOT = "REMOTE_ID_ROOT";

    @Override
    public ListResult execute(Context context, RemoteEntry parentFolder) {

        /** Init Variables **/
        RequestStatus requestStatus = RequestStatus.UNKNOWN_ERROR;
        // Cached children are loaded first so insertOrReplace can compare them with the fresh
        // listing.
        List<RemoteEntry> oldEntries = ListMethodHelper.getInstance().loadFromDatabase(parentFolder);
        List<RemoteEntry> newEntries = new ArrayList<>();
        Account account = parentFolder.getAccount();

        /** Handle FTP **/
        if (!isSFTP(account)) {
            /** Try to fetch cloud **/
            FTPClient client = null;
            try {
                /** Get FTP Client **/
                client = getFTPClient(account);
                /** Init FTP Files **/
                FTPFile[] ftpFiles;
                try {
                    /** Try to list files **/
                    ftpFiles = client.listFiles(getPath(parentFolder));
                    /** Handle result **/
                    for (FTPFile ftpFile : ftpFiles) {
                        // Skips the self and parent entries that a listing can include.
                        if (ftpFile.getName().equals(".") || ftpFile.getName().equals("..")) {
                            continue;
                        }
                        RemoteEntry remoteEntry = new RemoteEntry();
                        remoteEntry.setAccount(account);
                        remoteEntry.setParent(parentFolder);
                        // Created and updated times record the moment of listing, not values from
                        // the server.
                        remoteEntry.setCreatedAt(System.currentTimeMillis());
                        remoteEntry.setUpdatedAt(System.currentTimeMillis());
                        remoteEntry.setDeleted(false);
                        remoteEntry.setFolder(ftpFile.getType() == FTPFile.DIRECTORY_TYPE);
                        remoteEntry.setName(ftpFile.getName());
                        // The remote id is the entry's full path. For example, a.txt under /pub/
                        // gets "/pub/a.txt", and a folder docs there gets "/pub/docs/".
                        remoteEntry.setRemoteId(getPath(parentFolder, ftpFile.getName(), remoteEntry.getFolder()));
                        remoteEntry.setProviderId(getProviderId());
                        remoteEntry.setSize(ftpFile.getSize());
                        remoteEntry.setVirtualFolder(false);
                        // When the server gives no parsable time, the listing time is used.
                        remoteEntry.setRemoteModifiedAt(ftpFile.getTimestamp() != null ? ftpFile.getTimestamp().getTimeInMillis() : System.currentTimeMillis());
                        remoteEntry.setUId(DaoHelper.generateRemoteEntryUID(remoteEntry));
                        newEntries.add(remoteEntry);
                    }
                    /** update remote cache **/
                    newEntries = ListMethodHelper.getInstance().insertOrReplace(newEntries, oldEntries);
                    /** return the content of remote folder **/
                    requestStatus = RequestStatus.SUCCESS;
                } finally {
                    // disconnect
                    client.logout();
                    // client is non-null here because the inner try starts only after getFTPClient
                    // has returned.
                    client.disconnect();
                }
            } catch (AuthenticationException e) {
                // A failure before the merge leaves the status at UNKNOWN_ERROR and returns
                // whatever entries were built, without calling insertOrReplace.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            ChannelSftp sftpChannel = null;
            try {
                sftpChannel = getSFTPClient(account);
                try {
                    String path = getPath(parentFolder);
                    Vector<ChannelSftp.LsEntry> filelist = sftpChannel.ls(path);
                    /** Handle result **/
                    for (ChannelSftp.LsEntry f : filelist) {
                        if (f.getFilename().equals(".") || f.getFilename().equals("..")) {
                            continue;
                        }
                        RemoteEntry remoteEntry = new RemoteEntry();
                        remoteEntry.setAccount(account);
                        remoteEntry.setParent(parentFolder);
                        remoteEntry.setCreatedAt(System.currentTimeMillis());
                        remoteEntry.setUpdatedAt(System.currentTimeMillis());
                        remoteEntry.setDeleted(false);
                        remoteEntry.setFolder(f.getAttrs().isDir());
                        remoteEntry.setName(f.getFilename());
                        remoteEntry.setRemoteId(getPath(parentFolder, f.getFilename(), remoteEntry.getFolder()));
                        remoteEntry.setProviderId(getProviderId());
                        // mtime is in seconds
                        remoteEntry.setRemoteModifiedAt(f.getAttrs().getMTime() * 1000L);
                        remoteEntry.setSize(f.getAttrs().getSize());
                        remoteEntry.setVirtualFolder(false);
                        remoteEntry.setUId(DaoHelper.generateRemoteEntryUID(remoteEntry));
                        newEntries.add(remoteEntry);
                    }
                    /** update remote cache **/
                    newEntries = ListMethodHelper.getInstance().insertOrReplace(newEntries, oldEntries);
                    /** return the content of remote folder **/
                    requestStatus = RequestStatus.SUCCESS;
                } finally {
                    // disconnect
                    disconnect(sftpChannel);
                }
            } catch (JSchException e) {
                e.printStackTrace();
            } catch (SftpException e) {
                e.printStackTrace();
            }
        }
        // On success this is the list returned by insertOrReplace; otherwise it is the entries
        // built so far.
        return new ListResult(newEntries, requestStatus);
    }

    /**
     * Lists the top level of an account. FTP entries get a null parent, so their ids are "/" plus
     * the name, with a trailing "/" for folders. SFTP returns the two virtual folders instead of a
     * listing.
     */
    @Override
    public ListResult execute(Context context, Account account) {
        /** Init variables **/
        RequestStatus requestStatus = RequestStatus.UNKNOWN_ERROR;
        List<RemoteEntry> oldEntries = ListMethodHelper.getInstance().loadFromDatabase(account);
        List<RemoteEntry> newEntries = new ArrayList<>();

        /** Handle FTP **/
        if (!isSFTP(account)) {
            /** Try to fetch cloud **/
            FTPClient client = null;
            try {
                /** Get FTP Client **/
                client = getFTPClient(account);
                /** Init FTP Files **/
                FTPFile[] ftpFiles;
                try {
                    /** Try to list files **/
                    ftpFiles = client.listFiles("/");
                    /** Handle result **/
                    for (FTPFile ftpFile : ftpFiles) {
                        if (ftpFile.getName().equals(".") || ftpFile.getName().equals("..")) {
                            continue;
                        }
                        RemoteEntry remoteEntry = new RemoteEntry();
                        remoteEntry.setAccount(account);
                        // A null parent marks a top-level entry, and getPath(null, ...) starts
                        // such paths from "/".
                        remoteEntry.setParent(null);
                        remoteEntry.setCreatedAt(System.currentTimeMillis());
                        remoteEntry.setUpdatedAt(System.currentTimeMillis());
                        remoteEntry.setDeleted(false);
                        remoteEntry.setFolder(ftpFile.getType() == FTPFile.DIRECTORY_TYPE);
                        remoteEntry.setName(ftpFile.getName());
                        remoteEntry.setRemoteId(getPath(null, ftpFile.getName(), remoteEntry.getFolder()));
                        remoteEntry.setProviderId(getProviderId());
                        remoteEntry.setSize(ftpFile.getSize());
                        remoteEntry.setRemoteModifiedAt(ftpFile.getTimestamp() != null ? ftpFile.getTimestamp().getTimeInMillis() : System.currentTimeMillis());
                        remoteEntry.setVirtualFolder(false);
                        remoteEntry.setUId(DaoHelper.generateRemoteEntryUID(remoteEntry));
                        newEntries.add(remoteEntry);
                    }
                    /** update remote cache **/
                    newEntries = ListMethodHelper.getInstance().insertOrReplace(newEntries, oldEntries);
                    /** return the content of remote folder **/
                    requestStatus = RequestStatus.SUCCESS;
                } finally {
                    // disconnect
                    client.logout();
                    client.disconnect();
                }
            } catch (AuthenticationException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            /** SFTP accounts start with two virtual folders: home and root **/
            ChannelSftp sftpChannel = null;
            try {
                sftpChannel = getSFTPClient(account);
                // getHome asks the server for the login directory, e.g. "/home/u", which becomes
                // the suffix of the Home folder's id.
                String homePath = sftpChannel.getHome();
                RemoteEntry homeRemote = new RemoteEntry();
                homeRemote.setAccount(account);
                homeRemote.setRemoteModifiedAt(System.currentTimeMillis());
                homeRemote.setParent(null);
                homeRemote.setCreatedAt(System.currentTimeMillis());
                homeRemote.setUpdatedAt(System.currentTimeMillis());
                homeRemote.setDeleted(false);
                homeRemote.setFolder(true);
                homeRemote.setName("Home");
                homeRemote.setRemoteId(REMOTE_ID_HOME + homePath);
                homeRemote.setProviderId(getProviderId());
                // Virtual folders have no server size or time, so zero and the current time are
                // stored.
                homeRemote.setSize(0L);
                homeRemote.setVirtualFolder(true);
                homeRemote.setUId(DaoHelper.generateRemoteEntryUID(homeRemote));
                newEntries.add(homeRemote);
                RemoteEntry rootRemote = new RemoteEntry();
                rootRemote.setAccount(account);
                rootRemote.setRemoteModifiedAt(System.currentTimeMillis());
                rootRemote.setParent(null);
                rootRemote.setCreatedAt(System.currentTimeMillis());
                rootRemote.setUpdatedAt(System.currentTimeMillis());
                rootRemote.setDeleted(false);
                rootRemote.setFolder(true);
                rootRemote.setName("Root");
                // Root carries no path in its id; getPath maps this id to "/".
                rootRemote.setRemoteId(REMOTE_ID_ROOT);
                rootRemote.setProviderId(getProviderId());
                rootRemote.setSize(0L);
                rootRemote.setVirtualFolder(true);
                rootRemote.setUId(DaoHelper.generateRemoteEntryUID(rootRemote));
                newEntries.add(rootRemote);
                /** update remote cache **/
                newEntries = ListMethodHelper.getInstance().insertOrReplace(newEntries, oldEntries);
                requestStatus = RequestStatus.SUCCESS;
            } catch (JSchException e) {
                e.printStackTrace();
            } catch (SftpException e) {
                e.printStackTrace();
            } finally {
                // getSFTPClient can throw before the assignment, leaving the channel null.
                if (sftpChannel != null) {
                    disconnect(sftpChannel);
                }
            }
        }

        return new ListResult(newEntries, requestStatus);
    }
}
