// Stand-in for the Dropbox SDK's exception of the same name (the SDK is not served): see README.md.
package com.dropbox.client2.exception;

public class DropboxParseException extends DropboxException {
    private static final long serialVersionUID = 1L;

    public DropboxParseException(String message) {
        super(message);
    }
}
