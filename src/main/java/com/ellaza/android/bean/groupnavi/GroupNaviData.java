/*
 * Holds the summary shown after a group trip: a city name, the longest and total distance as
 * floats, and a city count. cityName has a setter but no getter, so only toString reads it back.
 */
package com.ellaza.android.bean.groupnavi;

import java.io.Serializable;

/**
 * 组队出行结束后的统计
 */
public class GroupNaviData implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 经过的城市 */
	private String cityName;
	/** 最远距离 */
	private float maxDistance;
	/** 经过的城市数 */
	private int totalCitys;
	/** 总距离 */
	private float totalDistance;

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public float getMaxDistance() {
		return maxDistance;
	}

	public void setMaxDistance(float maxDistance) {
		this.maxDistance = maxDistance;
	}

	public int getTotalCitys() {
		return totalCitys;
	}

	public void setTotalCitys(int totalCitys) {
		this.totalCitys = totalCitys;
	}

	public float getTotalDistance() {
		return totalDistance;
	}

	public void setTotalDistance(float totalDistance) {
		this.totalDistance = totalDistance;
	}

	@Override
	public String toString() {
		// Floats print in Java's default form, so a distance of 12.5 appears as 12.5 and 3 appears
		// as 3.0.
		return "GroupNaviData[" + "cityName=" + cityName + ", " + "maxDistance=" + maxDistance + ", " + "totalCitys=" + totalCitys + ", " + "totalDistance=" + totalDistance + "]";
	}
}
