/*
 * Fixes SDK_INT once, at class load. It starts at 3, then takes the parsed Build.VERSION.SDK
 * string, then the SDK_INT field read by reflection. Any Error or Exception is printed and leaves
 * the last value reached.
 */
package com.ellaza.android.ads;

import android.os.Build;

import java.lang.reflect.Field;

/**
 * 服务常量设置
 * 
 */
public final class Configs {
	public static final int SDK_INT;

	/**
	 * 广告版本号信息
	 */
	public static final String ADS_VERSION = "V1.6.1";

	static {
		int apis = 3;
		try {
			apis = Integer.parseInt(Build.VERSION.SDK);
			Build.VERSION version = new Build.VERSION();
			Class cls = version.getClass();
			if (cls != null) {
				Field f = cls.getField("SDK_INT");
				if (f != null) {
					apis = f.getInt(version);
				}
			}
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		SDK_INT = apis;
	}
}
