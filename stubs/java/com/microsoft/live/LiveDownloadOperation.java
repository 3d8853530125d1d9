// Stand-in for the Live SDK's download (the SDK is not served): see README.md.
package com.microsoft.live;

import java.io.InputStream;

public class LiveDownloadOperation {
    private final InputStream stream;
    private final ApiRequest<InputStream> request = new ApiRequest<InputStream>();

    LiveDownloadOperation(InputStream stream) {
        this.stream = stream;
    }

    public InputStream getStream() {
        return stream;
    }

    public ApiRequest<InputStream> getRequest() {
        return request;
    }
}
