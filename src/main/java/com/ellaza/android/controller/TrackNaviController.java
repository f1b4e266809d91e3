/*
 * Singleton that caches whether NaviStatus.TRACK_NAVI is active. isTracking returns the value read
 * at the last onTrackChanged call, and false before the first call.
 */
package com.ellaza.android.controller;

/**
 * 导航跟随状态：记下当前是否处于跟随导航
 */
public class TrackNaviController {

	public static final class InstanceHolder {
		public static final TrackNaviController INSTANCE = new TrackNaviController();
	}

	private boolean tracking;

	private TrackNaviController() {
	}

	public void onTrackChanged() {
		tracking = NaviStatus.TRACK_NAVI.isActive();
	}

	public boolean isTracking() {
		return tracking;
	}
}
