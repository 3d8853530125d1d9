/*
 * Carries the values of one FTP login as an immutable event: username, password, host, port and
 * the dialog's Type. The constructor stores them unchecked, so null strings or any port number
 * reach whoever reads the getters as given.
 */
package com.soltevo.android.providers.impl.ftp;

public class FtpLoginEvent {

	private final String username;
	private final String password;
	private final String host;
	private final int port;
	private final FtpLoginDialog.Type type;

	public FtpLoginEvent(String username, String password, String host, int port, FtpLoginDialog.Type type) {
		this.username = username;
		this.password = password;
		this.host = host;
		this.port = port;
		this.type = type;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public FtpLoginDialog.Type getType() {
		return type;
	}
}
