/*
 * Formats today's date in the default time zone as year-month-day, using Locale.CHINA.
 */
package com.ellaza.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class SunTimeUtil {

	/**
	 * 今天的日期，如 "2019-06-01"
	 */
	public static String getToday() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}
}
