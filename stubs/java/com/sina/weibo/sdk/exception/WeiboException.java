/* Plain stand-in for the Sina Weibo SDK, written from this app's calls:
 * com.sina.weibo.sdk.exception.WeiboException, the error of a Weibo call. */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
