package com.torrinor.android.api.entities;

/**
 * An OAuth 1 access token with its secret, as the login hands them back and every request signs
 * with them.
 */
public class TokenPair {

	private final String token;
	private final String tokenSecret;

	public TokenPair(String token, String tokenSecret) {
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	public String getToken() {
		return token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}
}
