/*
 * Shared helpers for the FTP-family operations: they turn an Account into a connected client and a
 * RemoteEntry into a server path. The account's fields carry the connection data: authToken holds
 * the Type name, publicKey the host, remoteName the user, privateKey the password and remoteId the
 * port as text. Subclasses call isSFTP to pick a branch, then getSFTPClient or getFTPClient. They
 * must close what they receive, through disconnect for SFTP or logout and disconnect for FTP.
 */
package com.soltevo.android.providers.impl.ftp;

import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.IOException;
import java.util.Properties;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.http.auth.AuthenticationException;

class FtpMethod {

    protected int getProviderId() {
        return ApplicationConstants.PROVIDER_FTP;
    }

    /**
     * Compares the stored string with each constant's name. Anything unmatched falls back to FTP,
     * and a null string throws NullPointerException.
     */
    public FtpLoginDialog.Type getType(String type) {
        return type.equals("" + FtpLoginDialog.Type.SCP) ? FtpLoginDialog.Type.SCP :
                type.equals("" + FtpLoginDialog.Type.FTP) ? FtpLoginDialog.Type.FTP :
                        type.equals("" + FtpLoginDialog.Type.FTPS_EXPLICIT) ? FtpLoginDialog.Type.FTPS_EXPLICIT :
                                type.equals("" + FtpLoginDialog.Type.FTPS_IMPLICIT) ? FtpLoginDialog.Type.FTPS_IMPLICIT :
                                        type.equals("" + FtpLoginDialog.Type.SFTP) ? FtpLoginDialog.Type.SFTP : FtpLoginDialog.Type.FTP;
    }

    /**
     * Builds the path recursively up the parent chain. A null entry or the root marker id gives
     * "/", and a home marker id gives the text after REMOTE_ID_HOME plus "/". Any other entry
     * appends its name, followed by "/" for folders, to its parent's path. For example, id
     * REMOTE_ID_HOME + "/home/u" gives "/home/u/", a folder docs under it gives "/home/u/docs/",
     * and a.txt inside that gives "/home/u/docs/a.txt".
     */
    public String getPath(RemoteEntry remoteEntry) {
        String path = "/";
        if (remoteEntry == null) {
            path = "/";
        } else if (remoteEntry.getRemoteId().startsWith(ListMethod.REMOTE_ID_HOME)) {
            path = remoteEntry.getRemoteId().replace(ListMethod.REMOTE_ID_HOME, "") + "/";
        } else if (remoteEntry.getRemoteId().equals(ListMethod.REMOTE_ID_ROOT)) {
            path = "/";
        } else {
            path = getPath(remoteEntry.getParent()) + remoteEntry.getName() + (remoteEntry.getFolder() ? "/" : "");
        }
        return path;
    }

    public String getPath(RemoteEntry parent, String name, boolean isDir) {
        return getPath(parent) + name + (isDir ? "/" : "");
    }

    public boolean isSFTP(Account account) {
        return getType(account.getAuthToken()) == FtpLoginDialog.Type.SFTP;
    }

    public ChannelSftp getSFTPClient(Account account) throws JSchException {
        /** Init Variables **/
        String password = account.getPrivateKey();
        String username = account.getRemoteName();
        String sftpServer = account.getPublicKey();
        // Port 22 unless remoteId parses as an integer; a null or non-numeric id throws inside the
        // try and keeps 22.
        int sftpPort = 22;
        try {
            sftpPort = Integer.valueOf(account.getRemoteId());
        } catch (Exception ex) {
            // ignore
        }

        /* connect to sftp server through jsch */
        JSch jsch = new JSch();
        Session session = jsch.getSession(username, sftpServer, sftpPort);
        session.setPassword(password);
        Properties config = new Properties();
        config.put("StrictHostKeyChecking", "no");
        session.setConfig(config);
        session.connect();
        Channel channel = session.openChannel("sftp");
        channel.connect();

        // Moves into the user's home directory. If that cd fails, the error is printed and the
        // connected channel is returned anyway.
        ChannelSftp sftpChannel = (ChannelSftp) channel;
        try {
            String home = sftpChannel.getHome();
            home = home + "/";
            sftpChannel.cd(home);
        } catch (SftpException e) {
            e.printStackTrace();
        }

        return sftpChannel;
    }

    /** Ends the channel's session, which closes the channel with it. */
    public void disconnect(ChannelSftp channel) {
        try {
            channel.getSession().disconnect();
        } catch (JSchException e) {
            // If the session can't be obtained, the channel itself is still closed.
            channel.disconnect();
        }
    }

    public FTPClient getFTPClient(Account account) throws AuthenticationException, IOException {
        /** Init Variables **/
        FtpLoginDialog.Type type = getType(account.getAuthToken());
        String password = account.getPrivateKey();
        String username = account.getRemoteName();
        String url = account.getPublicKey();
        // Same parsing as the SFTP path, but the fallback port is 21.
        int port = 21;
        try {
            port = Integer.valueOf(account.getRemoteId());
        } catch (Exception ex) {
            // ignore it
        }

        /** Create FTPClient **/
        FTPClient ftpClient = new FTPClient();
        // FTPSClient's boolean argument selects implicit TLS, so FTPS_EXPLICIT passes false.
        if (type == FtpLoginDialog.Type.FTPS_EXPLICIT || type == FtpLoginDialog.Type.FTPS_IMPLICIT) {
            ftpClient = new FTPSClient(type == FtpLoginDialog.Type.FTPS_IMPLICIT);
        }
        /** connect to server **/
        ftpClient.connect(url, port);
        int replyCode = ftpClient.getReplyCode();
        // Any reply other than a positive completion after connect counts as refusal. The socket
        // is closed before throwing, so the caller never receives an open connection.
        if (!FTPReply.isPositiveCompletion(replyCode)) {
            //disconnect
            ftpClient.disconnect();
            throw new IOException("Server refuses connection.");
        }
        /** on connection success, login **/
        boolean success = ftpClient.login(username, password);
        // A rejected login also closes the connection first and is reported as
        // AuthenticationException, separate from I/O errors.
        if (!success) {
            ftpClient.disconnect();
            throw new AuthenticationException();
        }
        // files go byte for byte: the FTP default (ASCII) rewrites line ends
        ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
        /* return ftp client */
        return ftpClient;
    }
}
