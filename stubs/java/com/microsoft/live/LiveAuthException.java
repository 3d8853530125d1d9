// Stand-in for the Live SDK's LiveAuthException (the SDK is not served): see README.md.
package com.microsoft.live;

public class LiveAuthException extends Exception {
    private static final long serialVersionUID = 1L;

    public LiveAuthException(String message) {
        super(message);
    }
}
