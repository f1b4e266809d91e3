/*
 * Checks whether a location fix carries a bearing worth using.
 */
package com.ellaza.android.util;

import android.location.Location;

/**
 * 定位工具
 */
public class LocationUtils {

	/**
	 * 定位是否带有可用的方向：有方向且在移动(静止时 GPS 给出的方向不可信)
	 */
	public static boolean hasValidBearing(Location location) {
		// Speed must be reported and above zero, so a still fix returns false even with a bearing.
		return location != null && location.hasBearing() && location.hasSpeed() && location.getSpeed() > 0;
	}
}
