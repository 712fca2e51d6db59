/* Plain stand-in for the Sina Weibo SDK (sign-in is not rebuilt here), written from this app's
 * calls: com.sina.weibo.sdk.auth.sso.SsoHandler. authorize answers as a Weibo user who signed in,
 * on the main looper: uid is the setting standin.weibo.uid (a fixed numeric id by default; empty
 * means the user cancels), with an access token valid for a day. There is no Weibo app here, so
 * no activity result ever comes back and authorizeCallBack has nothing to forward. */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
	public static final String DEFAULT_UID = "5000000001";

	public SsoHandler(Activity activity) {
	}

	public void authorize(final WeiboAuthListener listener) {
		final String uid = System.getProperty("standin.weibo.uid", DEFAULT_UID);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (uid.length() == 0) {
					listener.onCancel();
					return;
				}
				Bundle values = new Bundle();
				values.putString("uid", uid);
				values.putString("access_token", "standin-wb-" + uid);
				values.putString("expires_in", "86400");
				listener.onComplete(values);
			}
		});
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
