package com.selvafen;

/**
 * Thrown when the SelvaFen server answers with a status code of 300 or above.
 */
public class SelvaFenException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int statusCode;

	public SelvaFenException(int statusCode) {
		super("SelvaFen request failed with status code " + statusCode);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
