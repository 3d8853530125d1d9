package com.branero.androidutils;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Aborts the request it was handed, from any thread.
 */
public class SimpleRequestCanceler {

    private volatile HttpUriRequest request;

    void setRequest(HttpUriRequest request) {
        this.request = request;
    }

    public void abort() {
        HttpUriRequest current = request;
        if (current != null) {
            current.abort();
        }
    }
}
