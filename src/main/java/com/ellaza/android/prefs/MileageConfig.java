/*
 * Keeps points data (a total count, a new-data flag and an online config string) in a preferences
 * file named after the app package, and exposes it through static getters and setters.
 */
package com.ellaza.android.prefs;

import android.content.Context;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.preferences.BooleanPreferences;
import com.ellaza.android.mapbarmap.util.preferences.IntPreferences;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.mapbarmap.util.preferences.StringPreferences;

/**
 * 积分的相关设置项
 */
public class MileageConfig {
	/**
	 * The file name is the package name plus "_preferences", so package "a.b" uses
	 * "a.b_preferences". The wrapper is built once when the class loads and must come before the
	 * holders below, which read it during static initialisation.
	 */
	public static final SharedPreferencesWrapper preferences = new SharedPreferencesWrapper(GlobalUtil
			.getContext(), MileageConfig.buildPreferencesName(GlobalUtil.getContext()),
			Context.MODE_PRIVATE);// 基本设置项文件,没有使用SharedPreferencesWrapper提供的默认名字

	private static final IntPreferences totalCount = new IntPreferences(
			MileageConfig.preferences, "mileageTotalCount", 0);// 积分总数

	private static final BooleanPreferences haveNewData = new BooleanPreferences(
			MileageConfig.preferences, "mileageHaveNewData", false);// 是否存在新的积分数据

	private static final StringPreferences onlineConfig = new StringPreferences(
			MileageConfig.preferences, "mileageOnlineConfig", "");// 是否显示积分功能

	public static String getOnlineConfig() {
		return onlineConfig.get();
	}

	public static void setOnlineConfig(String config) {
		if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
			Log.d(LogTag.INTEGRAL, " -->> ");
		}
		onlineConfig.set(config);
	}

	public static boolean isHaveNewData() {
		return haveNewData.get();
	}

	public static void setHaveNewData(boolean isShow) {
		haveNewData.set(isShow);
	}

	public static void setTotalCount(int count) {
		totalCount.set(count);
		// The log line is written only after the count is stored, and only when verbose INTEGRAL
		// logging is on.
		if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
			Log.d(LogTag.INTEGRAL,
					" -->> " + "保存积分到本地，积分：" + count);
		}
	}

	public static int getTotalCount() {
		return totalCount.get();
	}

	private static String buildPreferencesName(Context context) {
		return context.getPackageName() + "_preferences";
	}
}
