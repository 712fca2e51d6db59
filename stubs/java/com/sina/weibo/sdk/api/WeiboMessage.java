/* Plain stand-in for the Sina Weibo SDK (sharing is not rebuilt here), written from this app's
 * calls: com.sina.weibo.sdk.api.WeiboMessage, the message of a share request. */
package com.sina.weibo.sdk.api;

public class WeiboMessage {
	public WebpageObject mediaObject;
}
