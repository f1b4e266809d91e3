/*
 * Plain holder for a detail record: a name, a longitude and latitude as doubles, and a list of
 * DetailActionInfo entries.
 */
package com.ellaza.android.mapbarmap.option.bean;

import java.util.ArrayList;

/**
 * 代驾详情：名称、经纬度、联系方式。
 */
public class EDriveDetailInfo {
	private String name;
	private double lng;
	private double lat;
	/**
	 * The list is stored and returned as the same reference, so a change made through the getter
	 * changes this object.
	 */
	private ArrayList<DetailActionInfo> actions;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public ArrayList<DetailActionInfo> getActions() {
		return actions;
	}

	public void setActions(ArrayList<DetailActionInfo> actions) {
		this.actions = actions;
	}
}
