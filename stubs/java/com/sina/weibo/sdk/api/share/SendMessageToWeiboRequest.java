/* Plain stand-in for the Sina Weibo SDK (sharing is not rebuilt here), written from this app's
 * calls: com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest. */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest {
	public String transaction;
	public WeiboMessage message;
}
