/*
 * Search suggestion that is either a keyword or, when location holds "longitude,latitude" text, a
 * POI. isPoi only checks that location is non-empty. A location that fails to parse still passes
 * isPoi, and transfer2Poi then returns a Poi with no point set.
 */
package com.ellaza.android.query.bean;

import android.graphics.Point;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.query.callback.CoordinateFormatter;

import java.io.Serializable;

/**
 * 搜索建议：名称、所在区域，POI建议还带坐标（“经度,纬度”）
 */
public class Suggest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String district;
	private String location;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * 有坐标的建议是一个POI，否则只是一个关键词
	 */
	public boolean isPoi() {
		return !StringUtil.isEmpty(location);
	}

	/**
	 * 转为POI
	 */
	public Poi transfer2Poi() {
		Poi poi = new Poi();
		poi.setName(name);
		poi.setAddress(district);
		// parsePoint returns null for unparsable text, and the point is then left unset. The
		// district becomes the address in both cases.
		Point point = CoordinateFormatter.parsePoint(location);
		if (point != null) {
			poi.setPoint(point);
		}
		return poi;
	}
}
