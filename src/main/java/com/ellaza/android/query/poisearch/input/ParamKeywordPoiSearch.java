/*
 * Holds the inputs of a keyword search. It adds city, a nearby flag, page size, an optional data
 * preference and an online host to the keyword, center and range kept by AbsParam. isParamValid
 * adds its own rules on top of the base check, and toString prints every field.
 */
package com.ellaza.android.query.poisearch.input;

import android.graphics.Point;

import com.ellaza.android.query.poisearch.utils.EnumDataPreference;

/**
 * Descpription: 关键字搜索参数
 */
public class ParamKeywordPoiSearch extends AbsParam {
	/**
	 * 城市
	 */
	private String city;
	/**
	 * 是否附近搜索
	 */
	private boolean isNearby;
	/**
	 * 每页数量
	 */
	private int pageSize;
	/**
	 * 数据偏好，为空时不改变引擎的设置
	 */
	private EnumDataPreference enumDataPreference;
	/**
	 * 在线搜索的主机，为空时不改变引擎的设置
	 */
	private String urlHost;

	public ParamKeywordPoiSearch(String city, String keyword, Point center, boolean isNearby, int range, int pageSize) {
		// keyword, center and range are passed to AbsParam, and the methods below read them back
		// through its fields.
		super(keyword, center, range);
		this.city = city;
		this.isNearby = isNearby;
		this.pageSize = pageSize;
	}

	public String getCity() {
		return city;
	}

	public boolean isNearby() {
		return isNearby;
	}

	public int getPageSize() {
		return pageSize;
	}

	public EnumDataPreference getEnumDataPreference() {
		return enumDataPreference;
	}

	public void setEnumDataPreference(EnumDataPreference enumDataPreference) {
		this.enumDataPreference = enumDataPreference;
	}

	public String getUrlHost() {
		return urlHost;
	}

	/**
	 * 还要求每页数量大于 0；附近搜索要有中心点
	 */
	@Override
	public boolean isParamValid() {
		// The base check runs first. After it, pageSize 0 fails, and isNearby true with a null
		// center fails, while isNearby false accepts a null center.
		return super.isParamValid() && pageSize > 0 && (!isNearby || center != null);
	}

	@Override
	public String toString() {
		return "ParamKeywordPoiSearch [city=" + city + ", keyword=" + keyword + ", center=" + center
				+ ", isNearby=" + isNearby + ", range=" + range + ", pageSize=" + pageSize
				+ ", enumDataPreference=" + enumDataPreference + ", urlHost=" + urlHost + "]";
	}
}
