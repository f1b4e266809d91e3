/*
 * Holds only the item key of one city row; TreeItem.getKey reads it.
 */
package com.ellaza.android.mapbarmap.datastore2.ui.bean;

/**
 * 数据树中的城市：数据条目的 key
 */
public class CitysBean {
	private String cityId;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
}
