/*
 * Holds the queried point and the reverse-geocode object it produced, which may be null, and turns
 * them into display strings and a POIObject. Every text method returns an empty string when the
 * object is null. toLocationDescription then falls back to the region name for the point, and
 * toPOI combines the name, direction, address and city into one record.
 */
package com.ellaza.android.mapbarmap.util.ig;

import android.graphics.Point;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.search.geocode.InverseGeocodeObject;
import com.ellaza.mapdal.WorldManager;

/**
 * 反向解析结果
 */
public class InverseGeocodeResult {

	private final Point p;
	private final InverseGeocodeObject igo;

	public InverseGeocodeResult(Point p, InverseGeocodeObject igo) {
		this.p = p;
		this.igo = igo;
	}

	/** 获取查询的点 */
	public Point getPoint() {
		return p;
	}

	/** 获取InverseGeocodeObject */
	public InverseGeocodeObject getInverseGeocodeObject() {
		return igo;
	}

	/**
	 * 显示距离和方向
	 */
	public String toDirectionAndDistance() {
		String result = "";
		if (igo != null) {
			// Passes the found object's longitude and latitude as the first point and the queried
			// point as the second.
			result = FrameHelper.describeDirectionAndDistance(new Point(igo
					.getLon(), igo.getLat()), getPoint(), 5,
					FrameHelper.DistanceUnit.EN);
		}
		return result;
	}

	/**
	 * 显示当前查询结果的名称
	 */
	public String toName() {
		String result = "";
		if (igo != null) {
			result = igo.getPoiName();
		}
		return result;
	}

	/**
	 * 显示名称和距离方向
	 */
	public String toNameWithNearby() {
		String result = "";
		if (igo != null) {
			result = toName() + toDirectionAndDistance();
		}
		return result;
	}

	/**
	 * 显示地址，无地址时显示城市和道路名称
	 */
	public String toAddress() {
		String result = "";
		if (igo != null) {
			if (!StringUtil.isNull(igo.getPoiAddress())) {
				result = igo.getPoiAddress();
			} else if (!StringUtil.isNull(igo.getPoiCity())
					&& !StringUtil.isNull(igo.getRoadName())) {
				// Used only when both city and road are present; the two are joined without a
				// separator.
				result = igo.getPoiCity() + igo.getRoadName();
			}
		}
		return result;
	}

	/**
	 * 显示城市名称
	 */
	public String toCity() {
		String result = "";
		if (igo != null) {
			result = igo.getPoiCity();
		}
		return result;
	}

	/**
	 * 显示地址，地址为空时显示行政区名称
	 */
	public String toLocationDescription() {
		String address = toAddress();
		String result;
		if (!StringUtil.isNull(address)) {
			result = address;
		} else {
			// Reached when toAddress is empty, which includes the case where no object was found.
			result = WorldManager.getInstance().getCompleteRegionName(
					getPoint(), 1);
		}
		return result;
	}

	/**
	 * 得到一个POIObject，以便于各类操作收藏，添加POI等等
	 */
	public POIObject toPOI() {
		POIObject poi = new POIObject();
		poi.setName(toNameWithNearby());
		poi.setAddress(toAddress());
		poi.setCity(toCity());
		poi.setPoint(getPoint());
		return poi;
	}

}
