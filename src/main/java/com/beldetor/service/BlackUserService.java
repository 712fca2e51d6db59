/*
 * Keeps the blocked users in the local BlackUser table, which is read newest first and looked up
 * by the blocked user's id. Unblocking removes the local row at once and then tells the server in
 * the background.
 */
package com.beldetor.service;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.beldetor.config.ConfigData;
import com.beldetor.entity.BlackUser;
import com.beldetor.entity.User;
import com.beldetor.tool.HttpUtil;
import com.beldetor.util.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The black list: users blocked through /user/blackUser.htm, kept in the local table.
 */
public class BlackUserService extends BaseService {

	/** Newest first. */
	public static List<BlackUser> list(Context context) {
		// Passing true to orderBy sorts createTime in descending order, which gives the
		// newest-first list.
		return find(context, Selector.from(BlackUser.class).orderBy("createTime", true), BlackUser.class);
	}

	/** The blocked user, or null when userId is not blocked. */
	public static BlackUser get(Context context, long userId) {
		return findById(context, userId, BlackUser.class);
	}

	public static boolean update(Context context, BlackUser blackUser) {
		return saveOrUpdate(context, blackUser);
	}

	/** Unblocks: removes the row and tells the server (/user/unBlackUser.htm). */
	public static void delete(Context context, long userId) {
		// The local row goes first, whatever follows. The user leaves the list even when no one is
		// logged in, there is no HTTP client, or the request later fails.
		deleteById(context, userId, BlackUser.class);
		User user = UserService.get(context);
		HttpUtils httpUtils = HttpUtil.getInstance(context);
		if (user == null || httpUtils == null) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		// userId is the logged-in user and objectId is the user being unblocked; both are sent as
		// decimal strings.
		params.put("userId", "" + user.getUserId());
		params.put("objectId", "" + userId);
		httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/user/unBlackUser.htm",
				Util.generateRequestParams(params), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = JSONObject.parseObject(responseInfo.result);
							// Any ret other than "1" is only logged and the local row is not
							// restored, so the local and server lists can differ afterwards.
							if (!"1".equals(json.getString("ret"))) {
								LogUtils.e("解除黑名单失败：" + json.getString("msg"));
							}
						} catch (Exception e) {
							LogUtils.e("解除黑名单失败", e);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.e("解除黑名单异常：" + msg, error);
					}
				});
	}
}
