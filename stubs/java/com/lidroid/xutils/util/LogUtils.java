/* Stand-in replacement for the xUtils 2 class com.lidroid.xutils.util.LogUtils, written from this app's calls. */
package com.lidroid.xutils.util;

import android.util.Log;

/** Error logging to android.util.Log, tagged with the calling class and method. */
public class LogUtils {
	private LogUtils() {
	}

	public static void e(String content) {
		Log.e(tag(), String.valueOf(content));
	}

	public static void e(String content, Throwable tr) {
		Log.e(tag(), String.valueOf(content), tr);
	}

	private static String tag() {
		// [0] tag, [1] e, [2] the caller
		StackTraceElement[] st = new Throwable().getStackTrace();
		if (st.length < 3) {
			return "LogUtils";
		}
		String cls = st[2].getClassName();
		return cls.substring(cls.lastIndexOf('.') + 1) + "." + st[2].getMethodName();
	}
}
