/*
 * Event for a tap on a traffic-event icon on the map, carrying the tapped POI alongside its event
 * type.
 */
package com.ellaza.android.listener;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.query.bean.Poi;

/**
 * 地图上交通事件图标点击事件
 */
public class TrafficEventClickEvent extends BaseEventInfo<POIEventType> {
	private Poi poi;

	public void setPoi(Poi poi) {
		this.poi = poi;
	}

	/**
	 * Null until setPoi is called.
	 */
	public Poi getPoi() {
		return poi;
	}
}
