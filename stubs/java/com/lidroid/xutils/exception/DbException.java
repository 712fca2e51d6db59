/* Stand-in replacement for the xUtils 2 class com.lidroid.xutils.exception.DbException, written from this app's calls. */
package com.lidroid.xutils.exception;

/** A failed DbUtils operation (SQL or entity mapping). */
public class DbException extends Exception {
	private static final long serialVersionUID = 1L;

	public DbException(String detailMessage) {
		super(detailMessage);
	}

	public DbException(Throwable cause) {
		super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
	}
}
