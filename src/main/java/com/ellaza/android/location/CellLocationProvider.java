/*
 * Registers itself with the system network location provider and passes each fix on to its
 * listeners. enableLocation and disableLocation switch the registration on and off, guarded by the
 * enabled flag. Listeners are managed separately and stay registered across enable/disable cycles.
 * Status and provider callbacks are ignored.
 */
package com.ellaza.android.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 基站/WiFi 定位：使用系统的网络定位，把位置交给已注册的监听。
 */
public class CellLocationProvider implements LocationListener {

	/** 定位间隔，毫秒 */
	private static final long MIN_TIME = 10 * 1000;

	private final LocationManager locationManager;

	/**
	 * Copy-on-write, so onLocationChanged iterates a snapshot and listeners can be added or
	 * cleared during dispatch; addIfAbsent drops duplicates.
	 */
	private final CopyOnWriteArrayList<LocationListener> listeners = new CopyOnWriteArrayList<LocationListener>();

	private boolean enabled;

	public CellLocationProvider(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void addLocationListener(LocationListener listener) {
		listeners.addIfAbsent(listener);
	}

	public void clearLocationListener() {
		listeners.clear();
	}

	/**
	 * 开始网络定位（没有网络定位或没有定位权限时不开始）
	 */
	public void enableLocation() {
		// The flag blocks a second registration; a failed request leaves it false, so a later call
		// tries again.
		if (enabled || locationManager == null) {
			return;
		}
		try {
			// Asks for network fixes with a 10-second minimum interval and no minimum distance,
			// delivered on the main looper.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME, 0, this,
					Looper.getMainLooper());
			enabled = true;
		} catch (RuntimeException e) {
			// 没有网络定位或没有定位权限
		}
	}

	public void disableLocation() {
		if (enabled && locationManager != null) {
			locationManager.removeUpdates(this);
		}
		enabled = false;
	}

	@Override
	public void onLocationChanged(Location location) {
		for (LocationListener l : listeners) {
			l.onLocationChanged(location);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
