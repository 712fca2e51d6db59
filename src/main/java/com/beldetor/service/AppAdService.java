/*
 * Keeps a local database table of ads in step with the server and picks one currently running ad
 * at random. loadList posts a fixed picture type to the ad list endpoint and converts each
 * returned entry. When ret is "1" it replaces the whole table through updateAdAll. randomAppAd
 * then reads only from that table, keeping ads whose beginTime and endTime surround the current
 * time.
 */
package com.beldetor.service;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.beldetor.config.ConfigData;
import com.beldetor.entity.AppAd;
import com.beldetor.tool.HttpUtil;
import com.beldetor.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AppAdService extends BaseService {
	
	/**
	 * Deletion must come first; saving first and deleting afterwards would erase the rows just
	 * saved.
	 */
	public static void updateAdAll(Context context, List<AppAd> adList) {
		deleteAll(context, AppAd.class);
		saveAll(context, adList);
	}
	
	/**
	 * 随机获取广告
	 * @param context
	 * @return
	 */
	public static AppAd randomAppAd(Context context) {
		// Both bounds are inclusive, so an ad whose beginTime equals now is already eligible; the
		// two currentTimeMillis calls can differ by a few milliseconds.
		List<?> list = find(context, Selector.from(AppAd.class)
				.where("beginTime", "<=", System.currentTimeMillis())
				.and("endTime", ">=", System.currentTimeMillis()), AppAd.class);
		if(list.size() > 0) {
			Random random = new Random();
			// nextInt(n) yields 0 to n-1, so with 3 matching ads each index 0, 1 or 2 is equally
			// likely.
			return (AppAd) list.get(random.nextInt(list.size()));
		} else {
			return null;
		}
	}
	
	/**
	 * 调用接口获取广告
	 * @param context
	 */
	public static void loadList(final Context context) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("picType", "android_size1");
		HttpUtils httpUtils = HttpUtil.getInstance(context);
		// Without an HttpUtils instance no request is made and the stored ads stay as they were.
		if (httpUtils != null) {
			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST
					+ "/app/getAdList.htm", Util.generateRequestParams(data),
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject result = JSONObject
										.parseObject(responseInfo.result);
								LogUtils.e(responseInfo.result);
								String ret = result.getString("ret");
								// A ret of "1" with an empty adList still reaches updateAdAll,
								// which then clears every stored ad.
								if (ret != null && ret.equals("1")) {
									JSONArray adListJsonArr = result
											.getJSONArray("adList");
									List<AppAd> adList = new ArrayList<AppAd>();
									if (!adListJsonArr.isEmpty()) {
										for (int i = 0; i < adListJsonArr.size(); i++) {
											JSONObject adJson = adListJsonArr
													.getJSONObject(i);
											AppAd ad = JSONObject.toJavaObject(
													adJson, AppAd.class);
											// Entries that convert to null are dropped, so the
											// saved list can be shorter than the JSON array.
											if (ad != null) {
												adList.add(ad);
											}
										}
									}
									// 获取广告列表成功，更新本地广告
									updateAdAll(context, adList);
								} else {
									// 失败
									LogUtils.e("获取广告失败" + ret);
								}
							} catch (Exception e) {
								// Any exception thrown while parsing, converting or saving is only
								// logged; if it is thrown before updateAdAll, the old ads remain.
								LogUtils.e("获取广告失败", e);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							LogUtils.e("获取广告异常," + msg, error);
						}
					});
		}
	}
}
