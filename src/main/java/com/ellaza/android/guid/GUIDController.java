/*
 * Keeps a per-install GUID and per-module first-use flags in the private "guid" preferences file.
 * After the first read, the GUID is cached in a static field.
 */
package com.ellaza.android.guid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备的 GUID：第一次使用时随机生成并保存，以后一直使用同一个；以及各模块的“首次使用”标记。
 */
public class GUIDController {

	private static final String PREFS_NAME = "guid";
	private static final String KEY_GUID = "guid";
	private static final String KEY_FIRST_USE_PREFIX = "first_use_";

	private static String guid;

	private GUIDController() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized String getRandomGUID(Context context) {
		// Synchronized and cached, so only the first call in a process touches preferences.
		if (TextUtils.isEmpty(guid)) {
			SharedPreferences prefs = prefs(context);
			guid = prefs.getString(KEY_GUID, null);
			if (TextUtils.isEmpty(guid)) {
				// A random UUID with dashes removed and uppercased, giving 32 hex characters.
				// commit writes synchronously, so the value is on disk before the method returns.
				guid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
				prefs.edit().putString(KEY_GUID, guid).commit();
			}
		}
		return guid;
	}

	/**
	 * 某个模块是否是第一次使用（还没有调用过 {@link #firstUse}）
	 */
	public static boolean isFirstUsed(Context context, String module) {
		// A missing flag reads false, so a module counts as first-used until firstUse stores true.
		return !prefs(context).getBoolean(KEY_FIRST_USE_PREFIX + module, false);
	}

	/**
	 * 记下某个模块已经使用过
	 */
	public static void firstUse(Context context, String module) {
		prefs(context).edit().putBoolean(KEY_FIRST_USE_PREFIX + module, true).commit();
	}
}
