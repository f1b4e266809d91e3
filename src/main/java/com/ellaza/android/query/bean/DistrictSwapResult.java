/*
 * Describes a district that can be switched to. Every field is kept as plain text except the int
 * level: name, code, centre, border and parent districts. The class is Serializable with a fixed
 * serialVersionUID, and nothing here parses the centre or border into points or shapes.
 */
package com.ellaza.android.query.bean;

import java.io.Serializable;
/**
 * 可切换到的行政区：名称、编码、级别、中心点、边界、上级行政区
 */
public class DistrictSwapResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String adCode;
	private int level;
	private String centerPoint;
	private String border;
	private String parents;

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

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getCenterPoint() {
		return centerPoint;
	}

	public void setCenterPoint(String centerPoint) {
		this.centerPoint = centerPoint;
	}

	public String getBorder() {
		return border;
	}

	public void setBorder(String border) {
		this.border = border;
	}

	public String getParents() {
		return parents;
	}

	public void setParents(String parents) {
		this.parents = parents;
	}

	/**
	 * Stores an int code as its decimal string, so getAdCode returns the same form whichever
	 * setter ran.
	 */
	public void setAdCode(int adCode) {
		this.adCode = String.valueOf(adCode);
	}
}
