/*
 * Builds an XML fileCopy body naming a source URL and an escaped display name, POSTs it with the
 * caller's Authorization header, and wraps the status code, text body and headers in an
 * HttpResponse. A new client is created for each call, and its connection manager is shut down in
 * the finally block, so the body has to be read fully before the method returns.
 */
package com.selvafen.util;

import com.selvafen.Utils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class CopyFileRequest {

	private static final String API_SAMPLE_USER_AGENT = "Cloudii SelvaFen";

	private final static String APP_AUTH_REQUEST_TEMPLATE = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
			+ "<fileCopy source=\"%s\">"
			+ "<displayName>%s</displayName>"
			+ "</fileCopy>";

	/**
	 * Fills the two %s slots in order: the source attribute first, then displayName.
	 */
	private static String fillRequestTemplate(String fileUrl, String newName) {
		return String.format(APP_AUTH_REQUEST_TEMPLATE, fileUrl, newName);
	}

	public static HttpResponse getRequest(String file, String urlString,
			String authorizationHeader, String newName) throws IOException {

		// The name is escaped before formatting, so characters such as < or & in it stay text
		// inside displayName.
		final String xmlBody = fillRequestTemplate(file, Utils.escapeXML(newName));

		HttpClient httpclient = new DefaultHttpClient();
		try {
		HttpPost http_post = new HttpPost(urlString);
		http_post.addHeader("Authorization", authorizationHeader);
		http_post.addHeader("User-Agent", API_SAMPLE_USER_AGENT);
		http_post.addHeader("Content-Type", "application/xml");
		StringEntity entity = new StringEntity(xmlBody, "UTF-8");

		http_post.setEntity(entity);

		org.apache.http.HttpResponse response = httpclient.execute(http_post);

		Integer httpStatusCode = response.getStatusLine().getStatusCode();

		HttpEntity content = response.getEntity();

		InputStream inputStream = null;

		if (content != null) {
			inputStream = content.getContent();
		}

		// A response with no entity yields an empty string, not null, so callers can read
		// getResponseBody without a null check.
		String result = inputStream == null ? ""
				: StringUtil.fromInputStream(inputStream);

		Header[] headers = response.getAllHeaders();

		HttpResponse result_obj = new HttpResponse(httpStatusCode, result,
				headers);

		return result_obj;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

	}
}
