/*
 * Counts calendar-day differences in the default time zone.
 */
package com.ellaza.android.mapbarmap.datastore.util;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期计算
 */
public class DateUtil {

	/**
	 * 从 from 到 to 相差的天数（按日历日计，to 在前时为负）
	 */
	public static long countDays(Date from, Date to) {
		// Rounding absorbs 23- or 25-hour days at clock changes; e.g. 23:00 one day to 01:00 the
		// next gives 1.
		return Math.round((startOfDay(to) - startOfDay(from)) / (24.0 * 60 * 60 * 1000));
	}

	private static long startOfDay(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
}
