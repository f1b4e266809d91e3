/*
 * Represents one entry of the restriction city list, with value equality over index, name and
 * letter, so lookups and hash sets match exact list entries.
 */
package com.ellaza.android.bean.restriction;

import android.text.TextUtils;

/**
 * 限行城市列表中的一个城市
 */
public class CityLimit {

	private String cityName;
	/** 首字母（常用城市带“常用城市”前缀） */
	private String upperLetter;
	/** 在限行城市列表中的位置 */
	private int index;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getUpperLetter() {
		return upperLetter;
	}

	public void setUpperLetter(String upperLetter) {
		this.upperLetter = upperLetter;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof CityLimit)) {
			return false;
		}
		CityLimit other = (CityLimit) o;
		// 常用城市的副本（带“常用城市”前缀）与全部列表中的同一城市不相等
		return index == other.index && TextUtils.equals(cityName, other.cityName)
				&& TextUtils.equals(upperLetter, other.upperLetter);
	}

	@Override
	public int hashCode() {
		// Uses name and index only, which equal entries always share; entries that differ only in
		// upperLetter get the same hash but stay unequal. With a null name, index 3 hashes to 3.
		return cityName == null ? index : cityName.hashCode() * 31 + index;
	}
}
