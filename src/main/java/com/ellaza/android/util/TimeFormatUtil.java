/*
 * Converts between millisecond timestamps and text in several fixed patterns, and renders the time
 * spent in a speed band as a label followed by a duration. Each method builds its own
 * SimpleDateFormat, so no formatter is shared between calls. Parsing and most formatting use the
 * device's default time zone. formatTimeGmt and the seconds part of formatElapsedTime use GMT, so
 * a duration in milliseconds prints as clock digits with no zone offset.
 */
package com.ellaza.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeFormatUtil {
	public static final String DATE_TIME_FORMAT="yyyy-MM-dd HH:mm:ss";
	public static final String COMPACT_DATE_TIME_FORMAT="yyyyMMddHHmmss";
	public static final String DATE_MINUTE_FORMAT="yyyy-MM-dd HH:mm";
	
	public static final String MONTH_DAY_MINUTE_FORMAT="MM-dd HH:mm";
	public static final String TIME_FORMAT = "HH:mm:ss";
	public static final String HOUR_MINUTE_FORMAT="HH:mm";
	/**
	 * formatElapsedTime maps these bands to labels in order: idle, under 60, 60-90, 90-120, then
	 * over 120.
	 */
	public enum TimeSpan {
		timeOfZeroSpeed,
	    timeOfSpeed1 ,
		timeOfSpeed2 , 
		timeOfSpeed3 , 
		timeOfSpeed4 
	}
	
	private static final String SPEED_ZERO_LABEL = "怠速  ";
	private static final String SPEED_UNDER_60_LABEL = "小于60  ";
	private static final String SPEED_60_90_LABEL = "60-90最佳  ";
	private static final String SPEED_OVER_120_LABEL  = "大于120  ";
	private static final String SPEED_90_120_LABEL  = "90-120  ";
	
	/**
	 * Throws when the text does not match yyyy-MM-dd HH:mm:ss; otherwise it returns epoch
	 * milliseconds, read in the default zone.
	 */
	public static long parseDateTime(String dateTimeStr) throws Exception{
		SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_TIME_FORMAT);
		return dateFormat.parse(dateTimeStr).getTime();		
	}
	
	public static long parseDateWithPattern(String dateStr,String datePattern) throws Exception{
		SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern);
		return dateFormat.parse(dateStr).getTime();		
	}
	
	/**
	 * 把时间戳转化为时分格式
	 * @param timestamp
	 * @return HH:mm
	 */
	public static String formatHourMinute(long timestamp){
		SimpleDateFormat hourMinFormat = new SimpleDateFormat(HOUR_MINUTE_FORMAT);
		return hourMinFormat.format(new Date(timestamp));
	}
	
	public static String formatDateMinute(long timestamp){
		SimpleDateFormat dateMinuteFormat = new SimpleDateFormat(DATE_MINUTE_FORMAT);
		return dateMinuteFormat.format(new Date(timestamp));
	}
	
	public static String formatDateTime(long timestamp){
		SimpleDateFormat dateTimeFormat = new SimpleDateFormat(DATE_TIME_FORMAT);
		return dateTimeFormat.format(new Date(timestamp));
	}
	
	public static String formatMonthDayMinute(long timestamp){
		SimpleDateFormat monthDayMinuteFormat = new SimpleDateFormat(MONTH_DAY_MINUTE_FORMAT);
		return monthDayMinuteFormat.format(new Date(timestamp));
	}
	
	/**
	 * Treats the value as a duration: 3723000 ms gives 01:02:03. Because HH runs from 0 to 23, 25
	 * hours prints as 01:00:00.
	 */
	public static String formatTimeGmt(long time){
		//"HH:mm:ss"
		SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT);
		timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		return timeFormat.format(time);
	}
	
	public static String formatCompactDateTime(long timestamp){
		SimpleDateFormat dateTimeFormat = new SimpleDateFormat(COMPACT_DATE_TIME_FORMAT);
		return dateTimeFormat.format(new Date(timestamp));
	}
	/**
	 * 速度区间前缀加上时长, 形如 "X分YY秒"、"X秒" 或 "0分钟"
	 * @param millis
	 * @return
	 */
	public static String formatElapsedTime(long millis,TimeSpan span){
		SimpleDateFormat secondFormat = new SimpleDateFormat("ss");
		secondFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		String strTemp = "";
        switch (span) {
		case timeOfZeroSpeed:
			strTemp = SPEED_ZERO_LABEL;
			break;
		case timeOfSpeed1:
			strTemp = SPEED_UNDER_60_LABEL;
			break;
		case timeOfSpeed2:
			strTemp = SPEED_60_90_LABEL;
			break;
		case timeOfSpeed3:
			strTemp = SPEED_90_120_LABEL;
			break;
		case timeOfSpeed4:
			strTemp = SPEED_OVER_120_LABEL;
			break;
		default:
			break;
		}
        // 125000 ms holds two whole minutes with 5000 ms left over, which ss prints as 05, giving
        // 2分05秒. Under one second the text is 0分钟; otherwise whole seconds are shown, such as 45秒.
        if (millis / (60 * 1000) > 0) {
			strTemp  += millis / (60 * 1000) + "分"+ secondFormat.format(millis % (60 * 1000)) + "秒";
		} else if (millis / 1000 == 0) {
			strTemp  += "0分钟";
		} else {
			strTemp  += millis / 1000 + "秒";
        }
		return strTemp;
		
	}
}
