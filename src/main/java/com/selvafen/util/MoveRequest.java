package com.selvafen.util;

import com.selvafen.Utils;

import java.io.IOException;

import org.apache.http.client.methods.HttpPut;

public class MoveRequest {

	private static final String TEMPLATE = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
			+ "<%1$s><parent>%2$s</parent></%1$s>";

	/**
	 * Puts the new parent folder's ref to the entry's ref. Error statuses are returned, not thrown.
	 */
	public static HttpResponse getRequest(String fileUrl, String authorizationHeader, String mediaType,
			String parentFolder, boolean isFolder) throws IOException {
		HttpPut put = new HttpPut(fileUrl);
		if (mediaType != null) {
			put.addHeader("Accept", mediaType);
		}
		String body = String.format(TEMPLATE, isFolder ? "folder" : "file", Utils.escapeXML(parentFolder));
		return SelvaFenHTTPGetUtil.execute(put, authorizationHeader, body);
	}
}
