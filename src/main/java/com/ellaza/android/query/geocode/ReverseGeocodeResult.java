package com.ellaza.android.query.geocode;

import android.graphics.Point;
import android.text.TextUtils;

import com.ellaza.android.query.bean.Poi;

/**
 * 逆地理编码的结果：一个点所在的省、市、区、道路和最近的 POI
 */
public class ReverseGeocodeResult {

	private String province;
	private String city;
	private String area;
	private String roadName;
	private String poiName;
	private String poiAddress;
	private Point pos;
	private Point naviPos;
	/** 查询的点 */
	private Point point;

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}

	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}

	public void setPoiAddress(String poiAddress) {
		this.poiAddress = poiAddress;
	}

	public void setPos(Point pos) {
		this.pos = pos;
	}

	public void setNaviPos(Point naviPos) {
		this.naviPos = naviPos;
	}

	void setPoint(Point point) {
		this.point = point;
	}

	/**
	 * 地址：POI 的地址，没有时为省市区加道路
	 */
	public String getAddress() {
		if (!TextUtils.isEmpty(poiAddress)) {
			return poiAddress;
		}
		StringBuilder sb = new StringBuilder();
		appendPart(sb, province);
		if (!TextUtils.equals(province, city)) {
			appendPart(sb, city);
		}
		appendPart(sb, area);
		appendPart(sb, roadName);
		return sb.toString();
	}

	private static void appendPart(StringBuilder sb, String part) {
		if (!TextUtils.isEmpty(part)) {
			sb.append(part);
		}
	}

	/**
	 * 查询的点上的 Poi：名称为最近的 POI（没有时为道路），带地址和行政区
	 */
	public Poi getPoi() {
		Poi poi = new Poi();
		Point p = point != null ? point : pos;
		if (p != null) {
			poi.setPoint(new Point(p));
		}
		if (naviPos != null && (naviPos.x != 0 || naviPos.y != 0)) {
			poi.setNaviPoint(new Point(naviPos));
		}
		if (!TextUtils.isEmpty(poiName)) {
			poi.setName(poiName);
		} else if (!TextUtils.isEmpty(roadName)) {
			poi.setName(roadName);
		}
		applyTo(poi);
		return poi;
	}

	/**
	 * 用结果补全一个 Poi 的地址和行政区（名称和坐标不变）
	 */
	public void applyTo(Poi poi) {
		poi.setAddress(getAddress());
		poi.setProvince(province);
		poi.setCity(city);
		poi.setDistrict(area);
	}

	@Override
	public String toString() {
		return "ReverseGeocodeResult[" + province + city + area + ", road=" + roadName + ", poi=" + poiName
				+ ", address=" + poiAddress + ", pos=" + pos + "]";
	}
}
