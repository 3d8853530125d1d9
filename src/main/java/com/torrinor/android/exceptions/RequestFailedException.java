package com.torrinor.android.exceptions;

/**
 * Thrown when the server answers a request with a status code of 400 or above.
 */
public class RequestFailedException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int statusCode;

	public RequestFailedException(int statusCode) {
		super("Request failed with status code " + statusCode);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
