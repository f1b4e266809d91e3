/*
 * Holds the reminder time of a traffic subscription as hour and minute strings, plus an int array
 * of weekdays from 1 for Monday to 7 for Sunday. setHourMinute and setPeriod parse the server's
 * strings, and convertToTimePeriodJson writes them back out. formatPeriod builds display text, and
 * isContainsDay matches a localized day name against the days. setPeriod, setPeriodList and
 * initData sort the days, while the constructor and direct field writes keep the order given; for
 * that reason equals and hashCode compare sorted copies.
 */
package com.ellaza.android.bean.TMCrss;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 路况订阅的提醒时间：时、分和重复周期（1~7，7 为周日）
 */
public class HourMinutePeriodBean implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	public String hour;
	@Expose
	public String minute;
	@Expose
	public int[] period;

	public HourMinutePeriodBean() {
	}

	public HourMinutePeriodBean(String hour, String minute, int[] period) {
		this.hour = hour;
		this.minute = minute;
		this.period = period;
	}

	/**
	 * The strings are shared because they are immutable, while period is cloned so that edits to
	 * either array do not reach the other. A null argument gives null.
	 */
	public static HourMinutePeriodBean copy(HourMinutePeriodBean bean) {
		if (bean == null) {
			return null;
		}
		return new HourMinutePeriodBean(bean.hour, bean.minute,
				bean.period == null ? null : bean.period.clone());
	}

	public String getHour() {
		return hour;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	public String getMinute() {
		return minute;
	}

	public void setMinute(String minute) {
		this.minute = minute;
	}

	/**
	 * 解析服务端的时间，如 "8:00"
	 */
	public void setHourMinute(String hourMinute) {
		// "8:05" gives hour "8" and minute "05", and "8" alone gives minute "00". Because the hour
		// goes through parseInt, "08" becomes "8". A part that is not a number throws
		// NumberFormatException, and a null argument throws NullPointerException.
		String[] parts = hourMinute.split(":");
		hour = String.valueOf(Integer.parseInt(parts[0].trim()));
		minute = parts.length > 1 ? String.format("%02d", Integer.parseInt(parts[1].trim())) : "00";
	}

	/**
	 * 解析服务端的重复周期，如 "1,2,3,4,5"
	 */
	public void setPeriod(String periodString) {
		// "1, 2,,5" splits into four parts; the empty part is skipped after trimming and the rest
		// give [1, 2, 5]. Numbers are not range-checked here, and duplicates are kept.
		String[] parts = periodString.split(",");
		ArrayList<Integer> days = new ArrayList<Integer>();
		for (String p : parts) {
			if (!TextUtils.isEmpty(p.trim())) {
				days.add(Integer.parseInt(p.trim()));
			}
		}
		setPeriodList(days);
	}

	public ArrayList<Integer> getPeriodList() {
		ArrayList<Integer> days = new ArrayList<Integer>();
		if (period != null) {
			for (int d : period) {
				days.add(d);
			}
		}
		return days;
	}

	public void setPeriodList(ArrayList<Integer> days) {
		if (days == null) {
			period = null;
			return;
		}
		// Copies into a new array and sorts it, so later reads see the days in ascending order
		// whatever the input order; for example [5, 1, 3] becomes [1, 3, 5].
		period = new int[days.size()];
		for (int i = 0; i < period.length; i++) {
			period[i] = days.get(i);
		}
		Arrays.sort(period);
	}

	/**
	 * 由页面上选中的日期列表初始化重复周期
	 */
	public void initData(ArrayList<Integer> days) {
		setPeriodList(days);
	}

	/**
	 * 某一天（名称取自 R.array.day_of_weeks，第 0 项为周日）是否在重复周期中
	 */
	public boolean isContainsDay(String dayName) {
		// The day names come from resources with Sunday at index 0. Index 0 maps to 7 and every
		// other index is used as it is, so index 1 matches day 1. An unknown name gives index -1
		// and the method returns false.
		String[] dayNames = GlobalUtil.getResources().getStringArray(R.array.day_of_weeks);
		int index = Arrays.asList(dayNames).indexOf(dayName);
		if (index < 0 || period == null) {
			return false;
		}
		int day = index == 0 ? 7 : index;
		for (int d : period) {
			if (d == day) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 深夜（23 点到 5 点）的提醒需要确认
	 */
	public boolean isDeepDark() {
		// hour must hold an integer, since parseInt throws on null or on non-numeric text. 23 and
		// 0 through 4 count, so 4:59 is deep night and 5:00 is not.
		int h = Integer.parseInt(hour);
		return h >= 23 || h < 5;
	}

	/**
	 * 重复周期的说明：每天、工作日、周末，或逐日列出（如“周一、周三”）
	 */
	public String formatPeriod() {
		// Works on a sorted copy so the named patterns match even if period was stored unsorted;
		// {7, 6} still gives the weekend text. Days outside 1 to 7 are skipped in the listed form,
		// but they still stop the array from matching the three patterns.
		int[] days = sorted(period);
		if (days == null || days.length == 0) {
			return "";
		}
		if (Arrays.equals(days, new int[] { 1, 2, 3, 4, 5, 6, 7 })) {
			return "每天";
		}
		if (Arrays.equals(days, new int[] { 1, 2, 3, 4, 5 })) {
			return "工作日";
		}
		if (Arrays.equals(days, new int[] { 6, 7 })) {
			return "周末";
		}
		String[] names = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
		StringBuilder sb = new StringBuilder();
		for (int d : days) {
			if (d < 1 || d > 7) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append("、");
			}
			sb.append(names[d - 1]);
		}
		return sb.toString();
	}

	/**
	 * 订阅 json 中的时间部分："time":"8:00","period":"1,2,3,4,5"
	 */
	public String convertToTimePeriodJson() {
		StringBuilder json = new StringBuilder();
		// Values are written as they are, without escaping. A null or empty period leaves out the
		// period key, giving only "time":"8:00". The result is a fragment without braces, which
		// the caller embeds in a larger object.
		json.append("\"time\":\"").append(hour).append(":").append(minute).append("\"");
		if (period != null && period.length > 0) {
			json.append(",\"period\":\"");
			for (int i = 0; i < period.length; i++) {
				if (i > 0) {
					json.append(",");
				}
				json.append(period[i]);
			}
			json.append("\"");
		}
		return json.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof HourMinutePeriodBean)) {
			return false;
		}
		HourMinutePeriodBean other = (HourMinutePeriodBean) o;
		// Day order does not matter here, so [1, 3] equals [3, 1]. A null period equals only
		// another null period.
		return TextUtils.equals(hour, other.hour) && TextUtils.equals(minute, other.minute)
				&& Arrays.equals(sorted(period), sorted(other.period));
	}

	@Override
	public int hashCode() {
		// Uses the same sorted copy as equals, so equal objects get equal hashes. Null strings
		// become the text "null" in the concatenation.
		return (hour + ":" + minute).hashCode() * 31 + Arrays.hashCode(sorted(period));
	}

	private static int[] sorted(int[] days) {
		if (days == null) {
			return null;
		}
		int[] copy = days.clone();
		Arrays.sort(copy);
		return copy;
	}

	@Override
	public String toString() {
		// Prints period in its stored order, which is unsorted if the array was set directly.
		return hour + ":" + minute + " " + Arrays.toString(period);
	}
}
