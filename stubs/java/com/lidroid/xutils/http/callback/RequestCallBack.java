/* Stand-in replacement for the xUtils 2 class com.lidroid.xutils.http.callback.RequestCallBack, written from this app's calls. */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/** Callbacks of HttpUtils; all of them run on the main thread. */
public abstract class RequestCallBack<T> {

	/** Before the request is sent. */
	public void onStart() {
	}

	/** Progress while the answer is read (isUploading false). total is -1 when unknown. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/** A connection error (code 0) or an HTTP status of 300 or more; msg describes it. */
	public abstract void onFailure(HttpException error, String msg);
}
