/*
 * Remembers the last navigation session (start time, road name, route index and walk mode) plus a
 * guidance setting, all in UserPrefs.userPrefs. clear() drops the four session values but keeps
 * guidance.
 */
package com.ellaza.android.prefs;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.preferences.BooleanPreferences;
import com.ellaza.android.mapbarmap.util.preferences.IntPreferences;
import com.ellaza.android.mapbarmap.util.preferences.LongPreferences;
import com.ellaza.android.mapbarmap.util.preferences.StringPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 导航状态。
 */
public class NaviState {

	private static final LongPreferences lastStartTime = new LongPreferences(
			UserPrefs.userPrefs, "last_navi_start_time", 0);

	private static final StringPreferences lastRoadName = new StringPreferences(
			UserPrefs.userPrefs, "last_navi_road_name", "");

	private static final IntPreferences lastRouteIndex = new IntPreferences(
			UserPrefs.userPrefs, "last_navi_route_index", 0);

	private static final BooleanPreferences lastWalkMode = new BooleanPreferences(
			UserPrefs.userPrefs, "last_navi_walk_mode", false);

	// 1.路线，2.地图，3.播报
	private static final IntPreferences guidance = new IntPreferences(
			UserPrefs.userPrefs, "guidance", 1);

	public static int getLastRouteIndex() {
		return lastRouteIndex.get();
	}

	public static void setLastRouteIndex(int value) {
		lastRouteIndex.set(value);
	}

	public static boolean isLastWalkMode() {
		return lastWalkMode.get();
	}

	public static void setLastWalkMode(boolean value) {
		lastWalkMode.set(value);
	}

	public static int getGuidance() {
		return guidance.get();
	}

	public static void setGuidance(int value) {
		guidance.set(value);
	}

	public static String getLastRoadName() {
		return lastRoadName.get();
	}

	public static void setLastRoadName(String value) {
		lastRoadName.set(value);
	}

	public static void saveStartTime() {
		// Stores wall-clock milliseconds; the logging branch formats the same value, so the logged
		// and stored times match.
		long now = System.currentTimeMillis();
		if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
			Log.d(LogTag.NAVI,
					" -->> " + "更新导航开始时间为："
							+ new SimpleDateFormat("yyyy-MM-dd hh:mm:ss")
									.format(new Date(now)));
		}
		lastStartTime.set(now);
	}

	/**
	 * A non-positive menuStartTime always gives false. Otherwise the time elapsed since
	 * menuStartTime is compared with the stored value. After clear() the stored value is the
	 * default 0, so any menuStartTime in the past returns true.
	 */
	public static boolean isStartTimeExpired(long menuStartTime) {
		return menuStartTime <= 0 ? false
				: System.currentTimeMillis() - menuStartTime > lastStartTime
						.get();
	}

	public static boolean hasLastRoadName() {
		return !StringUtil.isNull(getLastRoadName());
	}

	public static void clear() {
		// guidance is not removed, so it survives clear() while the other getters fall back to
		// their defaults.
		lastRoadName.remove();
		lastRouteIndex.remove();
		lastStartTime.remove();
		lastWalkMode.remove();
	}

}
