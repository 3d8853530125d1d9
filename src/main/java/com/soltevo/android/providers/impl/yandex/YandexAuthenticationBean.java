/*
 * Specializes the WebDAV authentication bean by reporting the provider constant shared with the
 * matching provider class and supplying its own login dialog for credential entry.
 */
package com.soltevo.android.providers.impl.yandex;

import com.android.roberthahn.betterfragmentmanager.BetterDialogFragment;
import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.providers.impl.webdav.WebDavAuthenticationBean;
import com.googlecode.androidannotations.annotations.EBean;

@EBean
public class YandexAuthenticationBean extends WebDavAuthenticationBean {

	@Override
	public int getProviderId() {
		return ApplicationConstants.PROVIDER_YANDEX;
	}
	
	@Override
	public BetterDialogFragment getDialog() {
		return new YandexLoginDialog();
	}
	
}
