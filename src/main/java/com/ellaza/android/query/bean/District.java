/*
 * Holds one administrative district's name, code and level. The int overload of setAdCode stores
 * the code as its decimal string, so getAdCode returns a String whichever setter filled it; for
 * example, 110000 becomes "110000".
 */
package com.ellaza.android.query.bean;

import java.io.Serializable;
/**
 * 行政区：名称、编码、级别
 */
public class District implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String adCode;
	private int level;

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

	public void setAdCode(int adCode) {
		this.adCode = String.valueOf(adCode);
	}
}
