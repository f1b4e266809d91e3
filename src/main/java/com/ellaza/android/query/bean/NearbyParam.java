/*
 * Carries a nearby-search centre as "longitude,latitude" text and a float range. Neither value is
 * parsed or checked here.
 */
package com.ellaza.android.query.bean;

import java.io.Serializable;
/**
 * 周边搜索参数：中心点（经度,纬度）和范围
 */
public class NearbyParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String center;
	private float range;

	public String getCenter() {
		return center;
	}

	public void setCenter(String center) {
		this.center = center;
	}

	public float getRange() {
		return range;
	}

	public void setRange(float range) {
		this.range = range;
	}
}
