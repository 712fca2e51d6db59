/* Plain stand-in for the Sina Weibo SDK (sign-in is not rebuilt here), written from this app's
 * calls: com.sina.weibo.sdk.auth.WeiboAuthListener, the answer of SsoHandler.authorize. */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public interface WeiboAuthListener {
	/** values holds uid, access_token and expires_in (seconds); see Oauth2AccessToken. */
	void onComplete(Bundle values);

	void onCancel();
}
