/* Plain stand-in for the Baidu push SDK (the push service is not rebuilt here), written from this
 * app's calls: com.baidu.android.pushservice.PushMessageReceiver, the receiver base class whose
 * callbacks receiver.BaiduPushMessageReceiver overrides. onReceive turns these broadcasts (sent by
 * the PushManager stand-in, or by a test) into the callbacks:
 *   ACTION_RECEIVE, extra "method" = "bind": ints errorCode, strings appid, userId, channelId, requestId -> onBind
 *   ACTION_RECEIVE, "method" = "unbind": errorCode, requestId -> onUnbind
 *   ACTION_RECEIVE, "method" = "arrived": title, description, custom_content -> onNotificationArrived
 *   ACTION_MESSAGE: message, custom_content -> onMessage
 *   ACTION_NOTIFICATION_CLICK: title, description, custom_content -> onNotificationClicked */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description, String customContentString);

	public abstract void onNotificationArrived(Context context, String title, String description, String customContentString);

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra("message"), intent.getStringExtra("custom_content"));
		} else if (ACTION_NOTIFICATION_CLICK.equals(action)) {
			onNotificationClicked(context, intent.getStringExtra("title"), intent.getStringExtra("description"),
					intent.getStringExtra("custom_content"));
		} else if (ACTION_RECEIVE.equals(action)) {
			String method = intent.getStringExtra("method");
			int errorCode = intent.getIntExtra("errorCode", 0);
			if ("bind".equals(method)) {
				onBind(context, errorCode, intent.getStringExtra("appid"), intent.getStringExtra("userId"),
						intent.getStringExtra("channelId"), intent.getStringExtra("requestId"));
			} else if ("unbind".equals(method)) {
				onUnbind(context, errorCode, intent.getStringExtra("requestId"));
			} else if ("arrived".equals(method)) {
				onNotificationArrived(context, intent.getStringExtra("title"), intent.getStringExtra("description"),
						intent.getStringExtra("custom_content"));
			}
		}
	}
}
