// Stand-in for the navigation engine's GpsTracker: keeps the last location, hands each fix to the navigation session and passes GPS events to the registered handler.
package com.ellaza.mapdal;

import android.location.Location;

public class GpsTracker {
	public interface GPSEventHandler {
		void onGPSEvent(int event, Object data);
	}

	/** GPS state as the engine reports it. */
	public static class GpsInfo {
		public int hop;
		public int satelliteNum;
		public Location location;
	}

	private static GpsTracker sInstance;
	private GPSEventHandler mHandler;
	private int mSwitchChoice;
	private final GpsInfo mGpsInfo = new GpsInfo();
	private boolean mConnected = false;

	public static synchronized GpsTracker getInstance() {
		if (sInstance == null) {
			sInstance = new GpsTracker();
		}
		return sInstance;
	}

	public void registerGpsTrackerListener(GPSEventHandler handler, Object extra) {
		mHandler = handler;
	}

	public void unregisterGpsTrackerListener() {
		mHandler = null;
	}

	public GpsInfo getGpsInfo() {
		return mGpsInfo;
	}

	public int getSwitchChoice() {
		return mSwitchChoice;
	}

	public void setSwitchChoice(int choice) {
		mSwitchChoice = choice;
	}

	/** A GPS fix connects (event 0) the first time, reported after the fix has been taken (posted, as the engine's thread reports it); the navigation session follows it. */
	public void onLocationChanged(Location location) {
		mGpsInfo.location = location;
		com.ellaza.navi.NaviSession.getInstance().onLocationChanged(location);
		if (location != null && !mConnected && android.location.LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
			mConnected = true;
			new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
				if (mHandler != null) {
					mHandler.onGPSEvent(0, null);
				}
			});
		}
	}

	public void onSatelliteStatusChanged(Object satellites) {
		int n = 0;
		if (satellites instanceof Iterable) {
			for (Object s : (Iterable<?>) satellites) {
				n++;
			}
		}
		mGpsInfo.satelliteNum = n;
	}
}
