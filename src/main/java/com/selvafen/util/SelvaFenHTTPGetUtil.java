package com.selvafen.util;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class SelvaFenHTTPGetUtil {

	private static final String API_SAMPLE_USER_AGENT = "Cloudii SelvaFen";

	/**
	 * Sends a GET and buffers the reply as text. Error statuses are returned, not thrown.
	 */
	public static HttpResponse getRequest(String urlString, String authorizationHeader) throws IOException {
		return execute(new HttpGet(urlString), authorizationHeader, null);
	}

	/**
	 * Sends the request with the raw token as Authorization header and an optional XML body, and
	 * buffers the reply as text.
	 */
	public static HttpResponse execute(HttpRequestBase request, String authorizationHeader, String xmlBody) throws IOException {
		if (authorizationHeader != null) {
			request.addHeader("Authorization", authorizationHeader);
		}
		request.addHeader("User-Agent", API_SAMPLE_USER_AGENT);
		if (xmlBody != null) {
			request.addHeader("Content-Type", "application/xml");
			((HttpEntityEnclosingRequest) request).setEntity(new StringEntity(xmlBody, "UTF-8"));
		}
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			org.apache.http.HttpResponse response = client.execute(request);
			HttpEntity content = response.getEntity();
			String result = content == null ? "" : StringUtil.fromInputStream(content.getContent());
			return new HttpResponse(response.getStatusLine().getStatusCode(), result, response.getAllHeaders());
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
