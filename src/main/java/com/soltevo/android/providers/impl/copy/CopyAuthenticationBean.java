/*
 * Completes account linking for this provider. The start methods record the hosting activity and
 * open the provider's login screen. onActivityResult then turns the returned token pair into a
 * stored account: it looks the account up by remote user id and provider, creates it on first
 * login, stores the tokens, refreshes the details through the provider's refresh method and saves
 * again. Started and added events frame the work, and the finished event is sent whatever happens.
 */
package com.soltevo.android.providers.impl.copy;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.torrinor.android.api.Copy;
import com.torrinor.android.api.entities.TokenPair;
import com.torrinor.android.api.entities.User;
import com.torrinor.android.api.requests.UserRequest;
import com.torrinor.android.exceptions.RequestFailedException;
import com.torrinor.android.exceptions.UnableToFetchTokensException;
import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.AccountDao;
import com.soltevo.android.providers.ProviderManager;
import com.soltevo.android.providers.methods.IRefreshAccountInformationMethod;
import com.soltevo.android.providers.ui.addaccount.bean.AuthenticationBean;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.Trace;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.IOException;
import java.util.ArrayList;

@EBean
public class CopyAuthenticationBean extends AuthenticationBean {
  /**
   * Set by either start method and cleared by release; onActivityResult hands whatever it holds at
   * that moment to the refresh method.
   */
  private Activity authenticationActivity;
  private final ArrayList<String> authorizationRequests = new ArrayList<String>();

  @Trace
  @Override
  public void startAuthentication(Activity activity) {
    this.authenticationActivity = activity;

    Copy.startLoginActivity("YOUR_COPY_APP_KEY", "YOUR_COPY_APP_SECRET", activity);
  }

  @Trace
  @Override
  public void startAuthentication(Fragment fragment) {
    // The fragment's activity is stored so that onActivityResult has an activity to pass on,
    // whichever start method was used.
    this.authenticationActivity = fragment.getActivity();

    Copy.startLoginActivity("YOUR_COPY_APP_KEY", "YOUR_COPY_APP_SECRET", fragment);
  }

  @Trace
  public void release() {
    authenticationActivity = null;
  }

  @Trace
  @Background
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    sendAccountFetchingStartedEvent(ProviderManager.getInstance().getProviderById(ApplicationConstants.PROVIDER_COPY));

    try {
      TokenPair tokens = Copy.getTokensFromResult(requestCode, resultCode, data);

      // Tokens count only if both parts are present and non-empty; otherwise nothing is stored,
      // though the finished event is still sent.
      if ((tokens != null) && (tokens.getToken() != null) && (tokens.getTokenSecret() != null) && (tokens.getToken().length() != 0)
          && (tokens.getTokenSecret().length() != 0)) {
        // Retrieve the account information of the recently created account.
        Copy api = new Copy("YOUR_COPY_APP_KEY", "YOUR_COPY_APP_SECRET");
        UserRequest request = new UserRequest(api, tokens);
        User user = request.execute();

        // Check if the account already exists.
        QueryBuilder<com.soltevo.android.database.dao.Account> qb = DaoHelper.getAccountDao().queryBuilder();

        // The user id is turned into a string, for example 42 becomes "42", to match the stored
        // remote id; together with the provider id this finds an earlier link of the same user.
        qb.where(AccountDao.Properties.RemoteId.eq(user.id + ""), AccountDao.Properties.ProviderId.eq(ApplicationConstants.PROVIDER_COPY));
        qb.limit(1);

        com.soltevo.android.database.dao.Account account = qb.build().unique();

        if (account == null) {
          account = new com.soltevo.android.database.dao.Account();
          account.setName(user.first_name + " " + user.last_name);
          account.setInstantUpload(false);
          account.setCreatedAt(System.currentTimeMillis());
          account.setRemoteId(user.id + "");
          account.setRemoteName(user.first_name + " " + user.last_name);
          account.setProviderId(ApplicationConstants.PROVIDER_COPY);

          // A new account is saved before the refresh, and the same object is saved again after
          // the tokens and details are set.
          DaoHelper.save(account, account.getId());
        }

        // The token goes to the public key and the secret to the private key, the same pairing
        // CopyMethod reads back when building requests.
        account.setPrivateKey(tokens.getTokenSecret());
        account.setPublicKey(tokens.getToken());
        account.setUpdatedAt(System.currentTimeMillis());
        IRefreshAccountInformationMethod refreshMethod = ProviderManager.getInstance().getProviderById(ApplicationConstants.PROVIDER_COPY).getRefreshAccountInformationMethod();
        refreshMethod.execute(authenticationActivity, account);

        DaoHelper.save(account, account.getId());

        sendAccountAddedEvent(account);
      }
    } catch (UnableToFetchTokensException e) {
    } catch (IOException e) {
    } catch (RequestFailedException e) {
    } finally {
      // The three handled failures end here without a report; like the success path, each of them
      // still sends the finished event.
      sendAccountFetchingFinishedEvent();
    }
  }
}
