/*
 * Builds one embedded Tomcat with an http and an https connector, both on loopback ports the
 * system picks, which are read back only after start. Each given path becomes a context over the
 * same folder, whose every URL goes to a writable, listing WebdavServlet. Only the "dav" role may
 * reach it, and only the single given user holds that role. stop both stops and destroys Tomcat.
 */
package standin;

import java.io.File;
import java.nio.file.Files;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import org.apache.catalina.Context;
import org.apache.catalina.Wrapper;
import org.apache.catalina.authenticator.BasicAuthenticator;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.servlets.WebdavServlet;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.descriptor.web.LoginConfig;
import org.apache.tomcat.util.descriptor.web.SecurityCollection;
import org.apache.tomcat.util.descriptor.web.SecurityConstraint;
import org.apache.tomcat.util.net.SSLHostConfig;
import org.apache.tomcat.util.net.SSLHostConfigCertificate;

/**
 * The WebDAV server that the runs and tests talk to, on this machine: embedded Tomcat's
 * WebdavServlet over a folder, under each given path, over http and https (the key in the
 * build's target/standin.jks), behind BASIC authentication that challenges.
 */
public class WebDavServer {

    public final int port;
    public final int httpsPort;
    private final Tomcat tomcat;

    public WebDavServer(File folder, String user, String password, String... paths) throws Exception {
        tomcat = new Tomcat();
        tomcat.setBaseDir(Files.createTempDirectory("tomcat").toString());
        Connector http = new Connector();
        http.setPort(0);
        http.setProperty("address", "127.0.0.1");
        tomcat.setConnector(http);
        Connector https = new Connector();
        https.setPort(0);
        https.setProperty("address", "127.0.0.1");
        https.setSecure(true);
        https.setScheme("https");
        https.setProperty("SSLEnabled", "true");
        SSLHostConfig ssl = new SSLHostConfig();
        SSLHostConfigCertificate key = new SSLHostConfigCertificate(ssl, SSLHostConfigCertificate.Type.RSA);
        key.setCertificateKeystoreFile(FileServers.keystore().getAbsolutePath());
        key.setCertificateKeystorePassword("standin");
        ssl.addCertificate(key);
        // no client certificates: the server trusts none, and reads no trust store
        ssl.setTrustManagerClassName(NoClients.class.getName());
        https.addSslHostConfig(ssl);
        tomcat.getService().addConnector(https);
        tomcat.addUser(user, password);
        tomcat.addRole(user, "dav");
        for (String path : paths) {
            Context context = tomcat.addContext(path, folder.getAbsolutePath());
            Wrapper dav = Tomcat.addServlet(context, "dav", new WebdavServlet() {
                @Override
                protected String rewriteUrl(String path) {
                    // hrefs encode '+' as ownCloud's and Yandex's servers do
                    return super.rewriteUrl(path).replace("+", "%2B");
                }
            });
            dav.addInitParameter("readonly", "false");
            dav.addInitParameter("listings", "true");
            context.addServletMappingDecoded("/*", "dav");
            SecurityCollection all = new SecurityCollection();
            all.addPattern("/*");
            SecurityConstraint constraint = new SecurityConstraint();
            constraint.addAuthRole("dav");
            constraint.addCollection(all);
            context.addConstraint(constraint);
            context.addSecurityRole("dav");
            LoginConfig login = new LoginConfig();
            login.setAuthMethod("BASIC");
            login.setRealmName("dav");
            context.setLoginConfig(login);
            context.getPipeline().addValve(new BasicAuthenticator());
        }
        tomcat.start();
        port = http.getLocalPort();
        httpsPort = https.getLocalPort();
    }

    public static class NoClients implements X509TrustManager {
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            throw new CertificateException("no client certificates");
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            throw new CertificateException("a server only");
        }

        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    public void stop() throws Exception {
        tomcat.stop();
        tomcat.destroy();
    }
}
