/*
 * Converts dp and sp to pixels with the device's display metrics and looks up the status bar
 * height.
 */
package com.beldetor.util;

import android.content.Context;
import android.util.TypedValue;

public class DisplayUtil {

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel. At density 1.5, 3 dp is 4.5 px,
		// and 4.5 + 0.5 gives 5.
		return (int) (getPxByDp(context, dp) + 0.5f);
	}

	public static float getPxByDp(Context context, float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	public static float getPxBySp(Context context, float sp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
	}

	/** Height of the status bar in px (0 when the system does not say). */
	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when there is no such resource, which the id > 0 test catches.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
