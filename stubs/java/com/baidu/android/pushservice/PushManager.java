/* Plain stand-in for the Baidu push SDK (the push service is not rebuilt here), written from this
 * app's calls: com.baidu.android.pushservice.PushManager. It keeps the work state in the process
 * (connected, enabled). startWork connects and answers the bind to the app's PushMessageReceiver
 * with errorCode 0, appid = the api key, and fixed ids: userId = setting standin.push.userId,
 * channelId = setting standin.push.channelId. unbind disconnects and answers the unbind. Answers go,
 * on the main looper, to the app's receivers that the package manager lists for ACTION_RECEIVE. */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class PushManager {
	private static boolean connected;
	private static boolean enabled;
	private static int requests;

	public static synchronized void startWork(Context context, int loginType, String apiKey) {
		connected = true;
		enabled = true;
		Intent i = answer(context, "bind");
		i.putExtra("appid", apiKey);
		i.putExtra("userId", System.getProperty("standin.push.userId", "800000000000000001"));
		i.putExtra("channelId", System.getProperty("standin.push.channelId", "4000000000000000001"));
		deliver(context, i);
	}

	public static synchronized void resumeWork(Context context) {
		enabled = true;
	}

	public static synchronized void unbind(Context context) {
		connected = false;
		deliver(context, answer(context, "unbind"));
	}

	public static synchronized boolean isConnected(Context context) {
		return connected;
	}

	public static synchronized boolean isPushEnabled(Context context) {
		return enabled;
	}

	private static Intent answer(Context context, String method) {
		Intent i = new Intent(PushMessageReceiver.ACTION_RECEIVE);
		i.setPackage(context.getPackageName());
		i.putExtra("method", method);
		i.putExtra("errorCode", 0);
		i.putExtra("requestId", String.valueOf(++requests));
		return i;
	}

	private static void deliver(Context context, final Intent i) {
		final Context app = context.getApplicationContext();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(i, 0)) {
					try {
						((BroadcastReceiver) app.getClassLoader().loadClass(r.activityInfo.name).newInstance()).onReceive(app, i);
					} catch (ReflectiveOperationException e) {
						Log.w("PushManager", "no receiver " + r.activityInfo.name, e);
					}
				}
			}
		});
	}
}
