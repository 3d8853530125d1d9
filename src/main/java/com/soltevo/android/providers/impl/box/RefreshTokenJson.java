/*
 * Plain public fields for a token reply: refresh token, access token, lifetime.
 */
package com.soltevo.android.providers.impl.box;

public class RefreshTokenJson {

	public String refresh_token;
	public String access_token;
	public int expires_in;
	
}
