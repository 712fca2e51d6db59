/*
 * Fetches app settings by POSTing to ConfigData.HOST + "/app/getConfig.htm" and copies the
 * returned fields onto the stored Config. It then saves that Config as JSON in preferences under
 * "config_info_key" and broadcasts "com.beldetor.LOAD_CONFIG". load returns at once; the merge,
 * save and broadcast happen later in the request callback. get and save are a JSON round trip
 * through PreferenceService. Because the merge starts from get, any field the response handler
 * does not assign keeps its stored value.
 */
package com.beldetor.service;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.beldetor.config.ConfigData;
import com.beldetor.constants.PreferencesType;
import com.beldetor.entity.Config;
import com.beldetor.tool.HttpUtil;
import com.beldetor.util.Util;
import com.selmelia.base.wpcf.util.StringUtils;

import java.util.HashMap;

public class ConfigService extends BaseService {
	
	public static void load(final Context context) {
		HttpUtils http = HttpUtil.getInstance(context);
		// When HttpUtil gives no client, load does nothing: no request is sent and nothing is
		// broadcast.
		if(http != null){
			RequestParams requestParams = Util.generateRequestParams(null);
			http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/app/getConfig.htm", requestParams, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					LogUtils.e("获取配置信息异常" + msg);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject json = JSONObject.parseObject(responseInfo.result);
						String ret = json.getString("ret");
						// Only a ret of "1" counts as success; any other value, including a
						// missing one, is logged and leaves the stored config as it was.
						if (ret != null && ret.equals("1")) {
							json = json.getJSONObject("result");
							// Starting from the stored Config rather than a new one keeps fields
							// that this handler never assigns.
							Config config = ConfigService.get(context);
                            // The flags arrive as ints, and only 1 means true; fastjson's
                            // getIntValue gives 0 for a missing key, so an absent flag becomes
                            // false.
                            config.setShowActivity(json.getIntValue("isShowActivity") == 1);
                            config.setShowSubject(json.getIntValue("isShowSubject") == 1);
                            config.setShowSpecial(json.getIntValue("isShowSpecial") == 1);
                            // Unlike the flags around it, this value is stored as the raw int
                            // instead of being compared to 1.
                            config.setIsShowPublishShare(json.getIntValue("isShowPublishShare"));
                            config.setShowHotShare(json.getIntValue("isShowHotShare") == 1);
                            config.setPrivateChartLimit(json.getString("privateChartLimit"));
                            config.setPrivateChartLimitMsg(json.getString("privateChartLimitMsg"));

                            config.setFcommentScoreLevel(json.getIntValue("fcommentScoreLevel"));
                            config.setFcommentScoreMsg(json.getString("fcommentScoreMsg"));
                            config.setFshareScoreLevel(json.getIntValue("fshareScoreLevel"));
                            config.setFshareScoreMsg(json.getString("fshareScoreMsg"));

                            // "key,limit;key,limit;..." -> map of key to limit
                            HashMap<String, Integer> privateChartMap = new HashMap<String, Integer>();
                            // Example: "a,3;;b,5" gives {a=3, b=5}, because the empty segment is
                            // skipped; a repeated key keeps its last limit. A non-numeric limit
                            // throws, the outer catch takes over, and nothing is saved.
                            if (config.getPrivateChartLimit() != null) {
                                String[] limits = config.getPrivateChartLimit().split(";");
                                for (String limit : limits) {
                                    if (!StringUtils.isEmpty(limit)) {
                                        String[] temp = limit.split(",");
                                        privateChartMap.put(temp[0], Integer.parseInt(temp[1]));
                                    }
                                }
                            }
                            // The map is rebuilt on every load, so keys dropped from the server
                            // string also disappear here.
                            config.setPrivateChartMap(privateChartMap);
                            config.setSubjectMemo(json.getString("subjectMemo"));
                            config.setSpecialMemo(json.getString("specialMemo"));
                            config.setChatWarnContent(json.getString("chatWarnContent"));
                            config.setAppAlertTip(json.getString("appAlertTip"));
                            config.setAppDefaultIndex(json.getIntValue("appDefaultIndex"));

                            config.setShareMemoTitle(json.getString("shareMemoTitle"));

                            // A response without this object ends in the catch below, so none of
                            // the merged values is saved or broadcast.
                            JSONObject jsonObj = json.getJSONObject("commentDemand");
                            config.setCommentLevel(jsonObj.getIntValue("scoreLevel"));
                            config.setCommentTip(jsonObj.getString("msg"));

                            jsonObj = json.getJSONObject("chatDemand");
                            config.setChatLevel(jsonObj.getIntValue("scoreLevel"));
                            config.setChatTip(jsonObj.getString("msg"));

                            jsonObj = json.getJSONObject("shareDemand");
                            config.setTopicLevel(jsonObj.getIntValue("scoreLevel"));
                            config.setTopicTip(jsonObj.getString("msg"));

							// Saving comes before the broadcast, so receivers that call get
							// already see the new values.
							ConfigService.save(context, config);
							
							Intent intent = new Intent("com.beldetor.LOAD_CONFIG");
							context.sendBroadcast(intent);
						} else {
							LogUtils.e("获取配置信息失败" + ret);
						}
					} catch (Exception e) {
						// save runs only at the end of the try block, so any failure while parsing
						// leaves the previously stored config intact.
						LogUtils.e("获取配置信息失败", e);
					}
				}
			});
		}
	}
	
	/**
	 * Returns a new Config when the context is null, when nothing is stored (the "{}" default) or
	 * when the stored JSON object is empty; otherwise fastjson maps the stored JSON back onto
	 * Config.
	 */
	public static Config get(Context context) {
		if(context == null) {
			return new Config();
		}
		String configStr = (String)PreferenceService.instance(context).getSystemProperties("config_info_key", "{}", PreferencesType.STRING);
		if (configStr == null) {
			return new Config();
		} else {
			JSONObject configJson = JSONObject.parseObject(configStr);
			if(configJson.isEmpty()) {
				return new Config();
			} else {
				return JSONObject.toJavaObject(configJson, Config.class);
			}
		}
	}
	
	/**
	 * Serializes the whole Config and overwrites the previous entry, which get later reads back.
	 */
	public static void save(Context context, Config configInfo) {
		PreferenceService.instance(context).saveSystemProperties("config_info_key", JSONObject.toJSON(configInfo).toString(), PreferencesType.STRING);
	}
}
