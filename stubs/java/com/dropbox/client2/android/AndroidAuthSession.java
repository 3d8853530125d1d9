// Stand-in for the Dropbox SDK's Android session. The sign-in is a plain stand-in: there is no
// Dropbox server or browser here, so startAuthentication succeeds at once with a fresh token
// pair, which finishAuthentication takes over. See README.md.
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

import java.util.UUID;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class AndroidAuthSession implements Session {

    private AccessTokenPair accessTokenPair;
    private AccessTokenPair signedIn;
    private final HttpClient httpClient = new DefaultHttpClient();

    public AndroidAuthSession(AppKeyPair appKeyPair, AccessType type) {
    }

    public void startAuthentication(Context context) {
        signedIn = new AccessTokenPair(UUID.randomUUID().toString(), UUID.randomUUID().toString());
    }

    public boolean authenticationSuccessful() {
        return signedIn != null;
    }

    /** Takes over the signed-in token pair and answers the user's uid. */
    public String finishAuthentication() {
        accessTokenPair = signedIn;
        return "" + Math.abs((long) DropboxAPI.getRoot().getAbsolutePath().hashCode());
    }

    public AccessTokenPair getAccessTokenPair() {
        return accessTokenPair;
    }

    public void setAccessTokenPair(AccessTokenPair accessTokenPair) {
        this.accessTokenPair = accessTokenPair;
    }

    public void unlink() {
        accessTokenPair = null;
        signedIn = null;
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }
}
