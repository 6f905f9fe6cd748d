/*
 * Checked exception for internal failures, built from a message alone or from a message with an
 * HTTP status code.
 */
package com.seltera.tradepub.exception;

public class TradePubInternalException extends Exception {
	private static final long serialVersionUID = 1L;

	protected int httpStatusCode;

	protected String message;

	public TradePubInternalException(final int statusCode, final String message) {
		super(message);
		this.httpStatusCode = statusCode;
	}

	public TradePubInternalException(final String exceptionMessage) {
		super(exceptionMessage);
		this.message = exceptionMessage;
	}

	/**
	 * Returns 0 when the message-only constructor was used, because the field then keeps its
	 * default.
	 */
	public int getHttpStatusCode() {
		return this.httpStatusCode;
	}
}
