/*
 * Holds a start or end point of a subscription as strings in degrees, converts it to and from Poi,
 * and writes it in the subscription JSON form. The Poi constructor takes the navigation strings
 * from the Poi's navigation point, which is in 1/100000 degree, and falls back to the display
 * coordinates; toPoi goes the other way. equals and hashCode use only the name and the four
 * coordinate strings, so two beans that differ only in tag are equal.
 */
package com.ellaza.android.bean.TMCrss;

import android.graphics.Point;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.ellaza.android.query.bean.POIType;
import com.ellaza.android.query.bean.Poi;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 路况订阅的起点或终点：名称、显示坐标和导航坐标（经纬度字符串），以及家/公司标签
 */
public class PoiBean implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	public String name;
	@Expose
	public String visiableLat;
	@Expose
	public String visiableLon;
	@Expose
	public String naviLat;
	@Expose
	public String naviLon;
	@Expose
	private POIType tagType;

	public PoiBean() {
	}

	public PoiBean(String name, String visiableLat, String visiableLon, String naviLat, String naviLon) {
		this.name = name;
		this.visiableLat = visiableLat;
		this.visiableLon = visiableLon;
		this.naviLat = naviLat;
		this.naviLon = naviLon;
	}

	public PoiBean(Poi poi) {
		this.name = poi.getFitName();
		this.visiableLat = poi.getLatSource();
		this.visiableLon = poi.getLonSource();
		Point navi = poi.getNaviPoint();
		// The navigation point counts only if both parts are positive; a null, zero or negative
		// point falls back to the display coordinates.
		if (navi != null && navi.x > 0 && navi.y > 0) {
			// Dividing by a double keeps the fraction: 3990000 / 100000.0 is 39.9, where integer
			// division would give 39.
			this.naviLat = String.valueOf(navi.y / 100000.0);
			this.naviLon = String.valueOf(navi.x / 100000.0);
		} else {
			this.naviLat = visiableLat;
			this.naviLon = visiableLon;
		}
	}

	public POIType getTagType() {
		return tagType;
	}

	public void setTagType(POIType tagType) {
		this.tagType = tagType;
	}

	/**
	 * 服务端 customData 中的标签名（如 "HOME"），空或未知时没有标签
	 */
	public void setTagType(String tagType) {
		// Clears any earlier tag first, so an empty or unknown name leaves no tag. valueOf needs
		// the exact constant name, so a name in the wrong case fails and is only logged.
		this.tagType = null;
		if (!TextUtils.isEmpty(tagType)) {
			try {
				this.tagType = POIType.valueOf(tagType);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	public Poi toPoi() {
		Poi poi = new Poi();
		poi.setName(name);
		poi.setLatSource(visiableLat);
		poi.setLonSource(visiableLon);
		// The navigation point is set only when both strings are non-empty; it is converted with
		// the Poi's own parseLongSource, with x from longitude and y from latitude.
		if (!TextUtils.isEmpty(naviLat) && !TextUtils.isEmpty(naviLon)) {
			poi.setNaviPoint(new Point(poi.parseLongSource(naviLon), poi.parseLongSource(naviLat)));
		}
		return poi;
	}

	/**
	 * 订阅 json 中的一个点；标签放在 customData 字符串中
	 */
	public String convertToJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("name", name);
			json.put("visiableLat", visiableLat);
			json.put("visiableLon", visiableLon);
			json.put("naviLat", naviLat);
			json.put("naviLon", naviLon);
			// customData is stored as a string that holds a JSON object, not as a nested object,
			// for example "customData":"{\"tagType\":\"HOME\"}". With no tag the key is left out.
			if (tagType != null) {
				JSONObject customData = new JSONObject();
				customData.put("tagType", tagType.name());
				json.put("customData", customData.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof PoiBean)) {
			return false;
		}
		PoiBean other = (PoiBean) o;
		// tagType is left out of the comparison.
		return TextUtils.equals(name, other.name) && TextUtils.equals(visiableLat, other.visiableLat)
				&& TextUtils.equals(visiableLon, other.visiableLon) && TextUtils.equals(naviLat, other.naviLat)
				&& TextUtils.equals(naviLon, other.naviLon);
	}

	@Override
	public int hashCode() {
		// Uses the same five fields as equals, so equal beans hash alike; null fields add the text
		// "null".
		return (name + visiableLat + visiableLon + naviLat + naviLon).hashCode();
	}

	@Override
	public String toString() {
		return "PoiBean[" + name + ", " + visiableLat + "," + visiableLon + ", navi " + naviLat + "," + naviLon
				+ ", tag " + tagType + "]";
	}
}
