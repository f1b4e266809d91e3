/*
 * Event for a route clicked on the map; getIndex and getRouteIndex both return the id given to
 * setId.
 */
package com.ellaza.android.listener;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

/**
 * 地图上路线点击事件, 带被点中路线的序号
 */
public class RouteExplorerClickEvent extends BaseEventInfo<POIEventType> {
	private int id;

	public void setId(int id) {
		this.id = id;
	}

	public int getIndex() {
		return id;
	}

	public int getRouteIndex() {
		return id;
	}
}
