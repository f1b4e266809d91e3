/*
 * Keeps one process-wide last position in 1e-5-degree integer units, written by location fixes and
 * read when the small map leaves navigation.
 */
package com.ellaza.enavi.ar.ui.smallmap;

import android.graphics.Point;

/**
 * 存储位置信息(本地),用于导航外本地定位及地图默认中心
 */
public class Configs {
	private static Point mGpsPosition = null;

	public static final Point DEFAULT_ROUTE_START = new Point(11639764, 3990638);

	public static void setGpsPosition(Point gpsPositon) {
		if (mGpsPosition == null) {
			mGpsPosition = new Point();
		}

		// Copies the coordinates, so the caller's Point object is not kept.
		mGpsPosition.set(gpsPositon.x, gpsPositon.y);
	}

	public static Point getGpsPosition() {
		if (mGpsPosition == null) {
			mGpsPosition = DEFAULT_ROUTE_START;
		}
		return mGpsPosition;
	}
}
