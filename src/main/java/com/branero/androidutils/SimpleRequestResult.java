/*
 * Holds what SimpleRequest.GET produced: OK for a 2xx status code and ERROR otherwise, together
 * with the unread response, which the caller streams. Both fields are fixed at construction.
 */
package com.branero.androidutils;

import org.apache.http.HttpResponse;

public class SimpleRequestResult {

    private final SimpleRequest.Status status;
    private final HttpResponse response;

    public SimpleRequestResult(SimpleRequest.Status status, HttpResponse response) {
        this.status = status;
        this.response = response;
    }

    public SimpleRequest.Status getStatus() {
        return status;
    }

    /**
     * Null when the request did not reach the server.
     */
    public HttpResponse getResponse() {
        return response;
    }
}
