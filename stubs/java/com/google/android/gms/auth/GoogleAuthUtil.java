// Sign-in stand-in for Play services' GoogleAuthUtil (Play services is a device service, not
// here): hands out a token for a Google account that the device has, and refuses others. See
// README.md.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleAuthUtil {
    public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
        for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
            if (account.name.equals(accountName)) {
                return UUID.nameUUIDFromBytes((accountName + scope).getBytes("UTF-8")).toString();
            }
        }
        throw new GoogleAuthException("Unknown account: " + accountName);
    }

    /** A token handed out is forgotten by the device; the next getToken hands out the same one again. */
    public static void invalidateToken(Context context, String token) {
    }
}
