/*
 * Shared helpers for the SelvaFen request classes. They turn a stored remote id into the URL the
 * API expects, derive the entry id from it, build an API client from an account's keys, and store
 * the token after a call. updateToken writes the client's current access token into the public-key
 * field that getApi reads, so the next client starts from that token.
 */
package com.soltevo.android.providers.impl.selvafen;

import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.selvafen.SelvaFenApi;

class SelvaFenMethod {

	protected int getProviderId() {
        // Must equal SelvaFenProvider.getProviderId().
        return ApplicationConstants.PROVIDER_SELVAFEN;
	}

	protected String getId(RemoteEntry syncEntry)
	{
	    String path = getRefUrl(syncEntry);
	    // For "x/y/data", getRefUrl gives "x/y", so the id is "y".
	    return path.substring(path.lastIndexOf("/") + 1);
	}

    protected SelvaFenApi getApi (Account account) {
        return new SelvaFenApi(account.getPublicKey(), account.getPrivateKey(), ApplicationConstants.SELVAFEN_APP_ID, ApplicationConstants.SELVAFEN_ACCESS_KEY, ApplicationConstants.SELVAFEN_PRIVATE_ACCESS_KEY);
    }

	protected String getRefUrl(RemoteEntry resouce)
	{
		return getRefUrl(
                resouce.getRemoteId(),
                resouce.getFolder());
	}

    protected void updateToken(Account account, SelvaFenApi api) {
        Account containedAccount = DaoHelper.load(Account.class, account.getId());
        containedAccount.setPublicKey(api.getAccessToken());
        DaoHelper.save(containedAccount, containedAccount.getId());
    }

	protected String getRefUrl(String path, boolean isFolder)
	{
		if (isFolder)
		{
		    // For "a/b/contents" the result is "a/b". If the suffix is missing, lastIndexOf
		    // returns -1 and substring throws StringIndexOutOfBoundsException.
		    return path.substring(0,path.lastIndexOf("/contents"));
		} else {
		    return path.substring(0,path.lastIndexOf("/data"));
		}
	}
}
