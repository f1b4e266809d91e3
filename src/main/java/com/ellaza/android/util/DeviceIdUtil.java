package com.ellaza.android.util;

import android.content.Context;
import android.text.TextUtils;

import com.ellaza.android.guid.GUIDController;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.mapbarmap.util.preferences.StringPreferences;

/**
 * 设备标识：第一次取时按 IMEI、ANDROID_ID、本机GUID 的顺序取第一个可用的，保存下来，以后一直返回同一个值
 */
public class DeviceIdUtil {

	private static StringPreferences deviceIdPreferences;

	private DeviceIdUtil() {
	}

	private static synchronized StringPreferences getPreferences() {
		if (deviceIdPreferences == null) {
			SharedPreferencesWrapper preferences = new SharedPreferencesWrapper(GlobalUtil.getContext(),
					"deviceIdPreference", Context.MODE_PRIVATE);
			deviceIdPreferences = new StringPreferences(preferences, "device_id", null);
		}
		return deviceIdPreferences;
	}

	/**
	 * 获取设备标识，不会为空
	 */
	public static synchronized String getDeviceId() {
		StringPreferences preferences = getPreferences();
		String deviceId = preferences.get();
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = DeviceUtil.getDeviceId();
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = DeviceUtil.getAndroidId(GlobalUtil.getContext());
			}
			// 读不到ANDROID_ID时得到的是""或"null"
			if (TextUtils.isEmpty(deviceId) || "null".equals(deviceId)) {
				deviceId = GUIDController.getRandomGUID(GlobalUtil.getContext());
			}
			preferences.set(deviceId);
		}
		return deviceId;
	}
}
