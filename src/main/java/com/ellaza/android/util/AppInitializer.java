/*
 * init stores the device information string and the application context in volatile static fields,
 * so values set on one thread are visible on others.
 */
package com.ellaza.android.util;

import android.content.Context;

/**
 * 存储初始化之后的应用初始化：记下设备信息和应用上下文
 */
public class AppInitializer {

	/** 设备信息，见 {@link DeviceUtil#getDeviceInfo()} */
	private static volatile String deviceInfo;

	private static volatile Context appContext;

	private AppInitializer() {
	}

	public static void init(String info, Context context) {
		deviceInfo = info;
		// The application context is stored, so the static field never keeps an Activity alive.
		appContext = context.getApplicationContext();
	}
}
