/*
 * Sends a POST carrying an XML folder element with an escaped displayName, using the caller's
 * Authorization header, and returns the status code, text body and headers as an HttpResponse. The
 * client lives only for this call: finally shuts down its connection manager after the body has
 * been copied into a String.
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

public class CreateFolderRequest {

	private static final String API_SAMPLE_USER_AGENT = "Cloudii SelvaFen";

	private static final String APP_AUTH_REQUEST_TEMPLATE = "" + "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
			+ "<folder>"
			+ "<displayName>%s</displayName>" + "</folder>";

	private static String fillRequestTemplate(String newName) {
		return String.format(APP_AUTH_REQUEST_TEMPLATE,newName);
	}

	public static HttpResponse getRequest(String urlString,	String authorizationHeader, String newName) throws IOException {

		// Escaping before formatting keeps characters like < and & in the name from altering the
		// XML.
		final String xmlRequest = fillRequestTemplate(Utils.escapeXML(newName));

		HttpClient httpclient = new DefaultHttpClient();
		try {
		HttpPost http_post = new HttpPost(urlString);
		http_post.addHeader("Authorization", authorizationHeader);
		http_post.addHeader("User-Agent", API_SAMPLE_USER_AGENT);
		http_post.addHeader("Content-Type", "application/xml");
		StringEntity entity = new StringEntity(xmlRequest, "UTF-8");

		http_post.setEntity(entity);

		// execute throws IOException on transport failure, and finally still shuts the client
		// down. A non-2xx status does not throw; it is returned in the result.
		org.apache.http.HttpResponse response = httpclient.execute(http_post);

		Integer httpStatusCode = response.getStatusLine().getStatusCode();

		HttpEntity content = response.getEntity();

		InputStream inputStream = null;

		if (content != null) {
			inputStream = content.getContent();
		}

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
