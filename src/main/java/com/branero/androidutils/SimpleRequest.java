package com.branero.androidutils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;

/**
 * A small HTTP helper: a URL and headers, sent with GET; the response is handed back unread, so
 * the caller streams its body.
 */
public class SimpleRequest {

    public enum Status {
        OK, ERROR
    }

    private String url;
    private final List<BasicHeader> headers = new ArrayList<BasicHeader>();

    public SimpleRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public SimpleRequest addHeader(String name, String value) {
        headers.add(new BasicHeader(name, value));
        return this;
    }

    /**
     * Sends the request; the canceler can abort it while its body is read. A 2xx answer is OK,
     * anything else or a failure to connect is ERROR.
     */
    public SimpleRequestResult GET(SimpleRequestCanceler canceler) {
        HttpGet get = new HttpGet(url);
        for (BasicHeader header : headers) {
            get.addHeader(header);
        }
        if (canceler != null) {
            canceler.setRequest(get);
        }
        try {
            HttpResponse response = new DefaultHttpClient().execute(get);
            int code = response.getStatusLine().getStatusCode();
            return new SimpleRequestResult(code >= 200 && code < 300 ? Status.OK : Status.ERROR, response);
        } catch (IOException e) {
            return new SimpleRequestResult(Status.ERROR, null);
        }
    }
}
