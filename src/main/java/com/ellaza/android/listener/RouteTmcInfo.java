/*
 * Traffic-condition update event carrying the affected route, fixed at construction.
 */
package com.ellaza.android.listener;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.navi.RouteBase;

/**
 * 路线路况更新
 */
public class RouteTmcInfo extends BaseEventInfo {
	private final RouteBase route;

	public RouteTmcInfo(RouteBase route) {
		this.route = route;
	}
}
