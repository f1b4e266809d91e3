/*
 * Turns integer coordinates in hundred-thousandths of a degree into degrees, returning each pair
 * as {longitude, latitude}, either directly or after the GCJ-02 shift done by GISUtils.
 */
package com.ellaza.android.maps.util;

import android.location.Location;

import com.ellaza.android.mapbarmap.util.GISUtils;

/**
 * 坐标换算：十万分之一度的整数坐标与度之间的换算，以及 WGS-84 到 GCJ-02 的转换。
 */
public class CoordinateUtil {

	/**
	 * 十万分之一度换成度，返回 {经度, 纬度}
	 */
	public static double[] toDoublePoint(int lon, int lat) {
		// Example: (11640000, 3990000) gives {116.4, 39.9}.
		return new double[] { lon / 100000.0, lat / 100000.0 };
	}

	/**
	 * WGS-84 坐标（十万分之一度）转换为 GCJ-02，返回 {经度, 纬度}（度）。中国境外的点不转换。
	 */
	public static double[] transformPoint(int lonE5, int latE5) {
		// A Location serves only to carry the degree values into GISUtils.getLocation02.
		Location location = new Location("");
		location.setLongitude(lonE5 / 100000.0);
		location.setLatitude(latE5 / 100000.0);
		Location gcj = GISUtils.getLocation02(location);
		return new double[] { gcj.getLongitude(), gcj.getLatitude() };
	}
}
