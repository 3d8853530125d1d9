/*
 * Shared base for the request classes: it builds a new API client per call and turns the account's
 * stored token and secret into a token pair.
 */
package com.soltevo.android.providers.impl.copy;

import com.torrinor.android.api.Copy;
import com.torrinor.android.api.entities.TokenPair;
import com.soltevo.android.database.dao.Account;

class CopyMethod {
  protected Copy getApi() {
    return new Copy("YOUR_COPY_APP_KEY", "YOUR_COPY_APP_SECRET");
  }

  protected TokenPair getTokenPair(Account account) {
    return new TokenPair(account.getPublicKey(), account.getPrivateKey());
  }
}
