/*
 * Gson fills these same-named public fields from each exported account's JSON object.
 */
package com.soltevo.android.localexport;

public class AccountJson {
	
	public String authToken;
	public String privateKey;
	public String publicKey;
	public String remoteId;
	public int providerId;
	public String remoteName;
	public long expiresAt;
	public String name;

}
