/*
 * Runs the WebDAV sign-in flow for a fragment. It shows the provider's login dialog and waits on
 * the EventBus for a login or cancel event. It then checks the entered server with a PROPFIND
 * request and stores the result as an Account. The bean registers itself on the bus before each
 * dialog is shown and unregisters when either event arrives, so one dialog leads to at most one
 * fetch. The fetch runs in the background, reopens a prefilled dialog on failure, and always ends
 * with a fetching-finished event.
 */
package com.soltevo.android.providers.impl.webdav;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.roberthahn.betterfragmentmanager.BetterDialogFragment;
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

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.io.IOException;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.jackrabbit.webdav.DavConstants;
import org.apache.jackrabbit.webdav.client.methods.PropFindMethod;
import org.apache.jackrabbit.webdav.property.DavPropertyName;
import org.apache.jackrabbit.webdav.property.DavPropertyNameSet;

@EBean
public abstract class BaseWebDavAuthenticationBean extends AuthenticationBean {

	/**
	 * Host fragment that shows the dialog, both at start and when a failed login reopens it; it is
	 * set by startAuthentication and cleared by release.
	 */
	private BetterFragment authenticationFragment;

	/**
	 * Starting from an activity does nothing; only the fragment path shows a dialog.
	 */
	@Override
	public void startAuthentication(Activity fragment) {}

	@Override
	public void startAuthentication(Fragment fragment) {
		// The fragment must be a BetterFragment, otherwise the cast throws ClassCastException.
		authenticationFragment = (BetterFragment) fragment;

		// Registration comes before the dialog is shown so that the login or cancel event the
		// dialog posts cannot be missed.
		EventBus.getDefault().register(this);
		authenticationFragment.showDialog(getDialog(), 0);
	}

	public void onEvent(WebDavLoginCanceledEvent event) {
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Unregistering before the fetch keeps a repeated login event from starting a second fetch;
	 * showDialogAgain registers again if the login fails.
	 */
	public void onEventMainThread(WebDavLoginEvent event) {
		EventBus.getDefault().unregister(this);
		fetchInBackground(event);
	}

	public void release() {
		authenticationFragment = null;
	}

	private HttpClient getClient(String url, String username, String password) {
		@SuppressWarnings("deprecation")
		Protocol easyhttps = new Protocol("https", new SSLSocketFactoryImpl(), 443);
		Protocol.registerProtocol("https", easyhttps);

		HttpClient client = new HttpClient();
		Credentials creds = new UsernamePasswordCredentials(username, password);

		client.getState().setCredentials(AuthScope.ANY, creds);
		return client;
	}

	@Background
	@Trace
	public void fetchInBackground(WebDavLoginEvent event) {
		sendAccountFetchingStartedEvent(ProviderManager.getInstance().getProviderById(ApplicationConstants.PROVIDER_SELVAFEN));

		try {
			String url = event.getUrl();
			String username = event.getUsername();
			String password = event.getPassword();
			boolean ssl = event.isSsl();

			url = url.trim();

			// The dialog has cut the address's trailing slash, so the path is matched without its own.
			String webDavPath = getWebDavPath().replaceAll("/$", "");
			if (url.endsWith(webDavPath))
				url = url.replace(webDavPath, "");

			// The scheme is stripped before slashes are collapsed so that its "//" is not touched.
			// It is rebuilt from the ssl flag below, and this stripped host and path is what gets
			// stored and prefilled on retry.
			url = url.replace("http://", "").replace("https://", "");

			String baseUrl = url + "/" +getWebDavPath() + "/";

			// Each pass turns a run of n slashes into about half as many, so three passes collapse
			// runs of up to eight. Continuing the example, "host/" + "/" + "dav/" + "/" is
			// "host//dav//", which becomes "host/dav/".
			baseUrl = baseUrl.replace("//", "/");
			baseUrl = baseUrl.replace("//", "/");
			baseUrl = baseUrl.replace("//", "/");

			baseUrl = "http" + (ssl ? "s" : "") + "://" + baseUrl;

			PropFindMethod req = null;
			try {
				DavPropertyNameSet properties = new DavPropertyNameSet();
				properties.add(DavPropertyName.DISPLAYNAME);
				properties.add(DavPropertyName.GETCONTENTLENGTH);
				properties.add(DavPropertyName.GETLASTMODIFIED);

				// Depth 1 asks for the collection and its direct children; only the status code is
				// used here.
				req = new PropFindMethod(baseUrl, properties, DavConstants.DEPTH_1);
				int status = getClient(url, username, password).executeMethod(req);

				// Any status outside 2xx, redirects included, counts as a failed login.
				if (status < 200 || status >= 300) {
					showDialogAgain(url, username, ssl);
				} else {
					// User name and stripped host, joined by a fixed separator, identify the
					// account within a provider. Signing in again with the same server and user
					// therefore updates the existing row instead of adding one.
					String remoteName = username + "@@#@@" + url;
					QueryBuilder<Account> builder = DaoHelper.getAccountDao().queryBuilder();
					builder.where(AccountDao.Properties.RemoteName.eq(remoteName), AccountDao.Properties.ProviderId.eq(getProviderId()));
					builder.limit(1);

					Account account = builder.build().unique();

					// A new account is saved with zero quota and instant upload off. Like an
					// existing account, it is saved again below with its connection fields.
					if (account == null) {
						account = new Account();
						account.setCreatedAt(System.currentTimeMillis());
						account.setInstantUpload(false);
						account.setRemoteId(username);
						account.setName(username);
						account.setRemoteName(remoteName);
						account.setQuotaUsed(0l);
						account.setQuota(0l);
						account.setProviderId(getProviderId());

						DaoHelper.save(account, account.getId());
					}

					// The SSL flag, password and host are kept in the token and key fields
					account.setAuthToken(ssl ? "1" : "0");
					account.setPublicKey(password);
					account.setPrivateKey(url);
					account.setUpdatedAt(System.currentTimeMillis());

					DaoHelper.save(account, account.getId());
					sendAccountAddedEvent(account);
				}
			} catch (IOException e) {
				// Network errors reopen the dialog the same way as a rejected login.
				showDialogAgain(url, username, ssl);
			} finally {
				if (req != null)
					req.releaseConnection();
			}
		} finally {
			// Runs on every exit path, runtime exceptions included, so listeners always see
			// fetching end.
			sendAccountFetchingFinishedEvent();
		}
	}

	/**
	 * Shows the login dialog again with the address, user and SSL choice filled in.
	 */
	private void showDialogAgain(String url, String username, boolean ssl) {
		// Registers again so the next login or cancel from the reopened dialog reaches this bean.
		EventBus.getDefault().register(this);

		BetterDialogFragment dialog = getDialog();
		Bundle params = new Bundle();
		params.putString("url", url);
		params.putString("username", username);
		params.putBoolean("ssl", ssl);
		dialog.setArguments(params);

		authenticationFragment.showDialog(dialog, 0);
	}

	/**
	 * Server path of the WebDAV root, appended to the entered host; a trailing slash on it is
	 * allowed.
	 */
	protected abstract String getWebDavPath();
	public abstract BetterDialogFragment getDialog();
	public abstract int getProviderId();

}
