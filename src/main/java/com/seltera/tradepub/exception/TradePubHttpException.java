/*
 * Checked exception that pairs a message with an HTTP status code, which getHttpStatusCode
 * returns. The field starts at 0, but the only constructor always sets it.
 */
package com.seltera.tradepub.exception;

/**
 * Carries the HTTP status of an answer that the server refused.
 */
public class TradePubHttpException extends Exception {
	private static final long serialVersionUID = 1L;

	protected int httpStatusCode = 0;

	public TradePubHttpException(final int statusCode, final String message) {
		super(message);
		this.httpStatusCode = statusCode;
	}

	public int getHttpStatusCode() {
		return this.httpStatusCode;
	}
}
