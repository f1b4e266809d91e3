/*
 * Holds the region names, the nearest POI and the positions found for a point, and turns them into
 * an address or copies them onto a Poi. getAddress prefers the POI address and otherwise joins
 * city, area and road. getPoi builds a new Poi and applyTo fills an existing one; both go through
 * applyRegion, so address, province, city and district are set the same way.
 */
package com.ellaza.android.query.geocode;

import android.graphics.Point;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.query.bean.Poi;

/**
 * 逆地理编码结果：省、市、区、道路、最近的POI名称和地址
 */
public class ReverseGeocodeResult {

	private String province;
	private String city;
	private String area;
	private String poiName;
	private String poiAddress;
	private String roadName;
	private Point pos;
	private Point naviPos;

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getPoiName() {
		return poiName;
	}

	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}

	public String getPoiAddress() {
		return poiAddress;
	}

	public void setPoiAddress(String poiAddress) {
		this.poiAddress = poiAddress;
	}

	public String getRoadName() {
		return roadName;
	}

	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}

	public Point getPos() {
		return pos;
	}

	public void setPos(Point pos) {
		this.pos = pos;
	}

	public Point getNaviPos() {
		return naviPos;
	}

	public void setNaviPos(Point naviPos) {
		this.naviPos = naviPos;
	}

	/**
	 * 地址，无地址时用城市、区县和道路名称拼接
	 */
	public String getAddress() {
		if (!StringUtil.isEmpty(poiAddress)) {
			return poiAddress;
		}
		StringBuilder sb = new StringBuilder();
		if (city != null) {
			sb.append(city);
		}
		// The area is skipped when it equals the city, so city "A", area "A" and road "R" give
		// "AR". With no parts at all the result is an empty string.
		if (area != null && !area.equals(city)) {
			sb.append(area);
		}
		if (roadName != null) {
			sb.append(roadName);
		}
		return sb.toString();
	}

	/**
	 * 由结果生成一个POI
	 */
	public Poi getPoi() {
		Poi poi = new Poi();
		poi.setName(poiName);
		if (pos != null) {
			// Points are copied, so later changes to this result do not move the Poi.
			poi.setPoint(new Point(pos));
		}
		// A navigation point is used only when both of its coordinates are positive.
		if (naviPos != null && naviPos.x > 0 && naviPos.y > 0) {
			poi.setNaviPoint(new Point(naviPos));
		}
		applyRegion(poi);
		return poi;
	}

	/**
	 * 用结果补全已有POI的地址和行政区（未命名时也补名称），坐标保持不变
	 */
	public void applyTo(Poi poi) {
		if (poi == null) {
			return;
		}
		// The name is replaced only when Poi.isMapCenter accepts the poi, and only with a
		// non-empty POI name.
		if (Poi.isMapCenter(poi) && !StringUtil.isEmpty(poiName)) {
			poi.setName(poiName);
		}
		applyRegion(poi);
	}

	private void applyRegion(Poi poi) {
		poi.setAddress(getAddress());
		poi.setProvince(province);
		poi.setCity(city);
		poi.setDistrict(area);
	}

	@Override
	public String toString() {
		return "ReverseGeocodeResult[" + province + "," + city + "," + area + "," + roadName + ","
				+ poiName + "," + poiAddress + "," + pos + "]";
	}
}
