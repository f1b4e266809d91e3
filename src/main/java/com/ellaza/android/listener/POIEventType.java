package com.ellaza.android.listener;

/**
 * POI 点击事件类型
 */
public enum POIEventType {
	CLICK, START
}
