/*
 * Wraps a native route-brief request object behind a long handle: the constructor creates it and
 * registers one inner listener, and the setters configure the start and end points plus optional
 * ETA, traffic-light count and TiBar data before startRequest runs it. Native results come back
 * through the inner listener, which forwards each outcome to every listener that callers have
 * added. Once release clears the handle, every call only logs an error and does nothing else.
 */
package com.ellaza.navi;

import android.graphics.Point;

import com.ellaza.mapdal.Logger;

import java.util.ArrayList;

public class RouteBriefQuerier {
	private static final String TAG = "[RouteBriefQuerier]";

	private long mHandle = 0;

	/**
	 * ArrayList keeps duplicates, so a listener added twice is called twice per event, and remove
	 * drops only one copy.
	 */
	private ArrayList<RouteBriefRequestListener> mRouteBriefRequestListeners = new ArrayList<RouteBriefRequestListener>();

	/**
	 * Only this object is passed to nativeCreate, so caller listeners can be added or removed at
	 * any time without touching native state.
	 */
	private RouteBriefRequestListener mInnerRouteBriefRequestListener = new RouteBriefRequestListener() {
		@Override
		public void onRouteBriefRequestSucceeded(RouteBrief rb) {
			for (RouteBriefRequestListener listener : mRouteBriefRequestListeners) {
				listener.onRouteBriefRequestSucceeded(rb);
			}
		}

		@Override
		public void onRouteBriefRequestFailed(int error,
				String errorMessage) {
			for (RouteBriefRequestListener listener : mRouteBriefRequestListeners) {
				listener.onRouteBriefRequestFailed(error, errorMessage);
			}
		}

		@Override
		public void onRouteBriefRequestCancelled() {
			for (RouteBriefRequestListener listener : mRouteBriefRequestListeners) {
				listener.onRouteBriefRequestCancelled();
			}
		}
	};

	public RouteBriefQuerier() {
		// If nativeCreate returns 0, the object stays uninitialized and every later call just logs
		// the error.
		mHandle = nativeCreate(mInnerRouteBriefRequestListener);
	}

	public void startRequest() {
		if (mHandle != 0) {
			nativeStartRequest(mHandle);
		} else {
			Logger.e(TAG, "[startRequest] -> Uninitialized!");
		}
	}

	public void cancel() {
		if (mHandle != 0) {
			nativeCancel(mHandle);
		} else {
			Logger.e(TAG, "[cancel] -> Uninitialized!");
		}
	}

	/**
	 * x is sent as longitude and y as latitude, matching the native parameter names.
	 */
	public void setStartPosition(Point point) {
		if (mHandle != 0) {
			nativeSetStartPosition(mHandle, point.x, point.y);
		} else {
			Logger.e(TAG, "[setStartPosition] -> Uninitialized!");
		}
	}

	public void setEndPosition(Point point) {
		if (mHandle != 0) {
			nativeSetEndPosition(mHandle, point.x, point.y);
		} else {
			Logger.e(TAG, "[setEndPosition] -> Uninitialized!");
		}
	}

	public void enableEtaRequired(boolean enable) {
		if (mHandle != 0) {
			nativeEnableEtaRequired(mHandle, enable);
		} else {
			Logger.e(TAG, "[enableEtaRequired] -> Uninitialized!");
		}
	}

	public void enableTrafficLightCountRequired(boolean enable) {
		if (mHandle != 0) {
			nativeEnableTrafficLightCountRequired(mHandle, enable);
		} else {
			Logger.e(TAG, "[enableTrafficLightCountRequired] -> Uninitialized!");
		}
	}

	public void enableTiBarRequired(boolean enable) {
		if (mHandle != 0) {
			nativeEnableTiBarRequired(mHandle, enable);
		} else {
			Logger.e(TAG, "[enableTiBarRequired] -> Uninitialized!");
		}
	}

	public void setTiBarLength(int length) {
		if (mHandle != 0) {
			nativeSetTiBarLength(mHandle, length);
		} else {
			Logger.e(TAG, "[setTiBarLength] -> Uninitialized!");
		}
	}

	public void addRouteBriefRequestListener(RouteBriefRequestListener listener) {
		mRouteBriefRequestListeners.add(listener);
	}

	public void removeRouteBriefRequestListener(RouteBriefRequestListener listener) {
		mRouteBriefRequestListeners.remove(listener);
	}

	/**
	 * The handle is cleared before nativeDestroy, so a second release, or the one from finalize,
	 * sees 0 and logs rather than destroying the same native object twice.
	 */
	public void release() {
		if (mHandle != 0) {
			long handle = mHandle;
			mHandle = 0;
			nativeDestroy(handle);
		} else {
			Logger.e(TAG, "[release] -> Uninitialized!");
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// Runs at garbage collection as a fallback; after an explicit release this call only logs
		// the uninitialized error.
		release();
		super.finalize();
	}

	public static class RouteBriefError {
		public static final int none = 0;
		public static final int routingFailed = 1;
		public static final int malformedUrl = 2;
		public static final int invalidTiBarLength = 3;
		public static final int requestFailed = 4;
		public static final int formatError = 5;
	}

	public interface RouteBriefRequestListener {
		public void onRouteBriefRequestSucceeded(RouteBrief rb);

		public void onRouteBriefRequestFailed(int error,
				String errorMessage);

		public void onRouteBriefRequestCancelled();
	}

	private static native long nativeCreate(RouteBriefRequestListener listener);

	private static native void nativeDestroy(long handle);

	private static native void nativeStartRequest(long handle);

	private static native void nativeCancel(long handle);

	private static native void nativeSetStartPosition(long handle, int longitude, int latitude);

	private static native void nativeSetEndPosition(long handle, int longitude, int latitude);

	private static native void nativeEnableEtaRequired(long handle, boolean enable);

	private static native void nativeEnableTrafficLightCountRequired(long handle, boolean enable);

	private static native void nativeEnableTiBarRequired(long handle, boolean enable);

	private static native void nativeSetTiBarLength(long handle, int length);
}
