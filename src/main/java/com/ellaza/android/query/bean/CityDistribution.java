/*
 * Serializable per-city result count. The centre point is stored as two ints, so getPoint returns
 * a new Point on each call, and changing that Point does not alter this object.
 */
package com.ellaza.android.query.bean;

import android.graphics.Point;

import java.io.Serializable;

/**
 * 结果在某个城市中的分布：城市名称、编码、中心点、结果数
 */
public class CityDistribution implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String adCode;
	private int num;
	/** 中心点，经度在 x、纬度在 y（Point 不能序列化，分开保存） */
	private int x;
	private int y;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAdCode() {
		return adCode;
	}

	public void setAdCode(String adCode) {
		this.adCode = adCode;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public Point getPoint() {
		return new Point(x, y);
	}

	/**
	 * Throws NullPointerException when point is null.
	 */
	public void setPoint(Point point) {
		x = point.x;
		y = point.y;
	}
}
