/*
 * Carries one destination sent to a car or used for the last mile: name, address and integer
 * coordinates.
 */
package com.ellaza.android.bean.send2car;

/**
 * 发送到车或最后一公里的一条消息：目的地名称、地址和坐标
 */
public class Send2CarOrLastMileMessageBean {
	private String name;
	private String address;
	/** 经度，单位为十万分之一度 */
	private int longitude;
	/** 纬度，单位为十万分之一度 */
	private int latitude;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getLongitude() {
		return longitude;
	}

	/**
	 * For example, 116.39 degrees is stored as 11639000.
	 */
	public void setLongitude(int longitude) {
		this.longitude = longitude;
	}

	public int getLatitude() {
		return latitude;
	}

	public void setLatitude(int latitude) {
		this.latitude = latitude;
	}
}
