/*
 * Turns a moment offset from now into short Chinese text, choosing the form by how many
 * milliseconds the moment lies past midnight today. It also provides helpers that format a Date
 * with a pattern and parse "yyyy/MM/dd" to epoch milliseconds, returning -1 when parsing fails.
 * Each call builds a new SimpleDateFormat in the default locale and time zone.
 */
package com.ellaza.android.manager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间处理类，包含解析到中文行程时间的方法.
 */
public class TimeFormatUtil2 {
	public static final String TIME_FORMAT = "HH:mm";
	/**
	 * 年月日时分秒这种格式
	 */
	public static final String DATE_TIME_FORMAT = "yyyy/MM/dd  HH:mm:ss";

	
	public static final String CHINESE_TIME_FORMAT = "MM月dd日  HH:mm";
	
	public static final String DATE_FORMAT = "yyyy/MM/dd";
	
	
	/**
	 * 返回当前时间加上偏移量后的中文时间，如：
	 * 
	 * 一天之内的时间，返回：12:40
	 * 二天之内的时间，返回：明天12:40
	 * 三天之内的时间，返回：后天12:40
	 * 超过三天的时间，返回：02月28日  12:32
	 * 
	 * @param timeOffset 相对当前时间的毫秒数，负数按0处理
	 * @return
	 */
	public static String formatRelativeTime(long timeOffset) {
		if (timeOffset < 0) {
			timeOffset = 0;
		}
		Date parceTime = new Date(System.currentTimeMillis() + timeOffset);
		// Local midnight today is found by formatting the current date without a time and parsing
		// it back.
		long today = parseDate(formatDate(new Date(System.currentTimeMillis()),
				DATE_FORMAT));
		// Measures from midnight, not from now: at 22:00 with an offset of 3 hours, the value is
		// 25 hours, so the result is "明天01:00".
		long offset = System.currentTimeMillis() - today + timeOffset;

		StringBuilder result = new StringBuilder();
		// Each bound is inclusive, so exactly 24 hours after midnight still prints the time alone.
		if (offset <= 1000 * 60 * 60 * 24) {  // 一天之内
			result.append(formatDate(parceTime, TIME_FORMAT));
		} else if (offset <= 1000 * 60 * 60 * 24 * 2) { // 两天之内
			result.append("明天").append(formatDate(parceTime, TIME_FORMAT));
		} else if (offset <= 1000 * 60 * 60 * 24 * 3) {
			result.append("后天").append(formatDate(parceTime, TIME_FORMAT));
		} else {
			result.append(formatDate(parceTime, CHINESE_TIME_FORMAT));
		}

		return result.toString();
	}
	
	/**
	 * 根据传入的时间和time格式对Date类型的时间进行格式化，并返回封装好的字符串型时间。
	 * @param date Date类型的时间
	 * @param time 时间格式例如：TIME_FORMAT = "HH:mm"
	 */
	public static String formatDate(Date date,String time){
		SimpleDateFormat sdf = new SimpleDateFormat(time);
		return sdf.format(date);
	}
	
	/**
	 * 解析标准格式时间
	 * 
	 * @param date
	 *            格式如：2008/07/04
	 * @return 1970年到目标时间的毫秒数，解析失败返回-1
	 */
	public static long parseDate(String date) {
		long result = -1;
		try {
			// A failed parse logs the error and returns -1.
			result = new SimpleDateFormat(DATE_FORMAT).parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
}
