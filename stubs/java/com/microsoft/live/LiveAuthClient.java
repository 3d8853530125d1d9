// Stand-in for the Live SDK's sign-in client. The sign-in is a plain stand-in: there is no Microsoft account
// server here, so login connects at once with fresh tokens, and initialize takes the saved ones.
// See README.md.
package com.microsoft.live;

import android.app.Activity;
import android.content.Context;

import java.util.Date;
import java.util.UUID;

public class LiveAuthClient {
    private LiveConnectSession session;

    public LiveAuthClient(Context context, String clientId) {
    }

    public void login(Activity activity, Iterable<String> scopes, LiveAuthListener listener) {
        session = new LiveConnectSession(UUID.randomUUID().toString(), UUID.randomUUID().toString(),
                UUID.randomUUID().toString(), new Date(System.currentTimeMillis() + 3600 * 1000L));
        listener.onAuthComplete(LiveStatus.CONNECTED, session, null);
    }

    public void initialize(Iterable<String> scopes, LiveAuthListener listener, String refreshToken, String accessToken,
            String authenticationToken, long expiresAt) {
        session = new LiveConnectSession(accessToken, refreshToken, authenticationToken, new Date(expiresAt));
        listener.onAuthComplete(LiveStatus.CONNECTED, session, null);
    }

    public LiveConnectSession getSession() {
        return session;
    }
}
