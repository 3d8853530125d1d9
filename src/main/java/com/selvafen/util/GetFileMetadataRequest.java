/*
 * Performs an authenticated GET on the given URL and returns the status code, the whole response
 * body as a String and all headers in an HttpResponse. The client made for this call is shut down
 * in finally after the body is read.
 */
package com.selvafen.util;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GetFileMetadataRequest {

	private static final String API_SAMPLE_USER_AGENT = "Cloudii SelvaFen";

	public static HttpResponse getRequest(String urlString,
			String authorizationHeader) throws IOException {

		HttpClient httpclient = new DefaultHttpClient();
		try {
		HttpGet http_get = new HttpGet(urlString);
		http_get.addHeader("Authorization", authorizationHeader);
		http_get.addHeader("User-Agent", API_SAMPLE_USER_AGENT);

		org.apache.http.HttpResponse response = httpclient.execute(http_get);

		Integer httpStatusCode = response.getStatusLine().getStatusCode();

		HttpEntity content = response.getEntity();

		InputStream inputStream = null;

		if (content != null) {
			inputStream = content.getContent();
		}

		// A null entity gives an empty body; reading must finish before the finally block shuts
		// down the connections.
		String result = inputStream == null ? ""
				: StringUtil.fromInputStream(inputStream);

		Header[] headers = response.getAllHeaders();

		HttpResponse result_obj = new HttpResponse(httpStatusCode, result, headers);

		return result_obj;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

	}
}
