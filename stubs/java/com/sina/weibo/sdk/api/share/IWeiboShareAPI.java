/* Plain stand-in for the Sina Weibo SDK (sharing is not rebuilt here), written from this app's
 * calls: com.sina.weibo.sdk.api.share.IWeiboShareAPI; WeiboShareSDK makes one. */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

public interface IWeiboShareAPI {
	/** Shares the message; true when it was taken. */
	boolean sendRequest(Activity activity, SendMessageToWeiboRequest request);
}
