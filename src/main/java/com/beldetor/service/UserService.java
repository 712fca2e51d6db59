/*
 * Keeps the signed-in User as one JSON string in preferences under "user_info_key" and refreshes
 * it from the server. save, get and delete read and write that entry. load and getScore first read
 * the entry with get, then post a request through the shared HttpUtils, and their success
 * callbacks write the updated user back with save. A rejected login clears the stored user,
 * disposes the PsdApClient instance and sends the ACTION_LOGOUT broadcast. The static
 * certifiedActivityList is public shared state that none of these methods reads.
 */
package com.beldetor.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.beldetor.config.ConfigApplication;
import com.beldetor.config.ConfigData;
import com.beldetor.constants.PreferencesType;
import com.beldetor.entity.User;
import com.beldetor.tool.HttpUtil;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.ui.user.RegisterLoginActivity;
import com.beldetor.util.BASE64Util;
import com.beldetor.util.Toaster;
import com.beldetor.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.symeto.ap.main.PsdApClient;

import org.apache.commons.lang.StringUtils;

public class UserService {


	/**
	 * 已认证的Activity列表
	 */
	public static List<BaseActivity> certifiedActivityList = new ArrayList<BaseActivity>();

	/**
	 * Serialises the whole User with fastjson and overwrites any earlier value under the same key,
	 * so the last save wins.
	 */
	public static void save(Context ctx, User user) {
		PreferenceService.instance(ctx).saveSystemProperties("user_info_key", JSONObject.toJSON(user).toString(), PreferencesType.STRING);
	}

	/**
	 * 删除用户信息
	 * 
	 * @param ctx
	 */
	public static void delete(Context ctx) {
		// The PsdApClient instance is disposed before the stored user is removed, so every delete
		// also ends that client. The load callbacks call dispose again right after delete.
		PsdApClient.getInstance().dispose();
		PreferenceService.instance(ctx).removeSystemProperties("user_info_key");
	}

	/**
	 * 获取用户信息
	 * 
	 * @param ctx
	 * @return
	 */
	public static User get(Context ctx) {
		// Stays null when ctx is null.
		User user = null;
		if (ctx != null) {
			// A missing entry falls back to "{}", which parses to an empty JSONObject and so
			// yields null below; after delete, callers therefore get null.
			String userStr = (String) PreferenceService.instance(ctx).getSystemProperties("user_info_key", "{}", PreferencesType.STRING);
			JSONObject userJson = JSONObject.parseObject(userStr);
			if (!userJson.isEmpty()) {
				user = JSONObject.toJavaObject(userJson, User.class);
			}
		}
		return user;
	}

