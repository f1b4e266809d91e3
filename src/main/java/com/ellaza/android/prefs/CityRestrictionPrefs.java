/*
 * Holds city restriction data as one string preference, under key city_restriction, in its own
 * private preferences file; the value defaults to an empty string.
 */
package com.ellaza.android.prefs;

import android.content.Context;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.mapbarmap.util.preferences.StringPreferences;

/**
 * 页 面：
 * --------------<br>
 * 城市限行<br>
 * <p>
 * 功 能：<br>
 * ----------------------------------------------<br>
 * 用于保存城市限行参数<br>
 */
public class CityRestrictionPrefs {
	/*
	 * 本地记录
	 */
	public final static SharedPreferencesWrapper sharedPreferences = new SharedPreferencesWrapper(
			GlobalUtil.getContext(), "cityRestrictionSharedPreferences",
			Context.MODE_PRIVATE);
	
	/**
	 * Public, so any code can read or replace the whole stored string at once.
	 */
	public static final StringPreferences cityRestriction = new StringPreferences(
			CityRestrictionPrefs.sharedPreferences, "city_restriction", "");
}
