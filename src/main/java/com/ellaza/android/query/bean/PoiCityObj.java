/*
 * Row for city lists, filled by PoiQueryController.toCityObj with the district id written as a
 * decimal string. Unlike PoiCity it is not Serializable. It keeps the Point object it is given as
 * it is, rather than splitting it into coordinates.
 */
package com.ellaza.android.query.bean;

import android.graphics.Point;

/**
 * 城市列表中的一项（省份或城市）：名称、行政区编号、拼音首字母、是否直辖/特别行政区、中心点
 */
public class PoiCityObj {

	private String name;
	/** 行政区编号 */
	private String id;
	/** 拼音首字母（大写），没有拼音时为 null */
	private String initial;
	/** 直辖市、特别行政区等没有下级城市的省级行政区 */
	private boolean specialAdmin;
	/** 中心点，没有时为 null */
	private Point point;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInitial() {
		return initial;
	}

	public void setInitial(String initial) {
		this.initial = initial;
	}

	public boolean isSpecialAdmin() {
		return specialAdmin;
	}

	public void setSpecialAdmin(boolean specialAdmin) {
		this.specialAdmin = specialAdmin;
	}

	public Point getPoint() {
		return point;
	}

	public void setPoint(Point point) {
		this.point = point;
	}
}
