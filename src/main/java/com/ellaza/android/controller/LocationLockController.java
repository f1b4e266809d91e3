/*
 * Tracks whether a lock of the map onto the vehicle position is pending; onLocked clears the flag.
 */
package com.ellaza.android.controller;

/**
 * 定位锁定请求：记录是否在等待地图锁定到自车位置，锁定后由气泡控制器通知
 */
public class LocationLockController {

	public static final class SingletonHolder {
		public static final LocationLockController instance = new LocationLockController();
	}

	/**
	 * 是否有等待中的锁定请求
	 */
	private boolean waiting;

	private LocationLockController() {
	}

	public boolean isWaiting() {
		return waiting;
	}

	/**
	 * 地图已锁定到自车位置，等待结束
	 */
	public void onLocked() {
		// Calling this when nothing is pending is harmless and leaves the flag false.
		waiting = false;
	}
}
