/*
 * Runs the Dropbox sign-in that adds an account. startAuthentication builds a fresh API session
 * and sends the user to Dropbox. When the screen resumes, onStart checks whether that session
 * finished successfully and, if so, starts fetchTokenInBackground. The fetch reads the account
 * details, creates or updates the matching Account row with the quota and token pair, then unlinks
 * the session and builds a new one. A list of hashed request ids and the fetchInProgress flag keep
 * one finished sign-in from being stored twice.
 */
package com.soltevo.android.providers.impl.dropbox;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.support.v4.app.Fragment;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.branero.android.parse.trail.TrialManager;
import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.AccountDao;
import com.soltevo.android.providers.ProviderManager;
import com.soltevo.android.providers.ui.addaccount.bean.AuthenticationBean;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.Trace;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;

@EBean
public class DropboxAuthenticationBean extends AuthenticationBean {

	/*
	 * Member
	 */
	private DropboxAPI<AndroidAuthSession> authenticateUserApi;
	/**
	 * Set by either startAuthentication overload and cleared by release. onStart passes it on, but
	 * the fetch body never reads its context argument.
	 */
	private Activity authenticationActivity;
	/**
	 * Ids of sign-ins already stored, built by getUniqueAuthorizationRequestId. The list is
	 * cleared whenever a new API is built, and each fetch clears it before adding its own id, so
	 * it holds at most one entry.
	 */
	private final ArrayList<String> authorizationRequests = new ArrayList<String>();
	/**
	 * True while a fetch started from onStart is still running.
	 */
	private volatile boolean fetchInProgress;

	@Trace
	@Override
	public void startAuthentication(Activity activity) {
		authenticationActivity = activity;
		((AndroidAuthSession) newAuthenticateUserApi().getSession()).startAuthentication(authenticationActivity);
	}

	@Trace
	@Override
	public void startAuthentication(Fragment fragment) {
		authenticationActivity = fragment.getActivity();
		((AndroidAuthSession) newAuthenticateUserApi().getSession()).startAuthentication(authenticationActivity);
	}

	@Trace
	public void onStart() {
		// Checking the flag first stops a second onStart from starting another fetch while one is
		// still running. isAuthenticationSuccessful also rejects a sign-in whose id is already
		// recorded.
		if (!fetchInProgress && isAuthenticationSuccessful()) {
			// Set here on the calling thread and cleared by the fetch when it completes; volatile
			// so a clear made on another thread is seen here.
			fetchInProgress = true;
			fetchTokenInBackground(authenticationActivity);
		}
	}

	@Trace
	protected DropboxAPI<AndroidAuthSession> newAuthenticateUserApi() {
		final AppKeyPair appKeys = new AppKeyPair("YOUR_DROPBOX_APP_KEY", "YOUR_DROPBOX_APP_SECRET");
		final AndroidAuthSession session = new AndroidAuthSession(appKeys, DropboxProvider.ACCESS_TYPE);
		// Clearing the list here means any sign-in on the new session counts as new again.
		authorizationRequests.clear();
		authenticateUserApi = new DropboxAPI<AndroidAuthSession>(session);
		return authenticateUserApi;
	}

	/**
	 * Erzeugt eine eindeutige ID für einen Authorization Request aus uid und
	 * Token-Paar.
	 */
	private String getUniqueAuthorizationRequestId(String uid, AccessTokenPair accessTokenPair) {
		// Example: uid 42 with key "k" and secret "s" gives "42-k-s", which is then passed to
		// TrialManager.md5.
		final String combined = String.format("%s-%s-%s", uid, accessTokenPair.key, accessTokenPair.secret);
		return TrialManager.md5(combined);
	}

	@Trace
	protected boolean isAuthenticationSuccessful() {
		/*
		 * Wenn isAuthenticationSuccessful true und die AuthorizationRequest
		 * noch nicht verarbeitet wurde, dann die Authentication als Erfolgreich
		 * annehmen
		 */
		if (authenticateUserApi != null && authenticateUserApi.getSession().authenticationSuccessful()) {
			// finishAuthentication is called here to get the uid and token pair, and again in the
			// fetch. The result is true only when the session reports success and the id for this
			// uid and pair is not yet recorded.
			final String uid = authenticateUserApi.getSession().finishAuthentication();
			final AccessTokenPair accessTokenPair = authenticateUserApi.getSession().getAccessTokenPair();
			return !authorizationRequests.contains(getUniqueAuthorizationRequestId(uid, accessTokenPair));
		}
		return false;
	}

