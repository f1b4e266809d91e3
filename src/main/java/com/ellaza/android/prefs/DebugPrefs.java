/*
 * Keeps debug switches in a private preferences file named debug; needInitLog is forced on for
 * debuggable builds.
 */
package com.ellaza.android.prefs;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.preferences.BooleanPreferences;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;

/**
 * 调试参数配置.
 */
public class DebugPrefs {
	private static final SharedPreferencesWrapper debugSharedPreferences = new SharedPreferencesWrapper(
			GlobalUtil.getContext(), "debug", Context.MODE_PRIVATE);

	public static final BooleanPreferences needInitLog = new BooleanPreferences(
			debugSharedPreferences, "NEED_INIT_LOG", false) {
		@Override
		public boolean get() {
			// Tests FLAG_DEBUGGABLE on the running application's info each time get is called.
			boolean debuggable = (0 != (GlobalUtil.getContext()
					.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
			// Debuggable builds always get true; otherwise the stored value is returned, false by
			// default.
			return !debuggable ? super.get() : true;
		};
	};
}
