/*
 * Registers and removes this device's push identity with the app server. bind reads the push user
 * and channel ids saved in the config and posts them with the logged-in user's id. unBind first
 * unbinds from the push library and then posts the same fields to the unbind endpoint. Both
 * contact the server only when a user is stored.
 */
package com.beldetor.service;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.beldetor.config.ConfigData;
import com.beldetor.entity.Config;
import com.beldetor.entity.User;
import com.beldetor.tool.HttpUtil;
import com.beldetor.util.Util;

import java.util.HashMap;
import java.util.Map;

public class BaiduPushService {
	public static void bind(Context context) {
		User user = UserService.get(context);
		// With no logged-in user nothing is sent; the receiver's onBind calls this only after
		// saving the new ids to the config, so that save must come first.
		if (user != null) {
			Config config = ConfigService.get(context);
			String url = "/push/bind.htm";
			Map<String, String> data = new HashMap<String, String>();
			data.put("userId", String.valueOf(user.getUserId()));
			data.put("puserId", config.getPushUserId());
			data.put("channelId", config.getPushChannelId());
			// deviceType, version and target are fixed values sent identically by bind and unBind.
			data.put("deviceType", "1");
			data.put("version", "4");
			data.put("target", "0");
			HttpUtils httpUtils = HttpUtil.getInstance(context);
			if (httpUtils != null) {
				httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + url,
						Util.generateRequestParams(data),
						new RequestCallBack<String>() {
							@Override
							public void onStart() {
							}

							@Override
							public void onFailure(HttpException exception, String msg) {
								// Failures are only printed, with no retry, so the server keeps no
								// registration until bind runs again.
								exception.printStackTrace();
								System.out.println("msg:"+msg);
							}

							// The response body is ignored.
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								
							}
						});
			}
		}
	}
	
	public static void unBind(Context context) {
		User user = UserService.get(context);
		// 取消百度推送绑定
		PushManager.unbind(context);
		// The library unbind above runs even when no user is stored; only the server call depends
		// on the user.
		if (user != null) {
			Config config = ConfigService.get(context);
			String url = "/push/unBind.htm";
			Map<String, String> data = new HashMap<String, String>();
			data.put("userId", String.valueOf(user.getUserId()));
			data.put("puserId", config.getPushUserId());
			data.put("channelId", config.getPushChannelId());
			data.put("deviceType", "1");
			data.put("version", "4");
			data.put("target", "0");
			HttpUtils httpUtils = HttpUtil.getInstance(context);
			if (httpUtils != null) {
				httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + url,
						Util.generateRequestParams(data),
						new RequestCallBack<String>() {
							@Override
							public void onStart() {
							}

							@Override
							public void onFailure(HttpException exception, String msg) {
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
							}
						});
			}
		}
	}
}
