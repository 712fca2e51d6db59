/* Plain stand-in for the Tencent QQ open SDK (sign-in is not rebuilt here), written from this app's
 * calls: com.tencent.connect.UserInfo. getUserInfo answers the profile of the QQ user signed in on
 * the token: nickname (setting standin.qq.nickname, else "QQ用户" + the open id's last 4
 * characters), gender "男"/"女" (setting standin.qq.gender, default "女") and figureurl_qq_2, a
 * head picture on the server stand-in (setting standin.oauth.head; empty means no head). Without a
 * signed-in token it answers onError. Answers come on the main looper. */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.beldetor.config.ConfigData;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (token == null || token.getAccessToken() == null) {
					listener.onError(new UiError(-1, "not signed in", "call Tencent.login first"));
					return;
				}
				String id = token.getOpenId();
				JSONObject o = new JSONObject();
				o.put("nickname", System.getProperty("standin.qq.nickname", "QQ用户" + id.substring(Math.max(0, id.length() - 4))));
				o.put("gender", System.getProperty("standin.qq.gender", "女"));
				o.put("figureurl_qq_2", head());
				listener.onComplete(o);
			}
		});
	}

	/** The stand-in head picture: a file the server stand-in serves, or null. */
	public static String head() {
		String h = System.getProperty("standin.oauth.head", ConfigData.SERVER_IP_UPYUN + "/upload/user/seed/1/l.jpg");
		return h.length() == 0 ? null : h;
	}
}
