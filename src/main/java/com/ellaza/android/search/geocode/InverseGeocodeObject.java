/*
 * Holds a reverse geocoding result built from an engine ReverseGeocoderDetail, including the
 * distance from the queried point to the returned position.
 */
package com.ellaza.android.search.geocode;

import com.ellaza.poiquery.ReverseGeocoderDetail;

/**
 * 逆地理编码结果：所在省市区、道路、最近的 POI 及其方位与距离，坐标为十万分之一度。
 */
public class InverseGeocodeObject {

	private String province;
	private String city;
	private String area;
	private String roadName;
	private String poiName;
	private String poiAddress;
	private String poiCity;
	/**
	 * An empty string rather than null.
	 */
	private String poiDirection = "";
	private int distance;
	private int lon;
	private int lat;
	private int naviLon;
	private int naviLat;
	/** 最近 POI 的类型名 */
	private String type;

	public InverseGeocodeObject() {
	}

	/**
	 * 由引擎的逆地理编码结果生成；queryLon/queryLat 为查询点，用于计算到 POI 的距离。
	 */
	public InverseGeocodeObject(ReverseGeocoderDetail d, int queryLon, int queryLat) {
		province = d.province;
		city = d.city;
		area = d.area;
		roadName = d.roadName;
		poiName = d.poiName;
		poiAddress = d.poiAddress;
		// poiCity copies the same city value as city.
		poiCity = d.city;
		// Without a position, lon and lat stay 0; the navigation point likewise stays 0 without
		// naviPos.
		if (d.pos != null) {
			lon = d.pos.x;
			lat = d.pos.y;
		}
		if (d.naviPos != null) {
			naviLon = d.naviPos.x;
			naviLat = d.naviPos.y;
		}
		distance = distance(queryLon, queryLat, lon, lat);
	}

	/** 两点（十万分之一度）间的近似距离，米 */
	private static int distance(int lon1, int lat1, int lon2, int lat2) {
		// Approximates the distance on a flat plane by scaling the longitude difference by the
		// cosine of the mean latitude. Example: 1000 units east at latitude 39.9 degrees is 0.01
		// degree, about 0.0001745 radians; times 0.767 and then 6371000 m gives about 853 m.
		double x = Math.toRadians((lon2 - lon1) / 100000.0) * Math.cos(Math.toRadians((lat1 + lat2) / 200000.0));
		double y = Math.toRadians((lat2 - lat1) / 100000.0);
		// 6371000 is the mean Earth radius in meters, and the cast truncates toward zero.
		return (int) (Math.sqrt(x * x + y * y) * 6371000);
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getArea() {
		return area;
	}

	public String getRoadName() {
		return roadName;
	}

	public String getPoiName() {
		return poiName;
	}

	public String getPoiAddress() {
		return poiAddress;
	}

	public String getPoiCity() {
		return poiCity;
	}

	public String getPoiDirection() {
		return poiDirection;
	}

	public int getDistance() {
		return distance;
	}

	public int getLon() {
		return lon;
	}

	public int getLat() {
		return lat;
	}

	public int getNaviLon() {
		return naviLon;
	}

	public int getNaviLat() {
		return naviLat;
	}

	public String getType() {
		return type;
	}
}
