/*
 * Turns second counts into Chinese duration text and clock text, maps AM/PM to Chinese words, and
 * reads today's year, month and day from Calendar.
 */
package com.ellaza.android.util;

import java.util.Calendar;
import java.util.Locale;

/**
 * 时长与日期的文字
 */
public class TimeUtils {

	/**
	 * 秒数 → “x小时y分钟”，不足一小时为“y分钟”，不足一分钟按 1 分钟
	 */
	public static String formatDuration(int seconds) {
		// Negative input counts as 0, partial minutes round up, and the result is at least 1
		// minute. So 0 s gives 1分钟, 3600 s gives 1小时, and 3725 s (63 min) gives 1小时3分钟.
		int minutes = (int) Math.ceil(Math.max(seconds, 0) / 60.0);
		if (minutes == 0) {
			minutes = 1;
		}
		int hours = minutes / 60;
		minutes = minutes % 60;
		if (hours == 0) {
			return minutes + "分钟";
		}
		if (minutes == 0) {
			return hours + "小时";
		}
		return hours + "小时" + minutes + "分钟";
	}

	/**
	 * 剩余时间（秒）的文字，同 formatDuration
	 */
	public static String formatTime(int seconds) {
		return formatDuration(seconds);
	}

	/**
	 * 秒数 → “时:分:秒”，不足一小时为“分:秒”，如 3725 → "1:02:05"，65 → "01:05"
	 */
	public static String formatSeconds(int seconds) {
		// Negative input prints as 00:00.
		if (seconds < 0) {
			seconds = 0;
		}
		int h = seconds / 3600;
		int m = seconds % 3600 / 60;
		int s = seconds % 60;
		if (h > 0) {
			// Hours are neither padded nor capped, so 90000 s gives 25:00:00.
			return String.format(Locale.CHINA, "%d:%02d:%02d", h, m, s);
		}
		return String.format(Locale.CHINA, "%02d:%02d", m, s);
	}

	/**
	 * "AM"/"PM" → “上午”/“下午”，其余原样
	 */
	public static String formatPeriod(String period) {
		if ("AM".equalsIgnoreCase(period)) {
			return "上午";
		}
		if ("PM".equalsIgnoreCase(period)) {
			return "下午";
		}
		return period;
	}

	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/** 1 ~ 12 */
	public static int getMonth() {
		// Calendar.MONTH counts from 0, hence the +1.
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public static int getDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	public static int getCurrentYear() {
		return getYear();
	}

	public static int getCurrentMonth() {
		return getMonth();
	}

	public static int getCurrentDay() {
		return getDay();
	}
}
