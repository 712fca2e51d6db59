/* Plain stand-in for the Sina Weibo SDK (sign-in is not rebuilt here), written from this app's
 * calls: com.sina.weibo.sdk.auth.Oauth2AccessToken, read from the bundle that
 * SsoHandler.authorize answers (uid, access_token, expires_in in seconds). */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
	private String uid;
	private String token;
	private long expiresTime;

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken t = new Oauth2AccessToken();
		if (values != null) {
			t.uid = values.getString("uid");
			t.token = values.getString("access_token");
			String in = values.getString("expires_in");
			if (in != null && in.matches("\\d+")) {
				t.expiresTime = System.currentTimeMillis() + Long.parseLong(in) * 1000;
			}
		}
		return t;
	}

	public boolean isSessionValid() {
		return token != null && token.length() > 0 && expiresTime > System.currentTimeMillis();
	}

	public String getUid() {
		return uid;
	}
}
