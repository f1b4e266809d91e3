/*
 * Starts a reverse geocoding query for one point with a new ReverseGeocodeHelper per call, setting
 * the callback before starting.
 */
package com.ellaza.android.query.reverse;

import android.graphics.Point;

/**
 * 逆地址查询入口：先查离线，失败再查在线
 */
public class ReverseGeocoder {

	public static void query(Point point, GeocodeCallback callback) {
		ReverseGeocodeHelper helper = new ReverseGeocodeHelper();
		helper.setCallback(callback);
		helper.start(point, true);
	}
}
