/*
 * Serializable record for a city or province. A province carries its cities in childCityList,
 * which forms a two-level tree. The center point does not travel with serialization.
 */
package com.ellaza.android.mapbarmap.pojo;

import android.graphics.Point;

import java.io.Serializable;
import java.util.List;

/**
 * 城市（或省）：名称、编号、拼音首字母、中心位置（"纬度,经度"）、中心点、是否直辖/特别行政区，
 * 以及省的下属城市。
 */
public class CityInfo implements Serializable {

	/**
	 * A fixed version id keeps serialized forms readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String name;

	private String id;

	private String firstLetter;

	/**
	 * Kept as text. For example, "30.5,114.3" holds latitude, then longitude.
	 */
	private String location;

	/** 中心点（十万分之一度），不随序列化传递 */
	private transient Point point;

	private boolean specialAdmin;

	/**
	 * Null unless set. When set, it is serialized with the object, so each child's fields travel
	 * too, except the child's transient point.
	 */
	private List<CityInfo> childCityList;

	public CityInfo() {
	}

	/**
	 * Leaves location, point, specialAdmin and childCityList at their defaults: null, null, false
	 * and null.
	 */
	public CityInfo(String name, String id, String firstLetter) {
		this.name = name;
		this.id = id;
		this.firstLetter = firstLetter;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setPoint(Point point) {
		this.point = point;
	}

	public boolean getSpecialAdmin() {
		return specialAdmin;
	}

	public void setSpecialAdmin(boolean specialAdmin) {
		this.specialAdmin = specialAdmin;
	}

	public List<CityInfo> getChildCityList() {
		return childCityList;
	}

	public void setChildCityList(List<CityInfo> childCityList) {
		this.childCityList = childCityList;
	}
}
