package com.beldetor.ui.activity.calendar;

/**
 * One cell of the month grid built by TimeUtils.initCalendar.
 */
public class DateInfo {
	private final int date;
	private final boolean thisMonth;
	private final boolean weekend;
	private final String dateFormat;

	public DateInfo(int date, boolean thisMonth, boolean weekend, String dateFormat) {
		this.date = date;
		this.thisMonth = thisMonth;
		this.weekend = weekend;
		this.dateFormat = dateFormat;
	}

	/** Day of month. */
	public int getDate() {
		return date;
	}

	/** False for the padding days of the neighbouring months. */
	public boolean isThisMonth() {
		return thisMonth;
	}

	public boolean isWeekend() {
		return weekend;
	}

	/** The day as yyyy-MM-dd. */
	public String getDateFormat() {
		return dateFormat;
	}
}
