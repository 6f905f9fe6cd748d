/*
 * Wraps an API call outcome: a status code, an optional throwable and a typed result attached
 * after construction.
 */
package com.seltera.tradepub.vo;

import com.seltera.tradepub.util.TradePubConstants;

public final class Response<T> {

	private int status;
	private Throwable t;
	private T result;
	
	public T getResult(){
		return result;
	}
	
	public void setResult(T result){
		this.result = result;
	}
	
	/**
	 * The result starts null; callers attach it through setResult.
	 */
	public Response(final int statusCode, final Throwable t){
		this.status = statusCode;
		this.t = t;
	}
	
	public Response(final int statusCode){
		this.status = statusCode;
	}
	
	/**
	 * Only API_RESULT_OK counts as success; the one-argument constructor leaves getThrowable null.
	 */
	public boolean isSuccess() {
		// Any other status counts as failure even if a result was set.
		return status == TradePubConstants.API_RESULT_OK;
	}

	public Throwable getThrowable() {
		return t;
	}
}
