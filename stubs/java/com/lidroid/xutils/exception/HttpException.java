/* Stand-in replacement for the xUtils 2 class com.lidroid.xutils.exception.HttpException, written from this app's calls. */
package com.lidroid.xutils.exception;

/** A failed request and its reason. */
public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;
	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable cause) {
		super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
	}

}
