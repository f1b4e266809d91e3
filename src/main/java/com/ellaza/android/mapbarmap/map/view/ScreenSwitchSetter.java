/*
 * Stores one on/off flag under the key screen_switch_no in the application's default shared
 * preferences, behind a lazily created singleton. open writes true and close writes false, each
 * committed synchronously before returning, and check reads the flag.
 */
package com.ellaza.android.mapbarmap.map.view;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ellaza.android.mapbarmap.NaviApplication;

/**
 * 屏幕开关设置
 */
public class ScreenSwitchSetter {
	private ScreenSwitchSetter() {
	}
	
	public static ScreenSwitchSetter getInstance() {
        return ScreenSwitchSetter.Holder.INSTANCE;
    }
	
	private SharedPreferences getSharedPreferences() {
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(NaviApplication.getInstance());
		return shared;
	}
	
	public void close() {
		SharedPreferences.Editor ed = getSharedPreferences().edit();
		ed.putBoolean("screen_switch_no", false);
		ed.commit();
	}
	
	public void open() {
		SharedPreferences.Editor ed = getSharedPreferences().edit();
		ed.putBoolean("screen_switch_no", true);
		ed.commit();
	}
	
	public boolean check() {
		SharedPreferences shared = getSharedPreferences();
		// With no stored value check returns true, so the switch counts as on until close is first
		// called.
		return shared.getBoolean("screen_switch_no", true);
	}
	
    private static class Holder {
        private static final ScreenSwitchSetter INSTANCE =
                new ScreenSwitchSetter();
    }
}
