/*
 * Holds the result of one request in one of two forms: a buffered String body, or an unread
 * InputStream with the HttpClient that produced it. The constructor used decides which getters
 * return null.
 */
package com.selvafen.util;

import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.client.HttpClient;

public class HttpResponse {

	private final Integer httpStatusCode;
	private InputStream content;
	private HttpClient client;
	private final String responseBody;

	private final Header[] headers;

	public HttpResponse(Integer code, String body,Header[] headers) {
		this.httpStatusCode = code;
		this.responseBody = body;
		this.headers = headers;
	}

	public HttpResponse(Integer code, InputStream content, HttpClient client, Header[] heades){
		this.httpStatusCode = code;
		this.content = content;
		this.client = client;
		this.responseBody = null;
		this.headers = heades;
	}

	public InputStream getContent() {
		return content;
	}

	public HttpClient getClient() {
		return client;
	}

	public Integer getHttpStatusCode() {
		return httpStatusCode;
	}

	public String getResponseBody() {
		return responseBody;
	}

	public Header[] getHeaders() {
		return headers;
	}

	/**
	 * Returns the first header whose name equals the argument exactly, with case counted, or null
	 * when none matches; headers must not be null.
	 */
	public Header getHeader(String name) {

		Header res = null;
		for (Header head : headers) {
			if (head.getName().equals(name)) {
				res = head;
				break;
			}
		}

		return res;
	}
}
