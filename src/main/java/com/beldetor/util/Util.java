package com.beldetor.util;

import android.app.ActivityManager;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.beldetor.config.ConfigApplication;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;
import java.util.Map;

public class Util {

	/** Form body parameters of a request; the map may be null and values may be null (sent empty). */
	public static RequestParams generateRequestParams(Map<String, String> data) {
		RequestParams params = new RequestParams();
		if (data != null) {
			for (Map.Entry<String, String> e : data.entrySet()) {
				params.addBodyParameter(e.getKey(), e.getValue());
			}
		}
		return params;
	}

	/** Endless turn around the centre, one turn per durationMillis. */
	public static Animation buildRotateAnimation(int durationMillis) {
		RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(durationMillis);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setInterpolator(new LinearInterpolator());
		return animation;
	}

	/**
	 * True when the app is not in front: it has no open activity or its process is not the
	 * foreground one. The root activity's class name that callers pass is not needed for this.
	 */
	public static boolean isBackgroundRunning(Context context, String rootClassName) {
		ConfigApplication app = ConfigApplication.getInstance();
		if (app == null || app.getTopActivity() == null) {
			return true;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo p : processes) {
				if (p.processName.equals(context.getPackageName())) {
					return p.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	/** True when an activity of this class is open. */
	public static boolean isActivityRunning(Context context, String className) {
		ConfigApplication app = ConfigApplication.getInstance();
		return app != null && app.hasActivity(className);
	}
}
