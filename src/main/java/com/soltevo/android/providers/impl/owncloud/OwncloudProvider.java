/*
 * Describes the Owncloud provider for the shared WebDAV provider base: its id, name, site,
 * branding colour and drawables, and the server-relative WebDAV path.
 */
package com.soltevo.android.providers.impl.owncloud;

import android.graphics.Color;

import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.R;
import com.soltevo.android.providers.impl.webdav.BaseWebDavProvider;

public class OwncloudProvider extends BaseWebDavProvider {

	@Override
	public int getProviderId() {
		return ApplicationConstants.PROVIDER_OWN_CLOUD;
	}

	@Override
	public int getColor() {
		// parseColor turns the six-digit hex string into an opaque ARGB int.
		return Color.parseColor("#ee733d");
	}

	@Override
	public int getLogo() {
		return R.drawable.owncloud_logo;
	}

	@Override
	public String getName() {
		return "Owncloud";
	}

	@Override
	public int getPattern() {
		return R.drawable.owncloud_pattern;
	}

	@Override
	protected String getWebDavPath() {
		// Has to equal the path OwncloudAuthenticationBean uses.
		return "remote.php/webdav/";
	}

	@Override
	public String getUrl() {
		return "owncloud.org";
	}

}
