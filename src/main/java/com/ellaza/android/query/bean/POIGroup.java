package com.ellaza.android.query.bean;

/**
 * POI类型的分组
 */
public enum POIGroup {
	/** 客户端自定义的类型 */
	CLIENT
}
