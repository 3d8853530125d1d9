// Stand-in for Play services' auth error (Play services is a device service, not here). See
// README.md.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    private static final long serialVersionUID = 1L;

    public GoogleAuthException(String message) {
        super(message);
    }
}
