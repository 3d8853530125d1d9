package com.selvafen.auth;

import com.selvafen.Utils;
import com.selvafen.util.HttpResponse;
import com.selvafen.util.SelvaFenHTTPGetUtil;

import java.io.IOException;

import org.apache.http.client.methods.HttpPost;

public class RefreshToken {

	private static final String TEMPLATE = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
			+ "<appAuthorization><username>%s</username><password>%s</password>"
			+ "<applicationId>%s</applicationId></appAuthorization>";

	/**
	 * Asks for a refresh token with the user's name and password; the server hands it back in the
	 * Location header.
	 */
	public static HttpResponse getAuthorizationResponse(String username, String password, String applicationId,
			String accessKey, String privateAccessKey) throws IOException {
		String body = String.format(TEMPLATE, Utils.escapeXML(username), Utils.escapeXML(password),
				Utils.escapeXML(applicationId));
		return SelvaFenHTTPGetUtil.execute(new HttpPost(Utils.getBaseUrl() + "/auth/refreshToken"), accessKey + ":" + privateAccessKey, body);
	}
}
