/*
 * Serializable city or province record, built and cached by CityManager.toPoiCity. It keeps the
 * centre as two ints plus a presence flag, so no Point object is serialized. getPoint builds a new
 * Point on each call, so callers cannot change the stored centre through the returned object.
 */
package com.ellaza.android.query.bean;

import android.graphics.Point;

import java.io.Serializable;

/**
 * 城市（或省份）：名称、简称、中心点
 */
public class PoiCity implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String name;
	/** 简称（车牌用，如“京”） */
	private String shortName;
	/** 直辖市、特别行政区等没有下级城市的省级行政区 */
	private boolean specialAdmin;
	/** 中心点，经度在 x、纬度在 y（Point 不能序列化，分开保存） */
	private int x;
	private int y;
	/**
	 * When false there is no centre, and x and y carry no meaning.
	 */
	private boolean hasPoint;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public boolean isSpecialAdmin() {
		return specialAdmin;
	}

	public void setSpecialAdmin(boolean specialAdmin) {
		this.specialAdmin = specialAdmin;
	}

	public Point getPoint() {
		return hasPoint ? new Point(x, y) : null;
	}

	public void setPoint(Point point) {
		// Passing null clears the flag but leaves the old x and y in place; getPoint and toString
		// then ignore them.
		hasPoint = point != null;
		if (hasPoint) {
			x = point.x;
			y = point.y;
		}
	}

	@Override
	public String toString() {
		return "PoiCity[" + name + ", " + (hasPoint ? x + "," + y : "no point") + "]";
	}
}
