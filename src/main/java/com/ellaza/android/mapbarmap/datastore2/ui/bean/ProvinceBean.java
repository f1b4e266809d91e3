/*
 * Province item key plus its city entries; the city list starts empty, and setCitys replaces it
 * wholesale rather than copying entries in.
 */
package com.ellaza.android.mapbarmap.datastore2.ui.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据树中的省（或直辖市、基础数据）：数据条目的 key 和它的城市
 */
public class ProvinceBean {
	private String provinceId;
	private List<CitysBean> citys = new ArrayList<CitysBean>();

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public List<CitysBean> getCitys() {
		return citys;
	}

	public void setCitys(List<CitysBean> citys) {
		this.citys = citys;
	}
}
