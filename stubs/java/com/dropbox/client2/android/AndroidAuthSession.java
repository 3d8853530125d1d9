// Stand-in for the Dropbox SDK's Android session. The sign-in is a plain stand-in: there is no
// Dropbox server or browser here, so startAuthentication succeeds at once and
// finishAuthentication hands back a fresh token pair. See stubs/README.
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

import java.util.UUID;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class AndroidAuthSession implements Session {

    private AccessTokenPair accessTokenPair;
    private boolean authenticating;
    private final HttpClient httpClient = new DefaultHttpClient();

    public AndroidAuthSession(AppKeyPair appKeyPair, AccessType type) {
    }

    public void startAuthentication(Context context) {
        authenticating = true;
    }

    public boolean authenticationSuccessful() {
        return authenticating;
    }

    public String finishAuthentication() {
        authenticating = false;
        accessTokenPair = new AccessTokenPair(UUID.randomUUID().toString(), UUID.randomUUID().toString());
        return accessTokenPair.key;
    }

    public AccessTokenPair getAccessTokenPair() {
        return accessTokenPair;
    }

    public void setAccessTokenPair(AccessTokenPair accessTokenPair) {
        this.accessTokenPair = accessTokenPair;
    }

    public void unlink() {
        accessTokenPair = null;
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }
}
