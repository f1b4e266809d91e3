package com.ellaza.android.prefs;

import android.content.Context;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;

/**
 * 功 能：<br>
 * ----------------------------------------------<br>
 * 用于保存启动相关信息<br>
 */
public class LaunchPrefs {
	/*
	 * 本地记录
	 */
	public static final SharedPreferencesWrapper launchSharedPreferences = new SharedPreferencesWrapper(
			GlobalUtil.getContext(), "launchSharedPreferences",
			Context.MODE_PRIVATE);

}
