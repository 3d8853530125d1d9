// Stand-in for the Dropbox SDK's exception of the same name (the SDK is not served): see README.md.
package com.dropbox.client2.exception;

public class DropboxLocalStorageFullException extends DropboxException {
    private static final long serialVersionUID = 1L;

    public DropboxLocalStorageFullException(String message) {
        super(message);
    }
}
