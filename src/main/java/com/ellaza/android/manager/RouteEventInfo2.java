/*
 * Event payload, typed on NaviEventType, that carries a RouteBase route and an integer type; both
 * fields are stored exactly as set, with no checks.
 */
package com.ellaza.android.manager;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.navi.RouteBase;

public class RouteEventInfo2 extends BaseEventInfo<NaviEventType> {
	private int type;
	private RouteBase route;

	public RouteBase getRoute() {
		return route;
	}

	public void setRoute(RouteBase route) {
		this.route = route;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
