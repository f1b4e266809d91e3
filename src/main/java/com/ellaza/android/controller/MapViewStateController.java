/*
 * Caches whether the map shows the navigation view, derived from TRACK_NAVI each time update runs.
 */
package com.ellaza.android.controller;

/**
 * 地图视图状态：跟随导航时地图处于导航视图，否则为普通视图
 */
public class MapViewStateController {

	public static final class InstanceHolder {
		public static final MapViewStateController INSTANCE = new MapViewStateController();
	}

	private boolean naviView;

	private MapViewStateController() {
	}

	public void update() {
		// Snapshot only: isNaviView keeps returning this value until update is called again.
		naviView = NaviStatus.TRACK_NAVI.isActive();
	}

	public boolean isNaviView() {
		return naviView;
	}
}
