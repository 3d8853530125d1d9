package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.CopyOption;
import java.nio.file.FileSystem;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.common.file.nativefs.NativeFileSystemFactory;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.sftp.server.SftpSubsystem;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/**
 * The FTP, FTPS and SFTP servers that the runs and tests talk to, on this machine: Apache
 * FtpServer (plain FTP, and FTPS with explicit TLS on the key in the build's target/standin.jks)
 * and Apache MINA SSHD with its SFTP subsystem (an ECDSA host key, which JSch 0.1.55 can read),
 * both with one folder as home, for the given users, who share one password.
 */
public class FileServers {

    public final int ftpPort;
    public final int ftpsPort;
    public final int sftpPort;
    private final FtpServer ftp;
    private final SshServer sftp;

    public FileServers(final File folder, final String password, String... users) throws Exception {
        FtpServerFactory factory = new FtpServerFactory();
        for (String user : users) {
            BaseUser account = new BaseUser();
            account.setName(user);
            account.setPassword(password);
            account.setHomeDirectory(folder.getAbsolutePath());
            account.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
            factory.getUserManager().save(account);
        }
        final List<String> names = java.util.Arrays.asList(users);
        ListenerFactory plain = new ListenerFactory();
        plain.setServerAddress("127.0.0.1");
        plain.setPort(0);
        factory.addListener("default", plain.createListener());
        ListenerFactory tls = new ListenerFactory();
        tls.setServerAddress("127.0.0.1");
        tls.setPort(0);
        SslConfigurationFactory ssl = new SslConfigurationFactory();
        ssl.setKeystoreFile(keystore());
        ssl.setKeystorePassword("standin");
        tls.setSslConfiguration(ssl.createSslConfiguration());
        factory.addListener("tls", tls.createListener());
        ftp = factory.createServer();
        ftp.start();
        ftpPort = ((org.apache.ftpserver.impl.DefaultFtpServer) ftp).getListener("default").getPort();
        ftpsPort = ((org.apache.ftpserver.impl.DefaultFtpServer) ftp).getListener("tls").getPort();

        sftp = SshServer.setUpDefaultServer();
        sftp.setHost("127.0.0.1");
        sftp.setPort(0);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        final KeyPair hostKey = generator.generateKeyPair();
        sftp.setKeyPairProvider(KeyPairProvider.wrap(hostKey));
        sftp.setPasswordAuthenticator((name, given, session) -> names.contains(name) && password.equals(given));
        // the machine's own file system, as an OpenSSH server serves it, starting in the folder
        sftp.setFileSystemFactory(NativeFileSystemFactory.INSTANCE);
        List<org.apache.sshd.server.subsystem.SubsystemFactory> subsystems = new ArrayList<>();
        subsystems.add(new SftpSubsystemFactory() {
            @Override
            public Command createSubsystem(ChannelSession channel) throws IOException {
                return new SftpSubsystem(channel, this) {
                    @Override
                    public void setFileSystem(FileSystem system) {
                        super.setFileSystem(system);
                        defaultDir = Paths.get(folder.getAbsolutePath());
                    }

                    @Override
                    protected void doMakeDirectory(int id, String path, Map<String, ?> attributes) throws IOException {
                        // mkdir "a/b/" makes b, as OpenSSH's server (and mkdir(2)) does
                        super.doMakeDirectory(id, path.replaceAll("(.)/+$", "$1"), attributes);
                    }

                    @Override
                    protected void doRename(int id, String oldPath, String newPath, Collection<CopyOption> options) throws IOException {
                        // rename "a/" to "b/" renames the folder, as OpenSSH's server (and rename(2)) does
                        super.doRename(id, oldPath.replaceAll("(.)/+$", "$1"), newPath.replaceAll("(.)/+$", "$1"), options);
                    }
                };
            }
        });
        sftp.setSubsystemFactories(subsystems);
        sftp.start();
        sftpPort = sftp.getPort();
    }

    /** The key of this machine's test servers, which the build makes; the runs trust its certificate. */
    static File keystore() {
        return new File(System.getProperty("javax.net.ssl.trustStore").replace("standin-trust.jks", "standin.jks"));
    }

    public void stop() throws Exception {
        ftp.stop();
        sftp.stop();
    }
}
