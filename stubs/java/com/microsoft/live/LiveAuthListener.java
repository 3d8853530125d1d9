// Stand-in for the Live SDK's sign-in callback (the SDK is not served): see README.md.
package com.microsoft.live;

public interface LiveAuthListener {
    void onAuthComplete(LiveStatus status, LiveConnectSession session, Object userState);

    void onAuthError(LiveAuthException exception, Object userState);
}
