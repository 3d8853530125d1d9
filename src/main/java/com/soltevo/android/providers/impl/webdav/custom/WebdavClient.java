package com.soltevo.android.providers.impl.webdav.custom;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;

/**
 * A commons-httpclient client for one WebDAV account.
 */
public class WebdavClient extends HttpClient {

    /**
     * @param connectionManager the connection manager, or null for a new thread-safe one
     */
    public WebdavClient(HttpConnectionManager connectionManager) {
        super(connectionManager != null ? connectionManager : new MultiThreadedHttpConnectionManager());
    }

    public void setCredentials(String username, String password) {
        getState().setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(username, password));
    }
}
