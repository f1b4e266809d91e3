/*
 * Stores per-entry "opened" flags in a private preferences file, so a new-feature red dot
 * disappears once the user opens the entry and stays hidden after a restart. setMark and isMarked
 * write and read a boolean under the caller's key. isMarkedFor also keeps the entry's label under
 * key + "_text" and clears the flag when that label changes.
 */
package com.ellaza.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * 小红点标记：新功能入口在用户点开之前显示小红点，点开后记下标记（保存在偏好设置中，重启后仍有效）
 */
public class MarkUtil {

	private static final String PREFERENCE_NAME = "markPreference";

	/** 记录带小红点的条目名称的键后缀 */
	private static final String TEXT_SUFFIX = "_text";

	private MarkUtil() {
	}

	private static SharedPreferences getPreferences() {
		return GlobalUtil.getContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 记下用户已经点开过该入口
	 */
	public static void setMark(String key) {
		getPreferences().edit().putBoolean(key, true).apply();
	}

	/**
	 * 用户是否已经点开过该入口
	 */
	public static boolean isMarked(String key) {
		return getPreferences().getBoolean(key, false);
	}

	/**
	 * 名称为text的条目是否要为key显示小红点：用户点开之前显示；条目换了名称（同一入口上的新功能）时重新显示
	 */
	public static boolean isMarkedFor(String key, String text) {
		SharedPreferences preferences = getPreferences();
		String lastText = preferences.getString(key + TEXT_SUFFIX, null);
		// On the first call for a key (no stored label) this only records the label, so the flag
		// alone decides. A changed label clears the flag and returns true at once: going from "A"
		// to "B" shows the dot even if "A" was opened.
		if (!TextUtils.equals(lastText, text)) {
			SharedPreferences.Editor editor = preferences.edit().putString(key + TEXT_SUFFIX, text);
			if (lastText != null) {
				editor.remove(key);
			}
			editor.apply();
			if (lastText != null) {
				return true;
			}
		}
		return !preferences.getBoolean(key, false);
	}
}
