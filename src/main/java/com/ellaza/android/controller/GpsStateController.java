/*
 * Holds the latest guidance info pushed by the navigation session, and hands out the route that is
 * selected now. The single instance is built lazily through InstanceHolder. Its constructor
 * registers trackingListener with NaviSessionManager, so locationInfo starts filling in once the
 * holder is first touched. getRouteInfo keeps no copy and asks NaviDataManager2 on each call.
 */
package com.ellaza.android.controller;

import com.ellaza.android.listener.LocationInfo;
import com.ellaza.android.manager.NaviDataManager2;
import com.ellaza.android.manager.NaviSessionManager;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.mapbarmap.util.listener.Listener;

/**
 * 导航中统一的GPS状态：保存引擎最近一次给出的引导信息，以及正在使用的路线
 */
public class GpsStateController {

	public static final class InstanceHolder {
		/**
		 * Creating this instance also registers the tracking listener, so only this one instance
		 * ever receives guidance events.
		 */
		public static final GpsStateController gpsState = new GpsStateController();
	}

	/** 最近一次的引导信息，还没有时为空 */
	private volatile LocationInfo locationInfo;

	/**
	 * Kept in a field so the registered listener stays reachable as long as the controller is.
	 */
	private final Listener.GenericListener<LocationInfo> trackingListener = new Listener.GenericListener<LocationInfo>() {
		@Override
		public void onEvent(LocationInfo eventInfo) {
			// Runs on whatever thread the session fires on; the field is volatile so that
			// getLocationInfo sees the newest value.
			locationInfo = eventInfo;
		}
	};

	private GpsStateController() {
		NaviSessionManager.getInstance().addNavigationListener(trackingListener);
	}

	public LocationInfo getLocationInfo() {
		return locationInfo;
	}

	/** 当前选中(导航中即正在使用)的路线 */
	public RouteInfo2 getRouteInfo() {
		return NaviDataManager2.getInstance().getSelectedRoute();
	}
}
