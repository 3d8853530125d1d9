// Stand-in for the Dropbox SDK's server error (the SDK is not served): see README.md.
package com.dropbox.client2.exception;

public class DropboxServerException extends DropboxException {
    private static final long serialVersionUID = 1L;

    public static final int _304_NOT_MODIFIED = 304;
    public static final int _400_BAD_REQUEST = 400;
    public static final int _403_FORBIDDEN = 403;
    public static final int _404_NOT_FOUND = 404;
    public static final int _406_NOT_ACCEPTABLE = 406;
    public static final int _507_INSUFFICIENT_STORAGE = 507;

    /** The HTTP status that the server answered with. */
    public final int error;

    public DropboxServerException(int error, String message) {
        super(error + " " + message);
        this.error = error;
    }
}
