/*
 * Drives the SelvaFen login for the add-account screen. startAuthentication shows the login dialog
 * and subscribes this bean to the default EventBus. A cancel event unsubscribes it, while a login
 * event unsubscribes it and passes the credentials to fetchInBackground. That method trades the
 * credentials for tokens, loads the user, finds or creates the matching Account, fills it, saves
 * it and reports through the inherited account events. On a network or API failure it subscribes
 * again and reopens the dialog, so the cycle repeats until a login succeeds or is cancelled.
 */
package com.soltevo.android.providers.impl.selvafen;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.android.roberthahn.betterfragmentmanager.BetterFragment;
import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.AccountDao;
import com.soltevo.android.providers.ProviderManager;
import com.soltevo.android.providers.ui.addaccount.bean.AuthenticationBean;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.Trace;
import com.selvafen.SelvaFenApi;
import com.selvafen.SelvaFenException;
import com.selvafen.entites.SelvaFenUser;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.io.IOException;

@EBean
public class SelvafenAuthenticationBean extends AuthenticationBean {

    private BetterFragment authenticationFragment;

    @Override
    public void startAuthentication(Activity activity) {
        // Do Nothing
    }

    @Override
    public void startAuthentication(Fragment fragment) {
        // The cast throws ClassCastException for any Fragment that is not a BetterFragment.
        authenticationFragment = (BetterFragment) fragment;
        // Registration comes before the dialog opens, so a login or cancel event posted while it
        // is shown reaches this bean.
        EventBus.getDefault().register(this);
        authenticationFragment.showDialog(new AddSelvaFenDialog(), 0);
    }

    public void onEvent(SelvaFenLoginCanceledEvent event) {
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(SelvaFenLoginEvent event) {
        // Unregistering first keeps a second login event from starting another fetch while this
        // one runs; only the error path registers again.
        EventBus.getDefault().unregister(this);
        fetchInBackground(event);
    }

    public void release() {
        authenticationFragment = null;
    }

    @Background
    @Trace
    void fetchInBackground(SelvaFenLoginEvent event) {
        String email = event.getUsername();
        String password = event.getPassword();
        // Sent before any network call; the finally block sends the matching finished event
        // whatever the outcome.
        sendAccountFetchingStartedEvent(ProviderManager.getInstance().getProviderById(ApplicationConstants.PROVIDER_SELVAFEN));
        try {
            SelvaFenApi api = new SelvaFenApi(ApplicationConstants.SELVAFEN_APP_ID, ApplicationConstants.SELVAFEN_ACCESS_KEY, ApplicationConstants.SELVAFEN_PRIVATE_ACCESS_KEY);

            // This value is later stored with setPrivateKey and the access token with
            // setPublicKey; getApi passes these two keys to SelvaFenApi.
            String privateKey = api.exchangeRefreshToken(email, password);
            if (privateKey != null) {
                String accessToken = api.exchangeAccessToken();
                if (accessToken != null) {
                    SelvaFenUser user = api.getUser();
                    if (user != null) {
                        // At most one account with this remote id and the SelvaFen provider id is
                        // loaded. Logging in again as the same user therefore updates that record
                        // instead of adding a second one.
                        QueryBuilder<Account> qb = DaoHelper.getAccountDao().queryBuilder();
                        qb.where(AccountDao.Properties.RemoteId.eq(user.username),
                                AccountDao.Properties.ProviderId.eq(ApplicationConstants.PROVIDER_SELVAFEN));
                        qb.limit(1);
                        Query<Account> query = qb.build();
                        Account account = query.unique();
                        if (account == null) {
                            account = new Account();
                            account.setName(user.nickname);
                            account.setRemoteName(user.nickname);
                            account.setRemoteId(user.username);
                            account.setCreatedAt(System.currentTimeMillis());
                            account.setUpdatedAt(System.currentTimeMillis());
                            account.setProviderId(ApplicationConstants.PROVIDER_SELVAFEN);
                            // A new account is saved once here and again below, after its tokens
                            // and quota are filled in.
                            DaoHelper.save(account, account.getId());
                        }

                        account.setRemoteName(user.nickname);
                        account.setRemoteId(user.username);
                        account.setQuota(user.limit + user.usage);
                        account.setQuotaUsed(user.usage);
                        account.setAuthToken(user.xml);
                        account.setPrivateKey(privateKey);
                        account.setPublicKey(accessToken);
                        DaoHelper.save(account, account.getId());

                        sendAccountAddedEvent(account);
                    }
                }
            }
        } catch (IOException | SelvaFenException e) {
            // On a network or API error the dialog is shown again with the username filled in.
            // This needs authenticationFragment, so release() must not have run yet.
            EventBus.getDefault().register(this);
            AddSelvaFenDialog dlg = new AddSelvaFenDialog();
            Bundle arguments = new Bundle();
            arguments.putString("username", email);
            dlg.setArguments(arguments);
            authenticationFragment.showDialog(dlg, 0);
        } catch (Exception e) {
            // Any other exception is only logged: the dialog is not reopened and no account-added
            // event is sent.
            Log.e("SelvafenAuthenticationBean", "Login failed", e);
        } finally {
            sendAccountFetchingFinishedEvent();
        }
    }
}
