/* Plain stand-in for the Sina Weibo SDK (the Weibo open API is not rebuilt here), written from this
 * app's calls: com.sina.weibo.sdk.openapi.UsersAPI. show answers, on the main looper, the profile
 * JSON of the user uid: name (setting standin.weibo.nickname, else "微博用户" + the uid's last 4
 * digits), gender "m"/"f" (setting standin.weibo.gender, default "f") and avatar_hd, a head picture
 * on the server stand-in (setting standin.oauth.head; empty means no head). A token that is not
 * valid gets onWeiboException. The second constructor argument is not used. */
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.beldetor.config.ConfigData;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI {
	private final Oauth2AccessToken token;

	public UsersAPI(Context context, String appKey, Oauth2AccessToken token) {
		this.token = token;
	}

	public void show(final long uid, final RequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (token == null || !token.isSessionValid()) {
					listener.onWeiboException(new WeiboException("access token is not valid"));
					return;
				}
				String id = String.valueOf(uid);
				String head = System.getProperty("standin.oauth.head", ConfigData.SERVER_IP_UPYUN + "/upload/user/seed/1/l.jpg");
				JSONObject o = new JSONObject();
				o.put("name", System.getProperty("standin.weibo.nickname", "微博用户" + id.substring(Math.max(0, id.length() - 4))));
				o.put("gender", System.getProperty("standin.weibo.gender", "f"));
				o.put("avatar_hd", head.length() == 0 ? null : head);
				listener.onComplete(o.toJSONString());
			}
		});
	}
}
