/*
 * Immutable latitude and longitude pair in millionths of a degree, compared and hashed by value so
 * equal coordinates work as map keys or list entries.
 */
package com.ellaza.android.maps;

import com.ellaza.map.MapPoint;

/**
 * 地理坐标点，经纬度以百万分之一度的整数表示。
 */
public class GeoPoint {

	private final int latitudeE6;

	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	/**
	 * 由地图点（十万分之一度）构造
	 */
	public GeoPoint(MapPoint point) {
		// Multiplying by 10 turns hundred-thousandths into millionths, so a MapPoint latitude of
		// 3990000 becomes 39900000, which is 39.9 degrees.
		this(point.getLatitude() * 10, point.getLongitude() * 10);
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GeoPoint)) {
			return false;
		}
		GeoPoint p = (GeoPoint) o;
		return p.latitudeE6 == latitudeE6 && p.longitudeE6 == longitudeE6;
	}

	@Override
	public int hashCode() {
		// Built from the same two fields equals compares, so equal points always hash alike.
		return 31 * latitudeE6 + longitudeE6;
	}

	@Override
	public String toString() {
		return latitudeE6 + "," + longitudeE6;
	}
}
