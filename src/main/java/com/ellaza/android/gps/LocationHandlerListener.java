/*
 * Receives position fixes, satellite status and provider-off notices from a location source.
 */
package com.ellaza.android.gps;

import android.location.GpsStatus;
import android.location.Location;

/**
 * 定位来源的回调：位置、卫星状态、定位关闭。
 */
public interface LocationHandlerListener {

	void onLocationChanged(Location location);

	void setSatelliteSatus(GpsStatus status);

	void onProviderDisabled();
}
