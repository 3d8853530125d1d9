package com.selvafen.util;

import java.io.IOException;

import org.apache.http.client.methods.HttpPut;

public class SharePublicLinkRequest {

	private static final String TEMPLATE = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
			+ "<%1$s><public>%2$s</public></%1$s>";

	/**
	 * Turns the public link of a file or folder on or off. Error statuses are returned, not thrown.
	 */
	public static HttpResponse getRequest(String mediaUrl, String authorizationHeader, boolean isPublic, boolean isFolder)
			throws IOException {
		String body = String.format(TEMPLATE, isFolder ? "folder" : "file", isPublic);
		return SelvaFenHTTPGetUtil.execute(new HttpPut(mediaUrl), authorizationHeader, body);
	}
}
