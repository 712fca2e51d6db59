/*
 * Runs as a started service with two tasks on one Timer. The official-message check runs at once
 * and then every MESSAGE_CHECK_TIMEINTERVAL; the socket-message cleanup runs first after
 * MESSAGE_CLEAR_TIMEINTERVAL and then at that interval. Each check posts the user id. A changed
 * newMessages count is saved to Config and broadcast to refresh the profile tab. A non-empty
 * msgList is stored message by message, summarised in the official session, marked read on the
 * server, then announced by broadcast. Without a logged-in user or an HTTP client, a tick does
 * nothing.
 */
package com.beldetor.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldetor.config.ConfigData;
import com.beldetor.constants.ActionConstants;
import com.beldetor.constants.Constants;
import com.beldetor.constants.URLConstants;
import com.beldetor.entity.Config;
import com.beldetor.entity.OfficialMm;
import com.beldetor.entity.OfficialMmSession;
import com.beldetor.entity.User;
import com.beldetor.tool.HttpUtil;
import com.beldetor.util.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Kept running by PushService. Polls the unread official messages (/official/getUnreadsMsg.htm,
 * answer "msgList"), stores them in the official chat, marks them read (/official/hasRead.htm) and
 * broadcasts ACTION_MESSAGE_OFFICIAL. The same answer's "newMessages" (unread share notifications)
 * goes to Config.newMessages, and the 我的 tab is told to show it. Also drops old socket message ids.
 */
public class CheckMsgsService extends Service {

	/**
	 * One Timer thread runs both tasks, so a slow task delays the other, and cancelling it in
	 * onDestroy stops both.
	 */
	private final Timer timer = new Timer();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The application context is passed because the request callbacks run after this
				// tick and may outlive the service.
				checkOfficialMsgs(getApplicationContext());
			}
		}, 0, Constants.MESSAGE_CHECK_TIMEINTERVAL);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				SocketMessageService.clearAuto(getApplicationContext());
			}
		}, Constants.MESSAGE_CLEAR_TIMEINTERVAL, Constants.MESSAGE_CLEAR_TIMEINTERVAL);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY lets the system recreate the service after it is killed; onCreate then runs
		// again and restarts both schedules.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	static void checkOfficialMsgs(final Context context) {
		final User user = UserService.get(context);
		final HttpUtils httpUtils = HttpUtil.getInstance(context);
		if (user == null || httpUtils == null) {
			return;
		}
		// The same map is reused for the read request, so both requests carry only the user id.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("userId", "" + user.getUserId());
		httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.MESSAGE_CHECK_URL,
				Util.generateRequestParams(params), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = JSONObject.parseObject(responseInfo.result);
							JSONArray list = json.getJSONArray("msgList");
							Config config = ConfigService.get(context);
							// This runs before the msgList check, so a changed count is recorded
							// even when no messages came. Comparing first avoids a save and a
							// broadcast on every tick when nothing changed.
							if ("1".equals(json.getString("ret")) && config.getNewMessages() != json.getIntValue("newMessages")) {
								config.setNewMessages(json.getIntValue("newMessages"));
								ConfigService.save(context, config);
								// setPackage limits the broadcast to this app.
								Intent refresh = new Intent("refurbishmyfragment");
								refresh.setPackage(context.getPackageName());
								context.sendBroadcast(refresh);
							}
							// A failed answer or an empty list ends here, so nothing is marked
							// read and no official broadcast is sent.
							if (!"1".equals(json.getString("ret")) || list == null || list.isEmpty()) {
								return;
							}
							OfficialMmSession session = OfficialMmService.getSession(context);
							for (int i = 0; i < list.size(); i++) {
								OfficialMm mm = JSONObject.toJavaObject(list.getJSONObject(i), OfficialMm.class);
								// Each message is reset before saving: id 0, send false, and the
								// logged-in user's id. A missing create time is filled from the
								// local clock.
								mm.setId(0);
								mm.setSend(false);
								mm.setUserId(user.getUserId());
								if (mm.getCreateTime() == 0) {
									mm.setCreateTime(System.currentTimeMillis());
								}
								OfficialMmService.save(context, mm);
								// The loop leaves the session with the last message's time and
								// text, so the list order decides the preview. msgType 0 takes
								// msgWords and any other type takes words.
								session.setLastChatTime(new Date(mm.getCreateTime()));
								session.setLastContent(mm.getMsgType() == 0 ? mm.getMsgWords() : mm.getWords());
							}
							session.setUserId(user.getUserId());
							// The unread counter grows by the batch size; for example, 2 unread
							// plus 3 new gives 5.
							session.setNewMessages(session.getNewMessages() + list.size());
							OfficialMmService.saveSession(context, session);
							// Messages are marked read only after they are stored; the answer is
							// ignored and only a transport failure is logged.
							httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.OFFICIAL_MM_READ_URL,
									Util.generateRequestParams(params), new RequestCallBack<String>() {
										@Override
										public void onSuccess(ResponseInfo<String> responseInfo) {
										}

										@Override
										public void onFailure(HttpException error, String msg) {
											LogUtils.e("官方消息已读失败：" + msg);
										}
									});
							Intent intent = new Intent(ActionConstants.ACTION_MESSAGE_OFFICIAL);
							intent.setPackage(context.getPackageName());
							context.sendBroadcast(intent);
						} catch (Exception e) {
							LogUtils.e("获取官方消息失败", e);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.e("获取官方消息异常：" + msg);
					}
				});
	}
}
