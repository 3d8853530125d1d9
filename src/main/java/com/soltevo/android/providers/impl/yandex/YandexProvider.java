/*
 * Supplies the fixed identifier and presentation details for this WebDAV provider; each override
 * returns a constant, so nothing here depends on account state.
 */
package com.soltevo.android.providers.impl.yandex;

import android.graphics.Color;

import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.R;
import com.soltevo.android.providers.impl.webdav.WebDavProvider;

public class YandexProvider extends WebDavProvider {

	@Override
	public int getProviderId() {
		// Must match YandexAuthenticationBean's provider id.
		return ApplicationConstants.PROVIDER_YANDEX;
	}
	
	@Override
	public int getColor() {
        // parseColor turns the six-digit hex string into a packed ARGB int with full opacity.
        return Color.parseColor("#ed2025");
	}

	@Override
	public int getLogo() {
		return R.drawable.yandex_logo;
	}

	@Override
	public String getName() {
		return "Yandex";
	}
	
	@Override
	public int getPattern() {
		return R.drawable.square_yandex;
	}
	
	@Override
	public String getUrl(){
		return "disk.yandex.com";
	}
	
}
