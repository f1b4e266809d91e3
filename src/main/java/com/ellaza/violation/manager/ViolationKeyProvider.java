/*
 * A singleton that only delegates to DeviceKeyManager, so it returns the same stored key, or an
 * empty string when none is saved.
 */
package com.ellaza.violation.manager;

import android.content.Context;

/**
 * 向网关提供违章模块的设备 key
 */
public class ViolationKeyProvider {
	private static final ViolationKeyProvider INSTANCE = new ViolationKeyProvider();

	public static ViolationKeyProvider getInstance() {
		return INSTANCE;
	}

	public String getKey(Context context) {
		return DeviceKeyManager.getInstance().getKey(context);
	}
}
