/*
 * Adds an FTP, FTPS or SFTP account: it shows a login dialog, waits on the EventBus for the
 * entered details, checks them against the server in the background and then creates or updates
 * the matching Account. The bean is registered on the bus while a dialog is open, and each handled
 * login or cancel event unregisters it. A failed check shows the dialog again and registers once
 * more. Progress goes out through the started, added and finished events of AuthenticationBean.
 */
package com.soltevo.android.providers.impl.ftp;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.roberthahn.betterfragmentmanager.BetterFragment;
import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.AccountDao;
import com.soltevo.android.providers.ProviderManager;
import com.soltevo.android.providers.impl.webdav.WebDavLoginCanceledEvent;
import com.soltevo.android.providers.ui.addaccount.bean.AuthenticationBean;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.Trace;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Properties;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.http.auth.AuthenticationException;

@EBean
public class FtpAuthenticationBean extends AuthenticationBean {

	private BetterFragment authenticationFragment;
	
	/**
	 * Left empty; only the Fragment variant starts a login.
	 */
	@Override
	public void startAuthentication(Activity activity) {
	
	}

	/**
	 * Needs a BetterFragment, since the cast throws for any other Fragment; the fragment is kept
	 * so the dialog can be shown again after a failure.
	 */
	@Override
	public void startAuthentication(Fragment fragment) {

		// Remember fragment
		this.authenticationFragment = (BetterFragment) fragment;
		
		// Register
		EventBus.getDefault().register(this);
		
		// Show dialog
		authenticationFragment.showDialog(new FtpLoginDialog(), 0);
	}
	
	/**
	 * The cancel event handled here is WebDavLoginCanceledEvent, and handling it only detaches the
	 * bean from the bus.
	 */
	public void onEvent(WebDavLoginCanceledEvent event) {
		// Unregister
		EventBus.getDefault().unregister(this);
	}
	
	public void onEventMainThread(FtpLoginEvent event) {
		
		// Unregister
		EventBus.getDefault().unregister(this);
		
		
		// Start authentication background process
		fetchInBackground(event);
	
	}
	
	@Background
	@Trace
	public void fetchInBackground(FtpLoginEvent event) {
		
		// Send event with the FTP provider information from provider manager
		sendAccountFetchingStartedEvent(ProviderManager.getInstance().getProviderById(ApplicationConstants.PROVIDER_FTP));
		
		FTPClient client = new FTPClient();
		
		// Create FTPS client
		if (event.getType() == FtpLoginDialog.Type.FTPS_EXPLICIT || event.getType() == FtpLoginDialog.Type.FTPS_IMPLICIT) {
			// FTPSClient(true) uses implicit TLS from the moment of connecting; false, for the
			// explicit type, negotiates TLS after connecting.
			client = new FTPSClient((event.getType() == FtpLoginDialog.Type.FTPS_IMPLICIT) ? true : false);
		}		
		
		try {

			// Check type of connection
			boolean isSFTP = (event.getType() == FtpLoginDialog.Type.SFTP) ? true : false;
			
			// Check connection
			if (!isSFTP) {
				client.connect(event.getHost(), event.getPort());
				
				// Test connection
				int reply = client.getReplyCode();
				// A connect reply outside the 2xx range means the server refused; disconnecting
				// here leaves the finally nothing to close.
				if(!FTPReply.isPositiveCompletion(reply)) {
					client.disconnect();
					throw new IOException("Server refuses connection.");
				}
				
				// Try to login for auth data
				boolean result = client.login(event.getUsername(), event.getPassword());
				if (!result) {
					throw new AuthenticationException();
				}
				
			} else {
				
				JSch sftp = new JSch();
				// For SFTP the login is tested by opening a JSch session with the password; a
				// failed login makes connect throw, which the catch below treats like any other
				// failure.
				Session session = sftp.getSession(event.getUsername(), event.getHost(), event.getPort());

				// Set password
				session.setPassword(event.getPassword());
				
				// Disable host check
				Properties config = new Properties(); 
				// With this setting JSch accepts the server's host key without a known hosts
				// entry.
				config.put("StrictHostKeyChecking", "no");
				session.setConfig(config);

				// Connect...
				session.connect();
				
				if (!session.isConnected()) {
					throw new AuthenticationException();
				} else {
					session.disconnect();
				}
				
			}
			
			// Does an account like this exist
			QueryBuilder<Account> qb = DaoHelper.getAccountDao().queryBuilder();
			// Accounts are matched by user name, FTP provider id and host, which is kept in
			// PublicKey; the port is not part of the match, so the same user and host on another
			// port reuses the account.
			qb.where(AccountDao.Properties.RemoteName.eq(event.getUsername()), AccountDao.Properties.ProviderId.eq(ApplicationConstants.PROVIDER_FTP), AccountDao.Properties.PublicKey.eq(event.getHost()));
			qb.limit(1);
			
			Account account = qb.build().unique();
			
			if (account == null) {
				account = new Account();
				account.setCreatedAt(System.currentTimeMillis());
				account.setInstantUpload(false);
				// The port is only stored when the account is first created; a later login that
				// reuses the account leaves it as it was.
				account.setRemoteId(event.getPort() + ""); // Port as remote ID
				account.setName(event.getUsername());
				account.setRemoteName(event.getUsername());
				account.setQuotaUsed(0L);
				account.setQuota(0L);
				account.setProviderId(ApplicationConstants.PROVIDER_FTP);
				
				DaoHelper.save(account, account.getId());			
			}
			
			// Update account authentication information
			account.setAuthToken(event.getType() + "");
			account.setPublicKey(event.getHost());
			account.setPrivateKey(event.getPassword());
			
			account.setUpdatedAt(System.currentTimeMillis());
			DaoHelper.save(account, account.getId());
			
			// Send event
			sendAccountAddedEvent(account);
			
		} catch (Exception e) {
			// Any failure, from a refused connection to a bad login or a database error, ends here
			// and reopens the dialog with the last details.
			e.printStackTrace();
			
			// Show dialog again...
			showDialog(event);
			
		} finally {
			
			// Only the FTP(S) client can still be connected here; the SFTP session was already
			// closed above.
			if (client.isConnected()) {
				try {
					client.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// Sent in every case, after success or after the dialog was shown again.
			sendAccountFetchingFinishedEvent();
			
		}
		
	}
	
	/**
	 * Prefills the dialog with host and port, user name and type but not the password; host h and
	 * port 21 give the url "h:21".
	 */
	private void showDialog(FtpLoginEvent event) {
		
		// Create dialog
		FtpLoginDialog dialog = new FtpLoginDialog();
		
		// Add arguments
		Bundle args = new Bundle();
		args.putString("url", event.getHost() + ":" + event.getPort());
		args.putString("username", event.getUsername());
		args.putString("type", event.getType().toString());
		
		dialog.setArguments(args);
		
		// Show dialog, and take its login event as the first one
		EventBus.getDefault().register(this);
		// Registering before the dialog appears lets its next login event reach onEventMainThread.
		authenticationFragment.showDialog(dialog, 0);		
		
	}
	
}
