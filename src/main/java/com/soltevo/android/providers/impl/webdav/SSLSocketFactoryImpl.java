/*
 * Creates TLS sockets for commons-httpclient from one SSLContext that is built on first use and
 * then shared by every createSocket variant. The variant that takes HttpConnectionParams applies
 * the connect timeout when it is non-zero and otherwise falls back to the plain four-argument
 * form. Failures to set up TLS reach callers as IOException.
 */
package com.soltevo.android.providers.impl.webdav;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

/**
 * An https socket factory for commons-httpclient, for the WebDAV login's client.
 */
public class SSLSocketFactoryImpl implements SecureProtocolSocketFactory {

    private SSLContext context;

    /**
     * Builds the context once per factory and hands the same one to every later call.
     */
    private SSLContext getContext() throws IOException {
        if (context == null) {
            try {
                context = SSLContext.getInstance("TLS");
                // the platform's trusted certificates check the server's
                context.init(null, null, null);
            } catch (GeneralSecurityException e) {
                // Wrapped because the createSocket signatures only allow IOException; only the
                // message is carried over, not the cause.
                throw new IOException(e.getMessage());
            }
        }
        return context;
    }

    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
        return getContext().getSocketFactory().createSocket(host, port, localAddress, localPort);
    }

    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort, HttpConnectionParams params) throws IOException {
        int timeout = params.getConnectionTimeout();
        // Zero means no timeout, so the four-argument form with its blocking connect is used
        // instead.
        if (timeout == 0) {
            return createSocket(host, port, localAddress, localPort);
        }
        // An unconnected socket is needed to pass the timeout to connect, which the host-and-port
        // forms of createSocket cannot take.
        Socket socket = getContext().getSocketFactory().createSocket();
        try {
            socket.bind(new InetSocketAddress(localAddress, localPort));
            socket.connect(new InetSocketAddress(host, port), timeout);
        } catch (IOException e) {
            // Closed before rethrowing so a failed bind or a timed-out connect does not leave the
            // socket open.
            socket.close();
            throw e;
        }
        return socket;
    }

    public Socket createSocket(String host, int port) throws IOException {
        return getContext().getSocketFactory().createSocket(host, port);
    }

    /**
     * Layers TLS over an already open socket; autoClose decides whether closing the TLS socket
     * also closes the one beneath it.
     */
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return getContext().getSocketFactory().createSocket(socket, host, port, autoClose);
    }
}
