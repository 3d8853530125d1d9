/*
 * Sends a GET and, unlike the other requests, leaves the response body unread: the HttpResponse
 * carries the live InputStream plus the HttpClient that owns it.
 */
package com.selvafen.util;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadRequest {

	private static final String API_SAMPLE_USER_AGENT = "SelvaFen API Sample/1.0";

	public static HttpResponse getRequest(final String urlString,
			final String authorizationHeader) throws IOException {

		// No finally block shuts this client down; it travels with the result, so the caller can
		// read the stream and then shut down its connection manager.
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet http_get = new HttpGet(urlString);
		http_get.addHeader("Authorization", authorizationHeader);
		http_get.addHeader("User-Agent", API_SAMPLE_USER_AGENT);

		org.apache.http.HttpResponse response = httpclient.execute(http_get);

		Integer httpStatusCode = response.getStatusLine().getStatusCode();

		HttpEntity content = response.getEntity();

		InputStream inputStream = null;

		// With no entity, the returned stream is null.
		if (content != null) {
			inputStream = content.getContent();
		}

		Header[] headers = response.getAllHeaders();

		HttpResponse result_obj = new HttpResponse(httpStatusCode, inputStream,
				httpclient, headers);

		return result_obj;

	}
}
