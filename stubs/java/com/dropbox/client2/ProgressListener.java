// Stand-in for the Dropbox SDK's transfer progress callback (the SDK is not served): see README.md.
package com.dropbox.client2;

public abstract class ProgressListener {
    public abstract void onProgress(long bytes, long total);
}
