/*
 * Checked exception for network failures, holding the HTTP status code and the requested URL along
 * with the message.
 */
package com.seltera.tradepub.exception;

public class TradePubNetworkException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * The only constructor always replaces these defaults.
	 */
	protected int httpStatusCode = 0;
	
	protected String url = null;

	public TradePubNetworkException(final int statusCode, final String message,
			final String url2) {
		super(message);
		this.httpStatusCode = statusCode;
		this.url = url2;
	}

	public int getHttpStatusCode() {
		return this.httpStatusCode;
	}
}
