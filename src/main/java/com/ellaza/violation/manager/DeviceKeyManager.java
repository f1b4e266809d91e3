/*
 * Keeps one device key string in a private SharedPreferences file. getKey reads it through the
 * caller's context, while saveKey writes it through the global context.
 */
package com.ellaza.violation.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * 设备 key：车辆同步服务为本设备分配的标识，保存在本地
 */
public class DeviceKeyManager {
	private static final String PREFS = "violation_device";
	private static final String KEY = "device_key";

	private static final DeviceKeyManager INSTANCE = new DeviceKeyManager();

	public static DeviceKeyManager getInstance() {
		return INSTANCE;
	}

	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * 服务端尚未分配时为空串
	 */
	public String getKey(Context context) {
		return prefs(context).getString(KEY, "");
	}

	public void saveKey(String key) {
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// a getKey right after sees the new key.
		prefs(GlobalUtil.getContext()).edit().putString(KEY, key).apply();
	}
}
