/*
 * Follows and unfollows other users. Each action posts userId, friendId and type to the server.
 * The delete and save wrappers also adjust the locally stored user's attention count. The requests
 * are asynchronous and only log failures, so the local count changes at once and is not rolled
 * back if the server rejects the call.
 */
package com.beldetor.service;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.beldetor.config.ConfigData;
import com.beldetor.entity.User;
import com.beldetor.tool.HttpUtil;
import com.beldetor.util.Util;

import java.util.HashMap;
import java.util.Map;

public class AttentionUserService extends BaseService {

	/**
	 * 取消关注
	 * @param context
	 * @param friendId
	 * @return
	 */
	public static boolean delete(Context context, long friendId) {
		// Sends type 0 and returns before any reply arrives. This wrapper needs a stored user,
		// because user is dereferenced below without a check, unlike inside unAttentionUser.
		unAttentionUser(context, friendId, 0);
		User user = UserService.get(context);
		// No lower bound is applied, so a count of 0 becomes -1.
		user.setAttentionNum(user.getAttentionNum()-1);
		UserService.save(context, user);
		// Always true, whatever the server later answers.
		return true;
	}
	
	/**
	 * 关注
	 * @param context
	 * @param friendId
	 * @return
	 */
	public static boolean save(Context context, Long friendId){
		// friendId is a Long unboxed into attentionUser's long parameter, so passing null throws
		// before any request is sent or the count changes.
		attentionUser(context, friendId, 0);
		User user = UserService.get(context);
		user.setAttentionNum(user.getAttentionNum()+1);
		UserService.save(context, user);
		return true;
	}
	
	// 取消关注
	public static void unAttentionUser(final Context context, long friendId, int type) {
		User user = UserService.get(context);
		// With no stored user nothing is sent and the method simply returns.
		if (user != null) {
			Map<String, String> data = new HashMap<String, String>();
			data.put("userId", "" + user.getUserId());
			data.put("friendId", "" + friendId);
			// Every value is sent as a string, for example a type of 0 becomes "0".
			data.put("type", "" + type);
			HttpUtils httpUtils = HttpUtil.getInstance(context);
			if (httpUtils != null) {
				httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/user/unAttentionUser.htm",
						Util.generateRequestParams(data),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {

								// A ret of "1" means success and nothing further happens; any
								// other value, including a missing ret, is only logged.
								JSONObject result = JSONObject.parseObject(responseInfo.result);
								String ret = result.getString("ret");
								if (ret != null && ret.equals("1")) {
									// 成功
								} else {
									// 失败
									LogUtils.e("取消关注失败：" + ret);
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								LogUtils.e("取消关注异常：" + msg);
							}
						});
			}
		}
	}
	
	// 关注好友
	public static void attentionUser(final Context context, long friendId, int type) {
		// Same flow as unAttentionUser apart from the endpoint and the log texts.
		User user = UserService.get(context);
		if (user != null) {
			Map<String, String> data = new HashMap<String, String>();
			data.put("userId", "" + user.getUserId());
			data.put("friendId", "" + friendId);
			data.put("type", "" + type);
			HttpUtils httpUtils = HttpUtil.getInstance(context);
			if (httpUtils != null) {
				httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/user/attentionUser.htm",
						Util.generateRequestParams(data),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {

								JSONObject result = JSONObject
										.parseObject(responseInfo.result);
								String ret = result.getString("ret");
								if (ret != null && ret.equals("1")) {
									// 成功
								} else {
									// 失败
									LogUtils.e("关注好友失败：" + ret);
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								LogUtils.e("关注好友异常：" + msg);
							}
						});
			}
		}
	}
}
