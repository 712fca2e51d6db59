/*
 * Keeps the signed-in user connected to the PsdApClient server and turns what it delivers into
 * stored messages, sessions, broadcasts, sounds and notifications. Two seconds after creation a
 * timer runs checkPsdApClient every five seconds, and connectivity changes run networkHeartbeat,
 * whose success reruns that check through the handler. The shared msgListener feeds receiveMessage
 * and receiveMessageResponse; delivery ids kept through SocketMessageService let repeats be
 * acknowledged without being shown twice.
 */
package com.beldetor.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;

import com.alibaba.fastjson.JSONObject;
import com.baidu.android.pushservice.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.beldetor.R;
import com.beldetor.config.ConfigApplication;
import com.beldetor.config.ConfigData;
import com.beldetor.entity.ChatSession;
import com.beldetor.entity.Config;
import com.beldetor.entity.Session;
import com.beldetor.entity.User;
import com.beldetor.tool.HttpUtil;
import com.beldetor.ui.MainActivity;
import com.beldetor.ui.StartupActivity;
import com.beldetor.ui.friend.ChatActivity;
import com.beldetor.util.Util;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import net.symeto.ap.entity.MsgType;
import net.symeto.ap.main.MsgListener;
import net.symeto.ap.main.MsgObject;
import net.symeto.ap.main.PsdApClient;
import net.symeto.ap.message.ToClientLogoutMessage;
import net.symeto.ap.message.ToClientMsgMessage;
import net.symeto.ap.message.ToClientNoticeMessage;
import net.symeto.ap.message.common.AbstractMessage;
import net.symeto.ap.message.control.FromClientInvietResultMessage;
import net.symeto.ap.message.resp.FromClientMsgRespMessage;
import net.symeto.ap.message.resp.ToClientLogoutRespMessage;
import net.symeto.ap.message.resp.ToClientMsgRespMessage;
import net.symeto.ap.util.CommonUtils;

import org.apache.commons.lang.StringUtils;

public class PushService extends Service {

	ConfigApplication application;
	private NotificationManager manager;
	private MediaPlayer mediaPlayer;
	/**
	 * Copied from the stored user on each check that finds one; the login thread reads it, so it
	 * is set before that thread starts.
	 */
	private long userId;
	/**
	 * Cancelled in onDestroy; a cancelled java.util.Timer cannot schedule again, so polling
	 * resumes only in a newly created service.
	 */
	private Timer psdApClientTimer = new Timer();
	private final AtomicBoolean psdApClientIniting = new AtomicBoolean(false);

	private static final int CHECK_NETWORK_RESULT = 1;

	/**
	 * Registered in onCreate and unregistered in onDestroy; handles connectivity changes and the
	 * app's logout broadcast.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				LogUtils.e("\u7f51\u7edc\u72b6\u6001\u5df2\u7ecf\u6539\u53d8");
				networkHeartbeat();
			} else if (action.equals("com.beldetor.ACTION_LOGOUT")) {
				PsdApClient.getInstance().dispose();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECK_NETWORK_RESULT:
				checkPsdApClient();
				break;
			}
		}
	};

	/**
	 * Created once by initMsgListener and handed to PsdApClient.init on every login attempt, so
	 * each connection reports to the same callbacks.
	 */
	private MsgListener msgListener;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		LogUtils.e("PushService onCreate");

		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		application = ConfigApplication.getInstance();
		// MediaPlayer.create returns null if the tone cannot be prepared; saveMessage and
		// onDestroy check for null before using it.
		mediaPlayer = MediaPlayer.create(application, R.raw.msg);
		// Must run before polling starts, because initPsdApClient hands this listener to the
		// client.
		initMsgListener();

