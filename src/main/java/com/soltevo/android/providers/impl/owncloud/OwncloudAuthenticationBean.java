/*
 * Supplies the Owncloud values for the WebDAV login flow inherited from
 * BaseWebDavAuthenticationBean: the server path, the provider id and the login dialog.
 */
package com.soltevo.android.providers.impl.owncloud;

import com.android.roberthahn.betterfragmentmanager.BetterDialogFragment;
import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.providers.impl.webdav.BaseWebDavAuthenticationBean;
import com.soltevo.android.providers.impl.webdav.WebDavDialog;
import com.googlecode.androidannotations.annotations.EBean;

/**
 * Class for authentication and login to an owncloud account.
 * 
 *
 */
@EBean
public class OwncloudAuthenticationBean extends BaseWebDavAuthenticationBean {

	@Override
	protected String getWebDavPath() {
		// Same relative path that OwncloudProvider.getWebDavPath returns, so a change here has to
		// be made there too.
		return "remote.php/webdav/";
	}

	@Override
	public int getProviderId() {
		// Must match OwncloudProvider.getProviderId.
		return ApplicationConstants.PROVIDER_OWN_CLOUD;
	}

	@Override
	public BetterDialogFragment getDialog() {
		// A new dialog instance is built on every call.
		return new WebDavDialog();
	}

}
