/* Plain stand-in for the Sina Weibo SDK (sharing is not rebuilt here), written from this app's
 * calls: com.sina.weibo.sdk.api.share.WeiboShareSDK, the factory of IWeiboShareAPI. Its share API
 * takes every request with a message as shared and keeps the last one in lastRequest. */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

public class WeiboShareSDK {
	/** The last request shared (for tests). */
	public static SendMessageToWeiboRequest lastRequest;

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean sendRequest(Activity activity, SendMessageToWeiboRequest request) {
				if (request == null || request.message == null) {
					return false;
				}
				lastRequest = request;
				return true;
			}
		};
	}
}
