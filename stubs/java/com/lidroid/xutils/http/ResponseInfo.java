/* Stand-in replacement for the xUtils 2 class com.lidroid.xutils.http.ResponseInfo, written from this app's calls. */
package com.lidroid.xutils.http;

/** A successful answer: the body (String, or the File of a download). */
public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
