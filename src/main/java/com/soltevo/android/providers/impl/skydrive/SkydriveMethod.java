/*
 * Shared base for the SkyDrive operations. It rebuilds a Live Connect client from the tokens and
 * expiry stored on an Account, and supplies the provider id and the fixed root folder path. It
 * registers itself as the auth listener but ignores both callbacks, so subclasses use only the
 * session that initialize leaves on the auth client.
 */
package com.soltevo.android.providers.impl.skydrive;

import android.content.Context;

import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.database.dao.Account;
import com.microsoft.live.LiveAuthClient;
import com.microsoft.live.LiveAuthException;
import com.microsoft.live.LiveAuthListener;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveStatus;

import java.util.Arrays;

/**
 * Skydrive base method
 */
class SkydriveMethod implements LiveAuthListener {

    /**
     * Returns A Skydrive connect client
     *
     */
    protected LiveConnectClient getServiceForAccount(Context context, Account account) {
        // Each call creates a fresh auth client. initialize receives the stored refresh token
        // (private key), access token (public key), authentication token and expiry, matching how
        // SkydriveAuthenticationBean saved them, and the session is read right after.
        LiveAuthClient auth = new LiveAuthClient(context, "YOUR_SKYDRIVE_CLIENT_ID");
        auth.initialize(Arrays.asList(ApplicationConstants.SKYDRIVE_SCOPES),
                this, account.getPrivateKey(), account.getPublicKey(),
                account.getAuthToken(), account.getExpiresAt());

        return new LiveConnectClient(auth.getSession());
    }

    /**
     * @return {@link SkydriveProvider#getProviderId()}
     */
    protected int getProviderId() {
        return SkydriveProvider.PROVIDER_ID;
    }

    @Override
    public void onAuthComplete(LiveStatus status, LiveConnectSession session, Object userState) {
    }

    @Override
    public void onAuthError(LiveAuthException exception, Object userState) {
    }

    /**
     * @return The Skydrive root directory identifier. Always the same
     */
    protected String getDefaultRemoteRootId() {
        return "me/skydrive";
    }
}
