/*
 * One province's share of search results: name, code, the counts num and totalCount, and a list of
 * per-city entries. The class is Serializable with a fixed serialVersionUID. setCities keeps the
 * list reference it is given, so cities stays null until it is set.
 */
package com.ellaza.android.query.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 结果在某个省中的分布：省名称、编码、结果数、城市数及其下各城市的分布
 */
public class ProvinceDistribution implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String adcode;
	private int num;
	private int totalCount;
	private List<CityDistribution> cities;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAdcode() {
		return adcode;
	}

	public void setAdcode(String adcode) {
		this.adcode = adcode;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public List<CityDistribution> getCities() {
		return cities;
	}

	public void setCities(List<CityDistribution> cities) {
		this.cities = cities;
	}
}
