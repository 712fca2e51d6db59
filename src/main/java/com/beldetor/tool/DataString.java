/*
 * Formats the current moment in the device's default time zone, as eight digits year-month-day or
 * a two-digit 24-hour hour from 00 to 23.
 */
package com.beldetor.tool;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DataString {
	//yyyyMMdd:日期字符串
	public static String getyyyyMMdd() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		return formatter.format(new Date());
	}
	
	//当前小时字符串
	public static String gethh() {
		SimpleDateFormat formatter = new SimpleDateFormat("HH");
		return formatter.format(new Date());
	}
}
