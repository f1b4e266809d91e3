/*
 * GPS connection states, including a delayed-disconnect state.
 */
package com.ellaza.android.listener;

/**
 * GPS 状态
 */
public enum GPSStatus {
	GPS_CONNECTED, GPS_DISCONNECTED, GPS_DISCONNECTED_DELAY
}
