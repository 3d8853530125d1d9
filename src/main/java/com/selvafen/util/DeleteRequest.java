/*
 * Issues an HTTP DELETE to the given URL with the caller's Authorization header and returns the
 * status code, text body and headers as an HttpResponse. No request body is sent, even though a
 * Content-Type header is set.
 */
package com.selvafen.util;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.impl.client.DefaultHttpClient;

public class DeleteRequest {

	/**
	 * This user agent differs from the one used by the copy and create requests.
	 */
	private static final String API_SAMPLE_USER_AGENT = "SelvaFen API Sample/1.0";

	public static HttpResponse getRequest(final String urlString,
			final String authorizationHeader) throws IOException {

		HttpClient httpclient = new DefaultHttpClient();
		try {
		HttpDelete http_delete = new HttpDelete(urlString);
		http_delete.addHeader("Authorization", authorizationHeader);
		http_delete.addHeader("User-Agent", API_SAMPLE_USER_AGENT);
		http_delete.addHeader("Content-Type", "application/xml");

		org.apache.http.HttpResponse response = httpclient
				.execute(http_delete);

		Integer httpStatusCode = response.getStatusLine().getStatusCode();

		HttpEntity content = response.getEntity();

		InputStream inputStream = null;

		if (content != null) {
			inputStream = content.getContent();
		}

		// The body must be read before finally shuts down the connection manager; with no entity
		// the body is an empty string.
		String result = inputStream == null ? ""
				: StringUtil.fromInputStream(inputStream);
		
		Header[] headers = response.getAllHeaders();

		HttpResponse result_obj = new HttpResponse(httpStatusCode, result,headers);

		return result_obj;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

	}
}
