/* Plain stand-in for the Sina Weibo SDK, written from this app's calls:
 * com.sina.weibo.sdk.net.RequestListener, the answer of a Weibo open API call (UsersAPI.show). */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
	void onComplete(String response);

	void onWeiboException(WeiboException e);
}
