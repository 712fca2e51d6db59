package com.beldetor.util;

import android.util.Log;

public class LogI {

	public static void w(String msg, String tag) {
		Log.w(tag, msg);
	}
}
