// Stand-in for the Live SDK's LiveOperationException (the SDK is not served): see README.md.
package com.microsoft.live;

public class LiveOperationException extends Exception {
    private static final long serialVersionUID = 1L;

    public LiveOperationException(String message) {
        super(message);
    }
}
