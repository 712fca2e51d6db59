/* Stand-in replacement for the xUtils 2 class com.lidroid.xutils.exception.HttpException, written from this app's calls. */
package com.lidroid.xutils.exception;

/** A failed request: the HTTP status (0 when no answer came) and the reason. */
public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int exceptionCode;

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
		this.exceptionCode = 0;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
