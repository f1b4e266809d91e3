/*
 * Converts between the map engine's DateTime values and java.util calendar times, and compares
 * DateTime values. dateTimeToDate builds a calendar from a DateTime and hands it to correctDate,
 * which keeps the clock time but moves it onto today's date. getDelayHoursDate gives the
 * milliseconds of 23:59:59 on a DateTime's own day. DayNightChangeHelper uses these to time its
 * next day/night switch.
 */
package com.ellaza.android.mapbarmap.util;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.mapdal.DateTime;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 *  时间辅助类
 */
public class DateTimeHelper {
	
	/**
	 * 获取　ｎｕｍ ｄａｙ　的毫秒
	 * @param num
	 * @return
	 */
	public static long getMillisByDay(int num) {
		// The 24L literal makes the product long before it grows large, e.g. 30 days =
		// 2,592,000,000 ms, which is beyond int range.
		return num * 24L * 60 * 60 * 1000;
	}
	
	/**
	 * 将地图中的事件转换为日历事件
	 * @param dataTime
	 * @return
	 */
	public static Calendar dateTimeToDate(DateTime dataTime) {
		// DateTime months are 1-based while Calendar months are 0-based, hence month - 1.
		GregorianCalendar gc = new GregorianCalendar(dataTime.year, dataTime.month - 1, dataTime.day, dataTime.hours, dataTime.minutes, dataTime.seconds);
		// The zone is set before getTime, the first call here that computes a time from the
		// fields.
		gc.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, " -->> before:" + gc.getTime().toLocaleString());
		}
		Calendar curent = DateTimeHelper.correctDate(gc);
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, " -->> after:" + curent.getTime().toLocaleString());
		}
		return curent;
	}
	
	
	/**
	 * 判断两个地图时间是否一样
	 * @return  当时间一样时返回true  否则返回false
	 */
	public static boolean compareDateTimeIsEqual(DateTime dataOne,DateTime dataTwo) {
		// All six fields must match; no time zone is considered.
		if (dataOne.day == dataTwo.day && dataOne.hours == dataTwo.hours && dataOne.minutes == dataTwo.minutes && dataOne.month == dataTwo.month && dataOne.seconds == dataTwo.seconds && dataOne.year == dataTwo.year) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * 判断两个地图时间范围是否一样
	 * @param dataTimeOne
	 * @param dataTimeTwo
	 * @return  返回true时表示时间范围是一样的，否则返回false
	 */
	public static boolean compareDateTimeIsEqual(DateTime[] dataTimeOne,DateTime[] dataTimeTwo){
		// Null on either side, even on both, counts as unequal, so a missing range always reads as
		// changed.
		if (dataTimeOne == null || dataTimeTwo == null) {
			return false;
		}
		if (dataTimeOne.length != dataTimeTwo.length) {
			return false;
		}
		for (int i = 0; i < dataTimeOne.length; i++) {
			if (!compareDateTimeIsEqual(dataTimeOne[i],dataTimeTwo[i])) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 取一天结束的时间值 如当传入为22:00时  则返回23:59:59
	 * @return
	 */
	public static long getDelayHoursDate(DateTime times) {
		dateTimeToDate(times);
		// Built in the default time zone; e.g. a DateTime at 22:00 yields 23:59:59 of that same
		// day.
		GregorianCalendar gc = new GregorianCalendar(times.year, times.month - 1, times.day, 23, 59, 59 );
		return gc.getTimeInMillis();
	}
	
	/**
	 * 将日历的日期校正为今天，保留时分秒
	 * @return
	 */
	public static Calendar correctDate(Calendar gregorianCalendar) {
		Calendar toady = Calendar.getInstance();
		Calendar gc = new GregorianCalendar();
		// Copies the instant into a fresh calendar in the default zone so the argument is left
		// unchanged, then overwrites year, month and day with today's; e.g. 06:12:00 of any day
		// becomes 06:12:00 today.
		gc.setTime(new Date(gregorianCalendar.getTimeInMillis()));
		gc.set(Calendar.YEAR, toady.get(Calendar.YEAR));
		gc.set(Calendar.MONTH, toady.get(Calendar.MONTH));
		gc.set(Calendar.DAY_OF_MONTH, toady.get(Calendar.DAY_OF_MONTH));
		return gc;
	}
}
