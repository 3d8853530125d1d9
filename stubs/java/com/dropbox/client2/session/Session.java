// Stand-in for the Dropbox SDK's session type (the SDK is not served): see README.md.
package com.dropbox.client2.session;

public interface Session {
    enum AccessType {
        DROPBOX, APP_FOLDER
    }
}
