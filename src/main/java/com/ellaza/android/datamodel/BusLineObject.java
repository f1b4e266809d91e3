/*
 * Groups a bus line's name, description and stop detail, and exposes the three values through
 * getters only.
 */
package com.ellaza.android.datamodel;

/**
 * 一条公交线路：线路名、说明与站点详情
 */
public class BusLineObject {
	private String lineName;
	private String description;
	private BusDetail busDetail;

	public String getLineName() {
		return lineName;
	}

	public String getDescription() {
		return description;
	}

	public BusDetail getBusDetail() {
		return busDetail;
	}
}
