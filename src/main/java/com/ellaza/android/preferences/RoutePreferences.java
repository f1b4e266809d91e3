/*
 * Groups the route preference flags in one place. Five of them reuse existing ManagerPrefs and
 * SettingPrefs entries. Only the ferry flag is created here, on a private preferences file read
 * through the wrapper.
 */
package com.ellaza.android.preferences;

import android.content.Context;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.preferences.BooleanPreferences;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.prefs.ManagerPrefs;
import com.ellaza.android.prefs.SettingPrefs;

/**
 * 算路偏好设置：避开拥堵、收费、高速、轮渡，高速优先，沿途限行提示
 */
public class RoutePreferences {

	/**
	 * Built when the class loads, so GlobalUtil.getContext() must already return a context by
	 * then. It backs only AVOID_FERRY, which defaults to false.
	 */
	private static final SharedPreferencesWrapper sharedPreferences = new SharedPreferencesWrapper(
			GlobalUtil.getContext(), "managerSharedPreferences", Context.MODE_PRIVATE);

	/** 躲避拥堵 */
	public static final BooleanPreferences AVOID_TMC = ManagerPrefs.avoidTmc;
	/** 避免收费 */
	public static final BooleanPreferences AVOID_TOLL = ManagerPrefs.avoidToll;
	/** 不走高速 */
	public static final BooleanPreferences AVOID_HIGHWAY = ManagerPrefs.avoidHighway;
	/** 高速优先 */
	public static final BooleanPreferences HIGHWAY_FIRST = ManagerPrefs.highwayState;
	/** 避开轮渡 */
	public static final BooleanPreferences AVOID_FERRY = new BooleanPreferences(sharedPreferences,
			"avoidroadtype_ferry", false);
	/** 沿途限行提示 */
	public static final BooleanPreferences RESTRICTION_ENABLED = SettingPrefs.routeFlagThree;
}
