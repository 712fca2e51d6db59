package com.beldetor.ui.activity.calendar;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Date helpers of the event calendar. Months are 1-12; dates are "yyyy-MM" / "yyyy-MM-dd".
 * Pager position 500 is the base month; weeks start on Sunday.
 */
public class TimeUtils {

	public static int getCurrentYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	public static int getCurrentMonth() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public static int getCurrentDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/** Year ("year") or month ("month", 1-12) shown at a pager position, 500 being the base month. */
	public static int getTimeByPosition(int position, int baseYear, int baseMonth, String type) {
		int months = baseYear * 12 + baseMonth - 1 + position - 500;
		return "year".equals(type) ? months / 12 : months % 12 + 1;
	}

	public static String getFormatDate(int year, int month) {
		return String.format(Locale.US, "%04d-%02d", year, month);
	}

	public static String getFormatDate(int year, int month, int day) {
		return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
	}

	private static int[] parse(String monthDate) throws ParseException {
		String[] parts = monthDate.split("-");
		try {
			return new int[] { Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) };
		} catch (RuntimeException e) {
			throw new ParseException(monthDate, 0);
		}
	}

	/**
	 * The cells of a month ("yyyy-MM") in whole weeks, with the days of the neighbouring months
	 * that fill the first and last week.
	 */
	public static List<DateInfo> initCalendar(String monthDate, int month) throws Exception {
		int[] ym = parse(monthDate);
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(ym[0], ym[1] - 1, 1);
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		int lead = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int cells = (lead + days + 6) / 7 * 7;
		c.add(Calendar.DAY_OF_MONTH, -lead);
		List<DateInfo> list = new ArrayList<DateInfo>(cells);
		for (int i = 0; i < cells; i++) {
			int y = c.get(Calendar.YEAR), m = c.get(Calendar.MONTH) + 1, d = c.get(Calendar.DAY_OF_MONTH);
			int dow = c.get(Calendar.DAY_OF_WEEK);
			list.add(new DateInfo(d, m == month && y == ym[0], dow == Calendar.SATURDAY || dow == Calendar.SUNDAY,
					getFormatDate(y, m, d)));
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return list;
	}

	/** Months from one "yyyy-MM" to another; negative when to is earlier. */
	public static int getMonthSpace(String from, String to) throws Exception {
		int[] a = parse(from), b = parse(to);
		return (b[0] - a[0]) * 12 + b[1] - a[1];
	}
}