	/**
	 * APP前台启动时，加载信息
	 * 
	 * @param context
	 * @return
	 */
	public static User load(final Activity context) {
		// The value returned is this stored user, not the server's. The request below runs
		// asynchronously and its callback only saves the refreshed user, so callers see the fresh
		// data later through get.
		User user = UserService.get(context);
		if (user == null) {
			user = null;
		} else {
			final String account = user.getAccount();
			final String password = user.getPassword();
			String url = "/user/login.htm";
			Map<String, String> params = new HashMap<String, String>();
			// A non-blank apiId selects the apiLogin endpoint and sends apiId and apiType.
			// Otherwise the plain login endpoint gets the account and the password passed through
			// BASE64Util.
			if (StringUtils.isNotBlank(user.getApiId())) {
				url = "/user/apiLogin.htm";
				params.put("apiId", user.getApiId());
				params.put("apiType", String.valueOf((user.getApiType())));
			} else {
				params.put("account", account);
				try {
					params.put("password", BASE64Util.encryptBASE64(password));
				} catch (Exception e) {
					// If encoding throws, the request is still sent, only without a password
					// parameter.
					LogUtils.e("加密密码异常");
				}
			}
            params.put("isNeedAction", "1");
            //获取设备的 Android ID
            String androidId=Settings.Secure.getString(context.getContentResolver(),  Settings.Secure.ANDROID_ID);
            //作为设备标识上传
            params.put("phoneImie", androidId);
			
			// 获取HttpUtils
			HttpUtils httpUtils = HttpUtil.getInstance(context);
			// With no HttpUtils no request is made and null is returned, even though a user is
			// stored.
			if (httpUtils == null) {
				user = null;
			} else {
				httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + url, Util.generateRequestParams(params), new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						exception.printStackTrace();
						System.out.println("msg:" + msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
							String code = jsonObject.getString("ret");
							// Only ret equal to "1" counts as success. A missing ret or any other
							// value goes to the error branch, which clears the stored user.
							if (code != null && code.equals("1")) {
								jsonObject = jsonObject.getJSONObject("result");
								User user = JSONObject.toJavaObject(jsonObject, User.class);
								// A success response whose result does not become a User is
								// treated as a failed login. The stored user is cleared, the
								// client is closed and logout is broadcast, then
								// killActivityOuStart runs and RegisterLoginActivity is opened.
								if (user == null) {
									LogUtils.e("登录失败" + jsonObject);
									Toaster.showShort(context, "登录失败");
									UserService.delete(context.getApplicationContext());
									//关闭aps链接
				                    PsdApClient.getInstance().dispose();
				                    //发送登出广播
									context.sendBroadcast(new Intent("com.beldetor.ACTION_LOGOUT"));
									ConfigApplication.getInstance().killActivityOuStart();
									context.startActivity(new Intent(context.getApplicationContext(), RegisterLoginActivity.class));
								} else {
									// 转换性别
									if ("男".equals(user.getSexName())) {
										user.setSex(1);
									} else if ("女".equals(user.getSexName())) {
										user.setSex(0);
									}
									// 登录只记录手机，密码
									user.setAccount(account);
									user.setPassword(password);
									// 等级积分信息
									jsonObject = jsonObject.getJSONObject("userScoreInfo");
									if (jsonObject != null) {
										user.setSigninDays(jsonObject.getIntValue("signinDays"));
										user.setLastSigninTime(jsonObject.getLongValue("lastSigninTime"));
										user.setTotalScore(jsonObject.getIntValue("totalScore"));
										user.setMinScore(jsonObject.getIntValue("minScore"));
										user.setMaxScore(jsonObject.getIntValue("maxScore"));
										user.setScoreLevel(jsonObject.getIntValue("scoreLevel"));
										user.setFemaleTitle(jsonObject.getString("femaleTitle"));
										user.setMaleTitle(jsonObject.getString("maleTitle"));
										user.setIsMaxLevel(jsonObject.getIntValue("isMaxLevel"));
									}
									// 保存用户信息
									UserService.save(context, user);
								}
							} else {
								// 后台返回错误
								String msg = jsonObject.getString("msg");
								// Unlike the null-user branch, a rejected login does not kill
								// activities or open the login screen; it only clears state and
								// broadcasts logout.
								LogUtils.e("登录失败" + code);
								Toaster.showShort(context, "登录失败," + msg);
								UserService.delete(context.getApplicationContext());
								//关闭aps链接
								PsdApClient.getInstance().dispose();
								// 当前程序发送一个广播消息
								context.sendBroadcast(new Intent("com.beldetor.ACTION_LOGOUT"));
							}
						} catch (Exception e) {
							// Any exception from the steps above is only logged. Work already done
							// before it, such as a save or delete, is kept.
							LogUtils.e("登录数据处理异常", e);
						}
					}

				});
			}
		}
		return user;
	}

	/**
	 * Fetches score data for the stored user's userId and merges it into the stored user; nothing
	 * happens when no user is stored.
	 */
	public static void getScore(final Context context) {
		User user = UserService.get(context);
		if (user != null) {
			final String url = "/user/getScoreInfo.htm";
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", user.getUserId() + "");

			// 获取HttpUtils
			HttpUtils httpUtils = HttpUtil.getInstance(context);
			if (httpUtils != null) {
				// 请求获取积分信息
				httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + url, Util.generateRequestParams(params), new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								try {
									JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
									LogUtils.e(responseInfo.result);
									String code = jsonObject.getString("ret");
									if (code != null && code.equals("1")) {
										// The user is read again here rather than captured, so
										// changes saved between request and response are kept and
										// only score fields are overwritten. If the user was
										// deleted meanwhile, nothing is saved.
										User user = UserService.get(context);
										if (user != null) {
											// 等级积分信息
											user.setSigninDays(jsonObject.getIntValue("signinDays"));
											user.setLastSigninTime(jsonObject.getLongValue("lastSigninTime"));
											user.setTotalScore(jsonObject.getIntValue("totalScore"));
											user.setMinScore(jsonObject.getIntValue("minScore"));
											user.setMaxScore(jsonObject.getIntValue("maxScore"));
											user.setScoreLevel(jsonObject.getIntValue("scoreLevel"));
											user.setFemaleTitle(jsonObject.getString("femaleTitle"));
											user.setMaleTitle(jsonObject.getString("maleTitle"));
											user.setIsMaxLevel(jsonObject.getIntValue("isMaxLevel"));
											// 保存用户信息
											UserService.save(context, user);
											// 当前程序发送一个广播消息
											context.sendBroadcast(new Intent("com.beldetor.ACTION_USER_SCORE_CHANGE_MESSAGE"));
										}
									} else {
										LogUtils.e("获取积分数据失败" + code);
									}
								} catch (Exception e) {
									LogUtils.e("获取积分数据处理异常", e);
								}
							}

							@Override
							public void onFailure(HttpException exception, String msg) {
								// A network failure leaves the stored user and its score
								// unchanged.
								LogUtils.e("获取积分信息失败," + msg, exception);
							}

						});
			}
		}
	}
}
