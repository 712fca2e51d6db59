/*
 * Thin helpers over SimpleDateFormat and Calendar in the default time zone and locale. A new
 * formatter is built on each call.
 */
package com.beldetor.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Date formatting (see also com.beldetor.tool.DateUtil for relative times). */
public class DateUtil {

	public static String dateToString(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	/**
	 * Identical to dateToString.
	 */
	public static String longToString(long millis, String pattern) {
		return dateToString(millis, pattern);
	}

	public static Date stringToDate(String date, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern).parse(date);
	}

	/** e.g. 2015年03月08日 */
	public static String getDateCn(long millis) {
		return dateToString(millis, "yyyy年MM月dd日");
	}

	/** Start of today (local time), ms. */
	public static long getStartTime() {
		Calendar c = Calendar.getInstance();
		// Only the time fields are set on the current instant, so the date stays today:
		// 14:35:20.123 becomes 00:00:00.000 of the same day.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
}
