package com.soltevo.android.providers.impl.yandex;

import com.soltevo.android.R;
import com.soltevo.android.providers.impl.webdav.WebDavDialog;

public class YandexLoginDialog extends WebDavDialog {

	@Override
	public int getLayout() {
		return R.layout.dialog_yandex_login;		
	}
	
	@Override
	public String getUrl() {
		// Bare host with no scheme or path; the setting yandex.host points it at another machine.
		return System.getProperty("yandex.host", "webdav.yandex.com");
	}

	@Override
	public boolean getSSL() {
		// The Yandex WebDAV host is reached over SSL.
		return true;
	}
	
}
