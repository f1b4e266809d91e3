/*
 * Measures how long a navigation session or a road-camera session lasts and reports the rounded
 * duration in minutes as an analytics event through MapNaviAnalysis. Two shared instances, typed 0
 * and 1, are reached through the static getters. begin stores the start time, and end computes the
 * duration, clears the start time and reports the result. A beginDatetime of 0 marks an idle
 * timer, so calls are expected to alternate between begin and end, and extra begin or end calls
 * are ignored.
 */
package com.ellaza.android.mapbarmap.util;

import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.log.Log;

/**
 * 导航耗时工具类
 */
public class NaviTimeAnalysis {

	private static NaviTimeAnalysis navitime = new NaviTimeAnalysis(0);// 导航
	private static NaviTimeAnalysis roadcamera = new NaviTimeAnalysis(1);// 电子眼

	private long beginDatetime = 0;
	private int mtype = 0;

	public NaviTimeAnalysis(int type) {
		mtype = type;
	}

	/**
	 * 获得导航时长统计类
	 * 
	 * @return
	 */
	public static NaviTimeAnalysis getNaviInstance() {
		return navitime;
	}

	/**
	 * 获得电子眼时长统计类
	 * 
	 * @return
	 */
	public static NaviTimeAnalysis getRoadCameraInstance() {
		return roadcamera;
	}

	/** 开始计时 **/
	public void begin() {

		if (Log.isLoggable("NaviTimeAnalysis", Log.VERBOSE)) {
			Log.d("NaviTimeAnalysis", "begin() -->> ");
		}
		// A second begin before end keeps the first timestamp, so the measured span starts at the
		// earliest begin.
		if (beginDatetime == 0) {

			if (Log.isLoggable("NaviTimeAnalysis", Log.VERBOSE)) {
				Log.d("NaviTimeAnalysis", "begin() if -->> ");
			}

			beginDatetime = System.currentTimeMillis();
		}
	}

	/** 结束并统计 **/
	public void end() {

		if (Log.isLoggable("NaviTimeAnalysis", Log.VERBOSE)) {
			Log.d("NaviTimeAnalysis", "end() -->> ");
		}

		if (beginDatetime != 0) {
			final long localBeginDatetime = beginDatetime;
			// Cleared before reporting so that a repeated end does nothing until the next begin.
			beginDatetime = 0;
			long endDatetime = System.currentTimeMillis();
			int timeConsuming = (int) (endDatetime - localBeginDatetime);

			if (Log.isLoggable("NaviTimeAnalysis", Log.VERBOSE)) {
				Log.d("NaviTimeAnalysis", "end() -->> timeConsuming="
						+ timeConsuming);
			}

			int minutes = timeConsuming / (60 * 1000);

			if (Log.isLoggable("NaviTimeAnalysis", Log.VERBOSE)) {
				Log.d("NaviTimeAnalysis", "end() -->> minutes=" + minutes);
			}

			// Minutes above 120 are capped at 120, and negatives, such as after the clock moves
			// back, become 0. Anything else is rounded up to the next multiple of 5: 3 becomes 5,
			// 47 becomes 50, 118 becomes 120 and 45 stays 45. Reported values therefore run 0, 5,
			// ..., 120.
			if (minutes > 120) {
				minutes = 120;
			} else if (minutes < 0) {
				minutes = 0;
			} else {
				int remainder = minutes % 5;
				if (Log.isLoggable("NaviTimeAnalysis", Log.VERBOSE)) {
					Log.d("NaviTimeAnalysis", "end() -->> remainder=" + remainder);
				}
				// 统计的时长向上取整到5的倍数，增加可读性
				if (remainder > 0 && remainder < 5) {
					minutes = minutes - remainder + 5;
				}
			}

			if (Log.isLoggable("NaviTimeAnalysis", Log.VERBOSE)) {
				Log.d("NaviTimeAnalysis", "end() -->> minutes2=" + minutes);
			}

			// A type other than 0 or 1 reports nothing. Neither event id appears in
			// MapNaviAnalysis's hide sets and neither name matches a listed name, so both events
			// reach Umeng and MapbarExternal.
			if (mtype == 0)
				MapNaviAnalysis
						.onEvent(
								NaviApplication.getInstance(),
								"navi_time_event", "导航过程耗时大约：" + minutes + "分钟");
			else if (mtype == 1)
				MapNaviAnalysis
						.onEvent(
								NaviApplication.getInstance(),
								"roadcamera_time_event", "电子狗过程耗时大约："
										+ minutes + "分钟");
		}
	}
}
