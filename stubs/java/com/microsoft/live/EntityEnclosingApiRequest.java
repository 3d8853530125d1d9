// Stand-in for the Live SDK's request with a body (the SDK is not served): see README.md.
package com.microsoft.live;

public class EntityEnclosingApiRequest<ResponseType> extends ApiRequest<ResponseType> {
    public interface UploadProgressListener {
        void onProgress(long totalSize, long bytesWritten);
    }
}
