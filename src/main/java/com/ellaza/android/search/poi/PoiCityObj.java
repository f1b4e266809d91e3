/*
 * Plain holder for one city from a city search: its name and its city code, both settable strings.
 */
package com.ellaza.android.search.poi;

/**
 * 城市检索结果中的一个城市：名称与城市代码。
 */
public class PoiCityObj {
	private String name;
	private String cityCode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
}
