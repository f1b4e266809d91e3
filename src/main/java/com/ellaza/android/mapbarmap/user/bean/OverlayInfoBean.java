/*
 * A mutable holder for one map marker: a Point in the integer units GISUtils uses (x longitude, y
 * latitude, degrees times 100000), plus name and address, all null until set.
 */
package com.ellaza.android.mapbarmap.user.bean;

import android.graphics.Point;

/**
 * 服务端下发的一个地图标注点：坐标（十万分之一度）、名称、地址。
 */
public class OverlayInfoBean {
	private Point point;
	private String name;
	private String address;

	public Point getPoint() {
		return point;
	}

	public void setPoint(Point point) {
		this.point = point;
	}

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
}
