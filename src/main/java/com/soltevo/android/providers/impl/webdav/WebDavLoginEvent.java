/*
 * Carries one WebDAV login as immutable values: the server URL, the credentials and whether to use
 * SSL. Nothing is checked here, so an empty or malformed URL reaches the receiver as given.
 */
package com.soltevo.android.providers.impl.webdav;

public class WebDavLoginEvent {

	private final String url;
	private final String username;
	private final String password;
	private final boolean ssl;

	public WebDavLoginEvent(String url, String username, String password, boolean ssl) {
		this.url = url;
		this.username = username;
		this.password = password;
		this.ssl = ssl;
	}

	public String getUrl() {
		return url;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public boolean isSsl() {
		return ssl;
	}
}
