package com.selvafen.auth;

import com.selvafen.Utils;
import com.selvafen.util.HttpResponse;
import com.selvafen.util.SelvaFenHTTPGetUtil;

import java.io.IOException;

import org.apache.http.client.methods.HttpPost;

public class AccessToken {

	private static final String TEMPLATE = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
			+ "<accessTokenRequest><refreshToken>%s</refreshToken></accessTokenRequest>";

	/**
	 * Exchanges the refresh token for a new access token, which the server hands back in the
	 * Location header.
	 */
	public static HttpResponse getAccessTokenResponse(String accessKey, String privateAccessKey, String refreshToken)
			throws IOException {
		String body = String.format(TEMPLATE, Utils.escapeXML(refreshToken));
		return SelvaFenHTTPGetUtil.execute(new HttpPost(Utils.getBaseUrl() + "/auth/accessToken"), accessKey + ":" + privateAccessKey, body);
	}
}
