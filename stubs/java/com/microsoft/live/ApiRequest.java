// Stand-in for the Live SDK's request base (the SDK is not served): holds the HTTP client that a caller may shut
// down to cancel. See README.md.
package com.microsoft.live;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class ApiRequest<ResponseType> {
    public interface Observer {
        void onComplete(HttpResponse response);
    }

    private final HttpClient client = new DefaultHttpClient();

    public HttpClient getClient() {
        return client;
    }
}
