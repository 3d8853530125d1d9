/*
 * Runs the SkyDrive sign-in flow and turns a successful login into a stored account.
 * startAuthentication creates a LiveAuthClient and starts the login with this bean as listener.
 * onAuthComplete passes a connected session to fetchInBackground, which reads the user profile and
 * quota and finds or creates the matching Account by remote id and provider id. It then stores the
 * session tokens and quota on that account and announces the result through the inherited events.
 * Once a session is present, the started and finished events always bracket the fetch.
 */
package com.soltevo.android.providers.impl.skydrive;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.AccountDao;
import com.soltevo.android.providers.ProviderManager;
import com.soltevo.android.providers.ui.addaccount.bean.AuthenticationBean;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.Trace;
import com.microsoft.live.LiveAuthClient;
import com.microsoft.live.LiveAuthException;
import com.microsoft.live.LiveAuthListener;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveOperation;
import com.microsoft.live.LiveOperationException;
import com.microsoft.live.LiveStatus;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * Skydrive Authentication bean that takes care of the entire authentication process
 */
@EBean
public class SkydriveAuthenticationBean extends AuthenticationBean implements LiveAuthListener {

    /**
     * Resolved once at construction from ProviderManager. Its id scopes the account lookup and
     * tags new accounts.
     */
    private final SkydriveProvider provider;

    private LiveAuthClient mAuthClient;
    private Activity authenticationActivity;
    private Fragment authenticationFragment;

    public SkydriveAuthenticationBean () {
        this.provider = (SkydriveProvider) ProviderManager.getInstance().getProviderById(SkydriveProvider.PROVIDER_ID);
    }

    @Override
    public void startAuthentication(Activity activity) {
        this.authenticationActivity = activity;
        // Clears any fragment left from an earlier start, so only the activity from this call is
        // held.
        this.authenticationFragment = null;
        this.mAuthClient = new LiveAuthClient(activity, "YOUR_SKYDRIVE_CLIENT_ID");
        // Login reports back to onAuthComplete or onAuthError on this bean. SKYDRIVE_SCOPES sets
        // the permissions requested.
        this.mAuthClient.login(activity, Arrays.asList(ApplicationConstants.SKYDRIVE_SCOPES), this);
    }
    
    @Override
    public void startAuthentication(Fragment fragment) {
        this.authenticationFragment = fragment;
        // Needs an attached fragment, because its activity supplies the context for both the auth
        // client and the login.
        this.authenticationActivity = fragment.getActivity();
        this.mAuthClient = new LiveAuthClient(fragment.getActivity(), "YOUR_SKYDRIVE_CLIENT_ID");
        this.mAuthClient.login(fragment.getActivity(), Arrays.asList(ApplicationConstants.SKYDRIVE_SCOPES), this);
    }
    
    /**
     * Drops the held activity and fragment so the bean no longer references the caller's screen.
     */
    public void release() {
        this.authenticationActivity = null;
        this.authenticationFragment = null;
    }

    @Trace
    @Background
    void fetchInBackground(LiveConnectSession session) {
        if (session == null) {
            return;
        }
        
        // Sent before the try, so the finally always pairs it with the finished event, including
        // on early returns.
        this.sendAccountFetchingStartedEvent(provider);
        try {

            // The access token is stored as the account's public key and the refresh token as its
            // private key. SkydriveMethod passes them back to LiveAuthClient.initialize in that
            // arrangement to rebuild a session.
            String publicKey = session.getAccessToken();
            String privateKey = session.getRefreshToken();
            
            LiveConnectClient connectClient = new LiveConnectClient(session);
            try {
                LiveOperation me = connectClient.get("me");
                JSONObject meJson = me.getResult();
                // An error reply to either request ends the fetch without creating or updating an
                // account. The finished event is still sent.
                if (meJson.has("error")) {
                    return;
                }

                SkydriveUser user = new SkydriveUser(meJson);
                
                final LiveOperation operation = connectClient.get("me/skydrive/quota");
                JSONObject json = operation.getResult();

                if (json.has("error")) {
                    return;
                }

                final long quota = json.optLong("quota");
                long available = json.optLong("available");

                final String userName = user.getName();
                final String userId = user.getId();

                final QueryBuilder<Account> accountQuery = DaoHelper.getAccountDao().queryBuilder();
                // An account matches only when both the remote user id and the provider id agree,
                // so the same user id under another provider stays a separate account. With limit
                // 1, unique returns null when no row matches.
                accountQuery.where(AccountDao.Properties.RemoteId.eq(userId),
                        AccountDao.Properties.ProviderId.eq(provider.getProviderId()));
                accountQuery.limit(1);
                Account account = accountQuery.build().unique();
                
                // On a first sign-in the fixed fields are set and the account is saved once here,
                // then updated below like an existing account. A later sign-in by the same user
                // reuses the row.
                if (account == null) {
                    account = new Account();
                    account.setCreatedAt(System.currentTimeMillis());
                    account.setInstantUpload(false);
                    account.setRemoteName(userName);
                    account.setName(userName);
                    account.setRemoteId(userId);
                    account.setProviderId(provider.getProviderId());
                    DaoHelper.save(account, account.getId());
                }
                
                account.setQuota(quota);
                // Used space is quota minus available: a quota of 10000 with 2500 available gives
                // 7500.
                account.setQuotaUsed(quota - available);
                account.setPublicKey(publicKey);
                account.setPrivateKey(privateKey);
                account.setUpdatedAt(System.currentTimeMillis());
                account.setAuthToken(session.getAuthenticationToken());
                // getExpiresIn returns a Date. Its millisecond time is stored so that
                // SkydriveMethod can hand it back when it rebuilds the session.
                account.setExpiresAt(session.getExpiresIn().getTime());
                DaoHelper.save(account, account.getId());
                this.sendAccountAddedEvent(account);
            } catch (LiveOperationException e1) {
                // Do nothing
            }

        } finally {
            // Runs on every path after the started event, including both early returns and a
            // swallowed LiveOperationException.
            this.sendAccountFetchingFinishedEvent();
        }

    }

    @Override
    public void onAuthComplete(LiveStatus status, LiveConnectSession session, Object userState) {
        // Only a CONNECTED status starts the fetch. Other statuses, and onAuthError, create no
        // account and send no events.
        if (status == LiveStatus.CONNECTED) {
            this.fetchInBackground(session);
        }

    }

    @Override
    public void onAuthError(LiveAuthException exception, Object userState) {
    }

}
