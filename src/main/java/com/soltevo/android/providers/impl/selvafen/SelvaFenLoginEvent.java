/*
 * Holds the username and password of one login as an immutable pair; the constructor stores both
 * unchecked, nulls included.
 */
package com.soltevo.android.providers.impl.selvafen;

public class SelvaFenLoginEvent {

	private final String username;
	private final String password;

	public SelvaFenLoginEvent(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}
