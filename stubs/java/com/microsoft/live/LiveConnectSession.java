// Stand-in for the Live SDK's session (the SDK is not served): the tokens that the sign-in stand-in hands out. See
// README.md.
package com.microsoft.live;

import java.util.Date;

public class LiveConnectSession {
    private final String accessToken;
    private final String refreshToken;
    private final String authenticationToken;
    private final Date expiresIn;

    LiveConnectSession(String accessToken, String refreshToken, String authenticationToken, Date expiresIn) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.authenticationToken = authenticationToken;
        this.expiresIn = expiresIn;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getAuthenticationToken() {
        return authenticationToken;
    }

    public Date getExpiresIn() {
        return expiresIn;
    }
}
