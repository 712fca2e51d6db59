package com.beldetor.util;

import android.content.Context;
import android.widget.Toast;

public class Toaster {

	public static void showShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** duration: Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1). */
	public static void showShort(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}
}
