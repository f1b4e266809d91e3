package com.ellaza.android.guid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备的全局唯一标识(GUID)：第一次使用时随机生成并保存，之后一直使用同一个值；
 * 同时记录各模块是否已经使用过。
 */
public class GUIDController {
	private static final String PREFS_NAME = "guid";
	private static final String KEY_GUID = "guid";
	private static final String KEY_FIRST_USE = "first_use_";

	private static String guid;

	private GUIDController() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 取得本机的 GUID，没有时生成一个
	 */
	public static synchronized String getRandomGUID(Context context) {
		if (guid == null) {
			SharedPreferences sp = prefs(context);
			guid = sp.getString(KEY_GUID, null);
			if (guid == null) {
				guid = UUID.randomUUID().toString().replace("-", "");
				sp.edit().putString(KEY_GUID, guid).commit();
			}
		}
		return guid;
	}

	/**
	 * 该模块是否第一次使用
	 */
	public static boolean isFirstUsed(Context context, String module) {
		return !prefs(context).getBoolean(KEY_FIRST_USE + module, false);
	}

	/**
	 * 记录该模块已经使用过
	 */
	public static void firstUse(Context context, String module) {
		prefs(context).edit().putBoolean(KEY_FIRST_USE + module, true).commit();
	}
}
