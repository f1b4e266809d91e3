/*
 * Toggles whether the voice button is shown on the map. The setting is stored as the
 * "showVoiceButtonOnMap" flag in the app's default shared preferences, and an unset flag reads as
 * true.
 */
package com.ellaza.android.mapbarmap.ad.view;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.map.NaviManager;

/**
 * 地图移动语音按钮开关设置类
 * 
 */
public class MapVoiceButtonSetter {

	private static SharedPreferences getSharedPreferences() {

		return PreferenceManager
				.getDefaultSharedPreferences(NaviApplication.getInstance());
	}

	public static void close() {

		SharedPreferences sp = MapVoiceButtonSetter.getSharedPreferences();
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean("showVoiceButtonOnMap", false);
		// commit writes before returning, so handlers of view event 10001, sent next, already read
		// the new value through check().
		ed.commit();

		NaviManager.getNaviManager().sendNaviViewEvents(10001);
	}

	public static void open() {

		SharedPreferences sp = MapVoiceButtonSetter.getSharedPreferences();
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean("showVoiceButtonOnMap", true);
		ed.commit();

		NaviManager.getNaviManager().sendNaviViewEvents(10001);
	}

	public static boolean check() {

		SharedPreferences sp = MapVoiceButtonSetter.getSharedPreferences();
		return sp.getBoolean("showVoiceButtonOnMap", true);
	}
}
