/* Stand-in replacement for the xUtils 2 class com.lidroid.xutils.http.ResponseInfo, written from this app's calls. */
package com.lidroid.xutils.http;

/** A successful answer: the body (String, or the File of a download) and the HTTP status. */
public class ResponseInfo<T> {
	public final T result;
	public final int statusCode;

	public ResponseInfo(int statusCode, T result) {
		this.statusCode = statusCode;
		this.result = result;
	}
}
