/*
 * Formats a Date as a four-digit year, two-digit month and two-digit day joined by hyphens.
 */
package com.ellaza.android.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

	/** 日期格式 yyyy-MM-dd */
	public static final String DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * 格式化为 yyyy-MM-dd
	 */
	public static String formatDate(Date date) {
		// A new SimpleDateFormat is made on every call because that class is not thread-safe.
		return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(date);
	}
}
