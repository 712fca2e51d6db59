/* Plain stand-in for the Tencent QQ open SDK entry com.tencent.tauth.Tencent (sign-in and share are
 * not rebuilt here), written from this app's calls. login answers as a QQ user who signed in: its
 * open id is the setting standin.qq.openid (a fixed id by default; empty means the user cancels),
 * and the answer JSON holds openid, access_token and expires_in. shareToQQ answers success and
 * keeps the shared bundle in lastShare. Answers come on the main looper, like the SDK's. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.tencent.connect.auth.QQToken;

public class Tencent {
	public static final String DEFAULT_OPEN_ID = "0F1E2D3C4B5A69788796A5B4C3D2E1F0";

	/** The last bundle given to shareToQQ (for tests). */
	public static Bundle lastShare;

	private final QQToken token = new QQToken();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public QQToken getQQToken() {
		return token;
	}

	public void login(Activity activity, String scope, final IUiListener listener) {
		final String openId = System.getProperty("standin.qq.openid", DEFAULT_OPEN_ID);
		post(new Runnable() {
			@Override
			public void run() {
				if (openId.length() == 0) {
					listener.onCancel();
					return;
				}
				token.setOpenId(openId);
				token.setAccessToken("standin-qq-" + openId);
				JSONObject o = new JSONObject();
				o.put("openid", openId);
				listener.onComplete(o);
			}
		});
	}

	public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
		lastShare = params;
		post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(new JSONObject());
			}
		});
	}

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
