/*
 * Reads and writes typed values in the private SharedPreferences file "init". Each call fetches
 * the file through getInitSPFile, so nothing is cached here. Every save uses commit, which writes
 * to disk synchronously and blocks the calling thread until it finishes.
 */
package com.ellaza.android.mapbarmap.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 基本设置项的读写，存于 "init" 文件（与 AppSettings 的 initPreferences 同一文件）。
 */
public class InitPreferenceUtil {

	private static final String INIT_FILE = "init";

	public static SharedPreferences getInitSPFile(Context context) {
		// MODE_PRIVATE restricts the file to this app.
		return context.getSharedPreferences(INIT_FILE, Context.MODE_PRIVATE);
	}

	public static boolean contains(Context context, String key) {
		return getInitSPFile(context).contains(key);
	}

	public static void saveSharedData(Context context, String key, String value) {
		getInitSPFile(context).edit().putString(key, value).commit();
	}

	/** 没有保存时返回 "" */
	public static String readSharedData(Context context, String key) {
		return readSharedData(context, key, "");
	}

	public static String readSharedData(Context context, String key, String defValue) {
		// defValue is returned only when the key is absent. A key stored under another type makes
		// getString throw ClassCastException.
		return getInitSPFile(context).getString(key, defValue);
	}

	public static void saveSharedBoolean(Context context, String key, boolean value) {
		getInitSPFile(context).edit().putBoolean(key, value).commit();
	}

	public static boolean readSharedBoolean(Context context, String key, boolean defValue) {
		// The same type rule applies: a key saved as a String makes getBoolean throw
		// ClassCastException.
		return getInitSPFile(context).getBoolean(key, defValue);
	}

	public static void saveSharedInt32(Context context, String key, int value) {
		getInitSPFile(context).edit().putInt(key, value).commit();
	}

	public static int readSharedInt32(Context context, String key, int defValue) {
		return getInitSPFile(context).getInt(key, defValue);
	}

	public static void saveSharedLong(Context context, String key, long value) {
		getInitSPFile(context).edit().putLong(key, value).commit();
	}

	/** 没有保存时返回 0 */
	public static long readSharedLong(Context context, String key) {
		// A stored 0 cannot be told apart from a missing key here; contains distinguishes the two.
		return getInitSPFile(context).getLong(key, 0L);
	}
}
