// Stand-in for the Live SDK's sign-in status (the SDK is not served): see README.md.
package com.microsoft.live;

public enum LiveStatus {
    UNKNOWN, CONNECTED, NOT_CONNECTED
}
