/*
 * Runs the Google sign-in flow for Drive: an account chooser, an optional consent screen, then a
 * background token fetch that creates or updates the local Account. startAuthentication records
 * the Activity or Fragment hosting the flow and launches the chooser. The host must forward its
 * results to onActivityResult, which starts fetchTokenInBackground once an account is chosen or
 * consent is granted. The fetch either stores the token and refreshes account details, or
 * relaunches the consent screen through the same host. The three host and credential fields carry
 * state between these steps until release clears them.
 */
package com.soltevo.android.providers.impl.drive;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.AccountDao;
import com.soltevo.android.providers.Provider;
import com.soltevo.android.providers.ProviderManager;
import com.soltevo.android.providers.methods.IRefreshAccountInformationMethod;
import com.soltevo.android.providers.ui.addaccount.bean.AuthenticationBean;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.Trace;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.IOException;

/**
 * Standard routine to start the authentication process for Google Drive. The token is fetched
 * on a background thread.
 */
@EBean
public class DriveAuthenticationBean extends AuthenticationBean {

	/**
	 * Request codes that let onActivityResult tell the chooser's result from the consent screen's.
	 */
	private static final int REQUEST_ACCOUNT_PICKER = 1;
	private static final int REQUEST_AUTHORIZATION = 2;

	private GoogleAccountCredential currentAuthenticationCredentials;
	private Activity authenticationActivity;
	/**
	 * Set only when the flow started from a Fragment; consent requests are then routed back to
	 * that Fragment instead of the Activity.
	 */
	private Fragment authenticationFragment;

	/**
	 * Starts the authentication process for the account activity.
	 */
	@Override
	public void startAuthentication(final Activity activity) {
		authenticationActivity = activity;
		// Cleared so a later consent request goes to this Activity rather than to a Fragment from
		// an earlier run.
		authenticationFragment = null;
		currentAuthenticationCredentials = GoogleAccountCredential.usingOAuth2(activity, "https://www.googleapis.com/auth/drive");
		activity.startActivityForResult(currentAuthenticationCredentials.newChooseAccountIntent(), REQUEST_ACCOUNT_PICKER);
	}

	/**
	 * Starts the authentication process for a fragment.
	 */
	@Override
	public void startAuthentication(final Fragment fragment) {
		authenticationFragment = fragment;
		authenticationActivity = fragment.getActivity();
		final Context context = fragment.getActivity();
		currentAuthenticationCredentials = GoogleAccountCredential.usingOAuth2(context, "https://www.googleapis.com/auth/drive");
		fragment.startActivityForResult(currentAuthenticationCredentials.newChooseAccountIntent(), REQUEST_ACCOUNT_PICKER);
	}

	/**
	 * Call only after the flow has ended: onActivityResult and the background fetch both read
	 * these fields.
	 */
	public void release() {
		authenticationActivity = null;
		authenticationFragment = null;
		currentAuthenticationCredentials = null;
	}

	private void startAuthorizationIntent(final Intent intent) {
		if (authenticationFragment != null) {
			authenticationFragment.startActivityForResult(intent, REQUEST_AUTHORIZATION);
		} else {
			authenticationActivity.startActivityForResult(intent, REQUEST_AUTHORIZATION);
		}
	}

	@Trace
	@Background
	void fetchTokenInBackground(final Context context) {
		// Relies on the chooser result having set the account name on the credential before this
		// runs.
		final String accountName = currentAuthenticationCredentials.getSelectedAccountName();
		// Started and finished events bracket every attempt; the finally sends the finished event
		// even when the token request fails.
		sendAccountFetchingStartedEvent(ProviderManager.getInstance().getProviderById(ApplicationConstants.PROVIDER_DRIVE));
		try {
			final String token = GoogleAuthUtil.getToken(context, accountName, "oauth2:https://www.googleapis.com/auth/drive");
			getAccountFromToken(token, accountName);
		} catch (final UserRecoverableAuthException e) {
			// The user must still grant access: the consent screen is started, and a RESULT_OK
			// return from it calls this fetch again.
			startAuthorizationIntent(e.getIntent());
		} catch (final IOException transientEx) {
			// Network or server error
			transientEx.printStackTrace();
		} catch (final GoogleAuthException authEx) {// Failure. Authentication
													// not possible
			authEx.printStackTrace();
		} finally {
			sendAccountFetchingFinishedEvent();
		}
	}

	/**
	 * Looks up the Account by remote name and the Drive provider id, creating it with zero quotas
	 * if absent, so signing in twice with the same name updates one row instead of adding another.
	 * The token goes into the public key field and the private key is blanked before the refresh
	 * and the added event.
	 */
	private void getAccountFromToken(final String accessToken, final String userName) {
		final QueryBuilder<Account> accountQueryBuilder = DaoHelper.getAccountDao().queryBuilder();
		accountQueryBuilder.where(AccountDao.Properties.RemoteName.eq(userName), AccountDao.Properties.ProviderId.eq(ApplicationConstants.PROVIDER_DRIVE));
		accountQueryBuilder.limit(1);

		Account account = accountQueryBuilder.build().unique();

		if (account == null) {
			account = new Account();
			account.setCreatedAt(System.currentTimeMillis());
			account.setInstantUpload(false);
			account.setName(userName);
			account.setRemoteId(userName);
			account.setRemoteName(userName);
			account.setQuota(0L);
			account.setQuotaUsed(0L);
			account.setProviderId(ApplicationConstants.PROVIDER_DRIVE);

			DaoHelper.save(account, account.getId());
		}

		account.setPublicKey(accessToken);
		account.setPrivateKey("");
		account.setUpdatedAt(System.currentTimeMillis());
		DaoHelper.save(account, account.getId());

		final Provider driveProvider = ProviderManager.getInstance().getProviderById(ApplicationConstants.PROVIDER_DRIVE);
		final IRefreshAccountInformationMethod refreshAccountInformationMethod = driveProvider.getRefreshAccountInformationMethod();
		// Refreshes the account's details through the provider's method, synchronously on the same
		// background thread.
		refreshAccountInformationMethod.execute(authenticationActivity, account);

		sendAccountAddedEvent(account);
	}

	@Trace
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		boolean complete = false;
		switch (requestCode) {
		case REQUEST_ACCOUNT_PICKER:
			// The chooser returns the picked name under AccountManager.KEY_ACCOUNT_NAME; a cancel
			// or an empty result leaves complete false, and nothing further happens.
			if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
				final String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
				if (accountName != null) {
					currentAuthenticationCredentials.setSelectedAccountName(accountName);
					complete = true;
				}
			}
			break;
		case REQUEST_AUTHORIZATION:
			// Consent was granted and the account name is already on the credential, so the fetch
			// is simply run again.
			if (resultCode == Activity.RESULT_OK) {
				complete = true;
			}
			break;
		default:
			break;
		}
		if (complete) {
			// Passes the Activity as context even for a Fragment host, since startAuthentication
			// stored the Fragment's Activity too.
			fetchTokenInBackground(authenticationActivity);
		}
	}
}