	@Trace
	public void release() {
		// Drops only the activity reference. The API session and the recorded ids stay, so a later
		// onStart can still fetch.
		authenticationActivity = null;
	}

	@Background
	@Trace
	void fetchTokenInBackground(Context context) {
		// Rechecks success at run time. The else branch must still clear fetchInProgress, or
		// onStart would never fetch again.
		if (authenticateUserApi != null && authenticateUserApi.getSession().authenticationSuccessful()) {
			// The started event is sent before the try, and the finally below sends the matching
			// finished event even on the early returns.
			sendAccountFetchingStartedEvent(ProviderManager.getInstance().getProviderById(ApplicationConstants.PROVIDER_DROPBOX));

			try {
				authenticateUserApi.getSession().finishAuthentication();
				final AccessTokenPair accessTokenPair = authenticateUserApi.getSession().getAccessTokenPair();

				final String privateKey = accessTokenPair.secret;
				final String publicKey = accessTokenPair.key;
				final String displayName;
				final String uid;
				final long quota, quotaNormal, quotaShared;

				try {
					displayName = authenticateUserApi.accountInfo().displayName;
					uid = "" + authenticateUserApi.accountInfo().uid;
					quota = authenticateUserApi.accountInfo().quota;
					quotaNormal = authenticateUserApi.accountInfo().quotaNormal;
					quotaShared = authenticateUserApi.accountInfo().quotaShared;
				} catch (DropboxUnlinkedException | DropboxServerException | DropboxIOException exception) {
					Log.w("DropboxAuthenticationBean", "Fetching account info failed", exception);
					return;
				} catch (DropboxException exception) {
					Log.w("DropboxAuthenticationBean", "Fetching account info failed", exception);
					return;
				} catch (Exception exception) {
					Log.w("DropboxAuthenticationBean", "Fetching account info failed", exception);
					return;
				}

				QueryBuilder<Account> queryBuilder = DaoHelper.getAccountDao().queryBuilder();
				// An existing account is matched by Dropbox uid within the Dropbox provider, so
				// adding the same user again updates that row instead of creating another.
				queryBuilder.where(AccountDao.Properties.RemoteId.eq(uid), AccountDao.Properties.ProviderId.eq(ApplicationConstants.PROVIDER_DROPBOX));
				queryBuilder.limit(1);
				Account newAccount = queryBuilder.build().unique();

				// Only a new account gets its name, creation time and identity fields. It is saved
				// once here and saved again below with the rest.
				if (newAccount == null) {
					newAccount = new Account();
					newAccount.setName(displayName);
					newAccount.setInstantUpload(false);
					newAccount.setCreatedAt(System.currentTimeMillis());
					newAccount.setRemoteId(uid);
					newAccount.setRemoteName(displayName);
					newAccount.setProviderId(ApplicationConstants.PROVIDER_DROPBOX);
					DaoHelper.save(newAccount, newAccount.getId());
				}

				newAccount.setQuota(quota);
				// Used quota is normal plus shared bytes, e.g. 2,000 + 500 gives 2,500.
				newAccount.setQuotaUsed(quotaNormal + quotaShared);
				// DropboxMethod.getApiForAccount later turns this stored secret and key back into
				// an AccessTokenPair.
				newAccount.setPrivateKey(privateKey);
				newAccount.setPublicKey(publicKey);
				newAccount.setUpdatedAt(System.currentTimeMillis());
				DaoHelper.save(newAccount, newAccount.getId());
				// Once the tokens are stored, the session is unlinked and a fresh API is built, so
				// the next sign-in starts from an empty session.
				authenticateUserApi.getSession().unlink();
				newAuthenticateUserApi();

				// This must come after newAuthenticateUserApi, which clears the list; if it ran
				// earlier, the id would be wiped.
				authorizationRequests.add(getUniqueAuthorizationRequestId(uid, accessTokenPair));

				sendAccountAddedEvent(newAccount);
			} finally {
				fetchInProgress = false;
				sendAccountFetchingFinishedEvent();
			}
		} else {
			fetchInProgress = false;
		}
	}
}
