package com.beldetor.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lidroid.xutils.HttpUtils;

public class HttpUtil {

	private static HttpUtils httpUtils;

	/** The shared HTTP client, or null when there is no network. */
	public static synchronized HttpUtils getInstance(Context context) {
		if (!detect(context)) {
			return null;
		}
		if (httpUtils == null) {
			httpUtils = new HttpUtils().configTimeout(15000).configSoTimeout(15000);
		}
		return httpUtils;
	}

	/** True when a network is connected. */
	public static boolean detect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