		// Polling starts two seconds after creation and then repeats every 5000 ms on the Timer's
		// own thread, so checkPsdApClient runs both there and on the handler's thread.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				psdApClientTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						checkPsdApClient();
					}
				}, 0, 5000);
			}
		}, 2000);

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mFilter.addAction("com.beldetor.ACTION_LOGOUT");
		registerReceiver(receiver, mFilter);
	}

	private void initMsgListener() {
		if (msgListener == null) {
			msgListener = new MsgListener() {

				@Override
				public void receivedMessage(MsgObject msgObject) {
					LogUtils.e("\u6536\u5230\u6d88\u606f" + msgObject.getMessage().getClass().getName());
					receiveMessage(msgObject);
				}

				@Override
				public void messageResponsed(MsgObject msgObject) {
					LogUtils.e("\u6536\u5230\u6d88\u606f\u54cd\u5e94" + msgObject.getMessage().getClass().getName());
					receiveMessageResponse(msgObject);
				}

				@Override
				public void kickedOutByServer() {
					// Passes false so the kick-out notice is posted even when message
					// notifications are turned off.
					sendNotification("\u60a8\u7684\u8d26\u53f7\u5728\u5176\u4ed6\u5730\u65b9\u767b\u5f55\uff0c\u8bf7\u786e\u4fdd\u8d26\u53f7\u5b89\u5168\uff01", false);
					// While UserService.get finds no user, each timer check disposes the client
					// instead of logging back in.
					UserService.delete(application);
					PsdApClient.getInstance().dispose();

					Intent intent = new Intent("com.beldetor.ACTION_KICK_OUT");
					intent.setPackage(getPackageName());
					sendBroadcast(intent);
				}
			};
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		LogUtils.e("PushService onStart");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	/**
	 * 心跳
	 */
	public void networkHeartbeat() {
		// Taken before the request, so both outcomes pass setNetworkOnline the time the check
		// began, not when the reply came.
		final Long lastChangeNetworkTime = System.currentTimeMillis();

		HttpUtils httpUtils = new HttpUtils();
		// A login request with no extra parameters serves as the reachability probe; only success
		// or failure is used, and the response body is not read.
		httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/user/login.htm", Util.generateRequestParams(null),
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure the connection is dropped and the app marked offline, so the
						// next timer check sends another heartbeat instead of logging in.
						PsdApClient.getInstance().dispose();
						application.setNetworkOnline(false, lastChangeNetworkTime);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						application.setNetworkOnline(true, lastChangeNetworkTime);
						// Posting to the handler reruns checkPsdApClient, which now sees the
						// online flag and can log in before the next timer tick.
						handler.sendEmptyMessage(CHECK_NETWORK_RESULT);
					}
				});
	}

	/**
	 * Checks in a fixed order: network, CheckMsgsService, stored user, Baidu push, login. While
	 * offline it only sends a heartbeat and returns, so the later steps wait until a heartbeat
	 * succeeds.
	 */
	private void checkPsdApClient() {
		LogUtils.e("psdapclient socket check timer");
		if (!application.isNetworkOnline()) {
			networkHeartbeat();
			return;
		}

		checkMsgService();

		User user = UserService.get(application);
		if (user == null) {
			// Without a stored user the connection is dropped, and Baidu push and login are not
			// checked.
			PsdApClient.getInstance().dispose();
			return;
		}
		checkBaiduPushService();
		userId = user.getUserId();

		if (application.isPsdApClientLogined()) {
			LogUtils.e("PushService onStart psdapclient logined");
		} else {
			initPsdApClient();
		}
	}

	/**
	 * Starts CheckMsgsService only when no running service has its class name; the list is
	 * rescanned on every check.
	 */
	private void checkMsgService() {
		boolean isServiceRunning = false;
		ActivityManager manager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.beldetor.service.CheckMsgsService".equals(service.service.getClassName())) {
				isServiceRunning = true;
			}
		}
		if (!isServiceRunning) {
			Intent i = new Intent(application, CheckMsgsService.class);
			application.startService(i);
		}
	}

	/**
	 * 如果百度推送没有启动，则启动
	 */
	private void checkBaiduPushService() {
		// 如果百度推送没有启动，则启动
		if (!PushManager.isConnected(application)) {
			PushManager.startWork(getApplicationContext(), 0, ConfigData.BAIDU_API_KEY);
		} else {
			// 如果百度推送服务被禁止，则开启服务
			if (!PushManager.isPushEnabled(application)) {
				PushManager.resumeWork(application);
			}
		}
	}

	/**
	 * 初始化psdapclient连接
	 */
	private void initPsdApClient() {
		// Each call starts a new thread unless an earlier one is still running init.
		if (!psdApClientIniting.compareAndSet(false, true)) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					PsdApClient psdApClient = PsdApClient.getInstance();
					psdApClient.init("" + userId, ConfigData.SERVER_IP_PROT, msgListener);
					LogUtils.e("PushService initPsdApClient " + psdApClient.isLogined());
				} finally {
					psdApClientIniting.set(false);
				}
			}
		}).start();
	}

	/**
	 * Dedupes by the server's delivery id: isExist is true when SocketMessageService already holds
	 * the id, and a new id is recorded first. Invite results skip the check and always count as
	 * new.
	 */
	private void receiveMessage(MsgObject msgObject) {
		AbstractMessage msg = msgObject.getMessage();
		boolean isExist = false;
		if (msg instanceof FromClientInvietResultMessage) {

		} else {
			// Recording the id before handling means a message whose handling fails later is still
			// treated as seen when redelivered.
			isExist = SocketMessageService.isExist(this, msgObject.getMessageId());
			if (!isExist) {
				SocketMessageService.add(this, msgObject.getMessageId());
			}
		}

		if (msg instanceof ToClientMsgMessage) {
			ToClientMsgMessage message = (ToClientMsgMessage) msg;
			receiveImMessage(message, msgObject.getMessageId(), isExist);
		} else if (msg instanceof ToClientNoticeMessage) {
			if (isExist) {
				return;
			}

			ToClientNoticeMessage message = (ToClientNoticeMessage) msg;
			sendNotification(message.getContent(), true);
		} else if (msg instanceof ToClientLogoutMessage) {
			// The logout is acknowledged on every delivery, repeat or not; beyond that, only the
			// ACTION_MESSAGE broadcast below follows for a new one.
			PsdApClient.getInstance().sendMessage(msgObject.getMessageId(), new ToClientLogoutRespMessage(),
					"" + UserService.get(application).getUserId());
			if (isExist) {
				return;
			}

		}

		// Every message not seen before, of any type, ends in this broadcast with the whole
		// MsgObject attached.
		if (!isExist) {
			Intent intent = new Intent("com.beldetor.ACTION_MESSAGE");
			intent.setPackage(getPackageName());
			intent.putExtra("message", msgObject);
			sendBroadcast(intent);
		}
	}

	private void vibrate() {
		Vibrator vib = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		vib.vibrate(new long[] { 0, 300, 200, 300 }, -1);
	}

	/**
	 * Acknowledges every chat message; for a new one it skips blacklisted senders and stored
	 * msgIds, then updates the sender's Session and saves at once, or, for an unknown sender,
	 * fetches the profile and stores the new Session and message only if that request succeeds.
	 */
	@SuppressWarnings("deprecation")
	private void receiveImMessage(ToClientMsgMessage message, String messageId, boolean isExist) {
		User user = UserService.get(this);
		// The ack goes out before any local check, so blacklisted and already stored messages are
		// still acknowledged.
		PsdApClient.getInstance().sendMessage(messageId,
				new ToClientMsgRespMessage(message.getMsgId(), message.getFromUserId()), "" + user.getUserId());

		if (!isExist) {
			long fromUserId = Long.parseLong(message.getFromUserId());
			if (BlackUserService.get(application, fromUserId) != null) {
				return;
			}

			String msgId = message.getMsgId();
			com.beldetor.entity.Message pm = MessageService.get(application, msgId);
			if (pm != null) {
				return;
			}

			ChatSession cs = ChatSessionService.get(application, fromUserId);
			if (cs != null) {
				cs.setLastChatTime(new Date());
				cs.setSendMessages(0);
				ChatSessionService.save(application, cs);
			}

			Session session = SessionService.get(application, fromUserId);
			if (session != null) {
				session.setRead(false);

				// NOTICE messages leave the session's time, count and preview unchanged and skip
				// SessionService.update, but still reach saveMessage, which broadcasts them
				// without storing.
				if (message.getMsgType() != MsgType.NOTICE.getValue()) {
					session.setLastChatTime(new Date());
					session.setNewMessages(session.getNewMessages() + 1);
					if (message.getMsgType() == MsgType.IMAGE.getValue()) {
						session.setLastContent("\u56fe\u7247");
					} else if (message.getMsgType() == MsgType.VOICE.getValue()) {
						session.setLastContent("\u8bed\u97f3");
					} else if (message.getMsgType() == MsgType.TEXT.getValue()) {
						session.setLastContent(CommonUtils.newString(message.getContent(), "UTF-8"));
					} else {
						// Any type other than image, voice, text or notice stops here: the session
						// is not updated and the message is not saved.
						return;
					}
					session.setReadTime(null);
					SessionService.update(application, session);
				}

				saveMessage(user.getUserId(), message);
			} else {
				// final so the HTTP callback can fill it in; this session is stored only inside
				// that callback.
				final Session friendSession = new Session();
				friendSession.setRead(false);
				friendSession.setNewMessages(1);
				friendSession.setLastChatTime(new Date());
				friendSession.setUserId(fromUserId);
				friendSession.setSuserId(user.getUserId());
				if (message.getMsgType() == MsgType.IMAGE.getValue()) {
					friendSession.setLastContent("\u56fe\u7247");
				} else if (message.getMsgType() == MsgType.VOICE.getValue()) {
					friendSession.setLastContent("\u8bed\u97f3");
				} else if (message.getMsgType() == MsgType.TEXT.getValue()) {
					friendSession.setLastContent(CommonUtils.newString(message.getContent(), "UTF-8"));
				} else {
					return;
				}

				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", friendSession.getUserId() + "");

				HttpUtils httpUtils = HttpUtil.getInstance(application);
				if (httpUtils == null) {
					return;
				}
				httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/sex/viewFriend.htm",
						Util.generateRequestParams(params), new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error, String msg) {
								LogUtils.e("\u83b7\u53d6\u597d\u53cb\u4fe1\u606f\u5f02\u5e38");
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONObject jo = JSONObject.parseObject(responseInfo.result);
								String code = jo.getString("ret");
								// Only ret "1" with a non-null result saves anything; otherwise
								// neither session nor message is stored, though the delivery id is
								// already recorded as seen.
								if (code != null && code.equals("1")) {
									JSONObject result = jo.getJSONObject("result");
									if (result != null) {
										friendSession.setSex(result.getIntValue("sex"));
										friendSession.setHeadUrl(result.getString("headUrl"));
										friendSession.setNickname(result.getString("nickname"));
										JSONObject userScoreInfo = result.getJSONObject("userScoreInfo");
										// age is a long read from result itself, while scoreLevel
										// comes from the nested userScoreInfo and stays unset when
										// that object is missing.
										friendSession.setAge(result.getLongValue("age"));
										if (userScoreInfo != null) {
											friendSession.setScoreLevel(userScoreInfo.getIntValue("scoreLevel"));
										}

										SessionService.add(application, friendSession);
										saveMessage(user.getUserId(), message);
									}
								} else {
									LogUtils.e("\u83b7\u53d6\u597d\u53cb\u4fe1\u606f\u5931\u8d25\uff1a" + jo.getString("msg"));
								}
							}
						});
			}
		}
	}

	/**
	 * Builds the local Message for receiver userId, alerts by sound and vibration or by
	 * notification according to the user's Config, stores it unless it is a NOTICE, and always
	 * broadcasts ACTION_CHAT_MESSAGE with it.
	 */
	private void saveMessage(long userId, ToClientMsgMessage message) {
		String msgId = message.getMsgId();

		com.beldetor.entity.Message m = new com.beldetor.entity.Message();
		m.setMsgId(msgId);
		if (message.getContent() != null) {
			m.setContent(CommonUtils.newString(message.getContent(), "UTF-8"));
		}
		m.setMessageType(message.getMsgType());
		m.setSendStatus(1);
		m.setSendTime(message.getSendTime());
		m.setStoreType(message.getStoreType());
		m.setToUserId(userId);
		if (m.getMessageType() == MsgType.VOICE.getValue()) {
			JSONObject extVoiceJo = JSONObject.parseObject(message.getExt());
			m.setVoiceLength(extVoiceJo.getIntValue("len"));
		} else if (m.getMessageType() == MsgType.TEXT.getValue()) {
			m.setContent(CommonUtils.newString(message.getContent(), "UTF-8"));
		}
		// the key becomes a URL, as in the sender's copy (ChatActivity.send)
		if (m.getMessageType() == MsgType.IMAGE.getValue() || m.getMessageType() == MsgType.VOICE.getValue()) {
			m.setContent(ConfigData.SERVER_IP_UPYUN + m.getContent());
		}
		m.setUserId(Long.parseLong(message.getFromUserId()));

		if (message.getMsgType() != MsgType.NOTICE.getValue()) {
			// False selects the in-app sound and vibration branch; true selects a notification,
			// which getMessageReceive can turn off.
			boolean running = Util.isBackgroundRunning(application, "com.beldetor.ui.StartupActivity");
			LogUtils.e("PushService \u63d0\u793a=" + running);
			Config config = ConfigService.get(this);
			if (!running) {
				long nowUserId = application.getChatUserId();
				// no sound or vibration while the chat with this sender is open
				if (application.getTopActivity() instanceof ChatActivity && nowUserId == m.getUserId()) {

				} else {
					if (config.getMessageVoice()) {
						// A tone still playing is not restarted, so a burst of messages gives one
						// sound.
						if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
							mediaPlayer.start();
						}
					}

					if (config.getMessageShake()) {
						vibrate();
					}
				}
			} else {
				if (config.getMessageReceive()) {
					sendNotification("\u4f60\u6709\u4e00\u6761\u65b0\u7684\u4e48\u53cb\u6d88\u606f", true);
				}
			}

			MessageService.add(application, m);
		}

		Intent intent = new Intent("com.beldetor.ACTION_CHAT_MESSAGE");
		intent.setPackage(getPackageName());
		intent.putExtra("message", m);
		sendBroadcast(intent);
	}

	/**
	 * 发送通知
	 * 
	 * @param message
	 * @param checkSend
	 *            是否需要判断用户消息通知设置
	 */
	private void sendNotification(String message, boolean checkSend) {
		LogUtils.e("PushService sendNotification");
		if (StringUtils.isEmpty(message)) {
			return;
		}

		Config config = ConfigService.get(application);
		// checkSend false bypasses the receive setting, as the kick-out path does.
		if (checkSend) {
			if (!config.getMessageReceive()) {
				return;
			}
		}

		// Ids count up from the stored value: with 5 saved, this notification uses 6 and then 6 is
		// saved, so earlier notifications are not replaced; the same id is the PendingIntent
		// request code.
		Notification notification = buildNotification(config.getNotificationId() + 1, message);
		LogUtils.e("PushService sendNotification notification=" + notification + " notifycationId="
				+ (config.getNotificationId() + 1));
		if (notification != null) {
			manager.notify(config.getNotificationId() + 1, notification);
			config.setNotificationId(config.getNotificationId() + 1);
			ConfigService.save(application, config);
		}
	}

	private void receiveMessageResponse(MsgObject msgObject) {
		if (msgObject == null || msgObject.getMessage() == null) {
			return;
		}

		if (msgObject.getMessage() instanceof FromClientMsgRespMessage) {
			FromClientMsgRespMessage message = (FromClientMsgRespMessage) msgObject.getMessage();
			com.beldetor.entity.Message pm = MessageService.get(application, message.getMessageId());
			if (pm != null) {
				// Confirms a sent message: the server's receive time replaces the send time,
				// status becomes 1, and MessageService.add writes it back; an unknown id is
				// skipped.
				pm.setSendTime(message.getReceiveTime());
				pm.setSendStatus(1);
				MessageService.add(application, pm);
			}
		}

		Intent intent = new Intent("com.beldetor.ACTION_MESSAGE_RESPONSE");
		intent.setPackage(getPackageName());
		intent.putExtra("message", msgObject);
		sendBroadcast(intent);
	}

	@SuppressWarnings("deprecation")
	private Notification buildNotification3(int notificationId, String message) {
		Notification notification = null;
		return notification;
	}

	@SuppressWarnings("deprecation")
	private Notification buildNotification2(int notificationId, String message) {
		Notification notification = null;
		return notification;
	}

	/**
	 * Sound, vibration and its pattern follow the user's Config, lights are always on with a green
	 * LED blinking 300 ms on and 1000 ms off, and a tap opens buildIntent's target and clears the
	 * notification.
	 */
	@SuppressWarnings("deprecation")
	private Notification buildNotification(int notificationId, String message) {
		Notification notification = new Notification();

		notification.contentView = null;

		Config userConfig = ConfigService.get(application);
		if (!userConfig.getMessageVoice()) {
			notification.sound = null;
		} else {
			notification.defaults = Notification.DEFAULT_SOUND;
		}

		notification.defaults |= Notification.DEFAULT_LIGHTS;
		if (!userConfig.getMessageShake()) {
			notification.vibrate = null;
		} else {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.vibrate = new long[] { 0, 100, 200, 300 };
		}

		notification.ledARGB = 0xff00ff00;
		notification.ledOnMS = 300;
		notification.ledOffMS = 1000;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;

		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		notification.icon = R.drawable.icon;
		notification.tickerText = "\u65b0\u6d88\u606f";

		notification.setLatestEventInfo(application, message, message,
				PendingIntent.getActivity(application, notificationId, buildIntent(message),
						PendingIntent.FLAG_UPDATE_CURRENT));
		return notification;
	}

	private Intent buildIntent(String message) {
		Intent messageIntent;
		// Taps reopen MainActivity if it is running, otherwise start from StartupActivity;
		// CLEAR_TOP closes activities above an existing instance.
		if (Util.isActivityRunning(this, MainActivity.class.getName())) {
			messageIntent = new Intent(application, MainActivity.class);
		} else {
			messageIntent = new Intent(application, StartupActivity.class);
		}

		messageIntent.setAction(Intent.ACTION_VIEW);
		messageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		messageIntent.putExtra("message", message);
		return messageIntent;
	}

	@Override
	public void onDestroy() {
		LogUtils.e("PushService onDestroy");
		if (application.isPsdApClientLogined()) {
			PsdApClient.getInstance().dispose();
		}
		psdApClientTimer.cancel();
		// Drops the delayed timer start if it has not run yet and any queued CHECK_NETWORK_RESULT.
		handler.removeCallbacksAndMessages(null);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}

		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
