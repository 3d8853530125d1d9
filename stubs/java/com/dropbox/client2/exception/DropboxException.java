// Stand-in for the Dropbox SDK's base exception (the SDK is not served): see README.md.
package com.dropbox.client2.exception;

public class DropboxException extends Exception {
    private static final long serialVersionUID = 1L;

    public DropboxException(String message) {
        super(message);
    }
}
