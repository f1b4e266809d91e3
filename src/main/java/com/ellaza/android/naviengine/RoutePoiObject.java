/*
 * A point for route planning that adds a location key, a station flag and a direction string to
 * the inherited point-of-interest data; it is plain fields with accessors.
 */
package com.ellaza.android.naviengine;

import com.ellaza.android.MPoiObject;

/**
 * 路线规划用的点（起点、终点、途经点）：在兴趣点信息之外记录定位标识、是否公交站及方位。
 */
public class RoutePoiObject extends MPoiObject {
	private String locKey;
	private boolean station;
	private String direction;

	public String getLocKey() {
		return locKey;
	}

	public void setLocKey(String locKey) {
		this.locKey = locKey;
	}

	public boolean isStation() {
		return station;
	}

	public void setStation(boolean station) {
		this.station = station;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}
}
