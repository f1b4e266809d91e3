/*
 * Wraps a native route-point collector created in the constructor and relays its data updates to
 * any number of registered EventHandler listeners. The native side gets the private inner handler,
 * which loops over the listener list, so handlers can be added or removed after creation. Setters
 * forward fetch distances and smoothing options only while the handle is non-zero. Release frees
 * the native object and zeroes the handle, after which every setter is a no-op.
 */
package com.ellaza.navi;

import java.util.ArrayList;

/**
 * 路点集合
 */
public class RoutePointCollector {
	
	private static final String TAG = "[RoutePointCollector]";
	
	public interface EventHandler {
		void onDataUpdated(RoutePointCollectorInfo info);
	}
	
	public RoutePointCollector() {
		init();
	}
	
	public void setFetchDistanceForward(float distance) {
		if (mRoutePointCollector != 0) {
			nativeSetFetchDistanceForward(mRoutePointCollector, distance);
		}
	}
	
	public void setFetchDistanceBackward(float distance) {
		if (mRoutePointCollector != 0) {
			nativeSetFetchDistanceBackward(mRoutePointCollector, distance);
		}
	}
	
	public void enableSmoothing(boolean enabled) {
		if (mRoutePointCollector != 0) {
			nativeEnableSmoothing(mRoutePointCollector, enabled);
		}
	}
	
	public void setSmoothInterval(float interval) {
		if (mRoutePointCollector != 0) {
			nativeSetSmoothInterval(mRoutePointCollector, interval);
		}
	}
	
	public void setJunctionSmoothIntensity(float intensity) {
		if (mRoutePointCollector != 0) {
			nativeSetJunctionSmoothIntensity(mRoutePointCollector, intensity);
		}
	}
	
	public void addEventHandler(EventHandler handler) {
		mEventHandlers.add(handler);
	}
	
	public void removeEventHandler(EventHandler handler) {
		mEventHandlers.remove(handler);
	}
	
	private void init() {
		// Runs from the constructor after the field initializers, so mInnerEventHandler is already
		// set when it is passed to native code.
		mRoutePointCollector = nativeAlloc(mInnerEventHandler);
	}
	
	public void release() {
		cleanup();
	}
	
	private void cleanup() {
		// Zeroing the handle makes a repeated release do nothing.
		if (mRoutePointCollector != 0) {
			nativeFree(mRoutePointCollector);
			mRoutePointCollector = 0;
		}
	}
	
	private EventHandler mInnerEventHandler = new EventHandler() {
		@Override
		public void onDataUpdated(RoutePointCollectorInfo info) {
			// Handlers run in registration order; one added twice is called twice.
			for (EventHandler eventHandler : mEventHandlers) {
				eventHandler.onDataUpdated(info);
			}
		}
	};
	
	private long mRoutePointCollector = 0;
	private ArrayList<EventHandler> mEventHandlers = new ArrayList<EventHandler>();
	
	private static native long nativeAlloc(EventHandler clientHandler);
	
	private static native void nativeFree(long routePointCollector);
	
	private static native void nativeSetFetchDistanceForward(long routePointCollector, float distance);
	
	private static native void nativeSetFetchDistanceBackward(long routePointCollector, float distance);
	
	private static native void nativeEnableSmoothing(long routePointCollector, boolean enabled);
	
	private static native void nativeSetSmoothInterval(long routePointCollector, float interval);
	
	private static native void nativeSetJunctionSmoothIntensity(long routePointCollector, float intensity);
}
