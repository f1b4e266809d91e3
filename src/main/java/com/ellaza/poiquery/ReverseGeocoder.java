/*
 * Runs reverse-geocoding requests through a native engine. The constructor allocates a handle and
 * passes it an inner InternalEventHandler. start sends point coordinates, and the native side
 * reports each status back through that handler. The handler keeps the data on success and
 * forwards sender, status and data to the caller's EventHandler. Each allocated handle is recorded
 * in a static map. That map decides whether cleanup, finalize or cleanupAllInternalHandles still
 * needs to call nativeDestory, so a handle removed by one of them is not destroyed again by
 * finalize.
 */
package com.ellaza.poiquery;

import android.graphics.Point;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReverseGeocoder {

	private static final String TAG = "[ReverseGeocoder]";

	/**
	 * The sender argument lets one handler serve several geocoders and tell them apart.
	 */
	public interface EventHandler {
		/**
		 * Notification of a reverse geocoding request event
		 * 
		 * @param status
		 *            request status,refer to {@link Event}
		 * @param data
		 *            The returned result
		 * */
		public abstract void onReverseGeoRequest(final ReverseGeocoder sender,
				int status, Object data);
	}

	/**
	 * Only succeeded (2) causes the data to be stored; the other statuses are just forwarded.
	 */
	public class Event {
		public final static int none = 0;
		public final static int started = 1;
		public final static int succeeded = 2;
		public final static int failed = 3;
		public final static int canceled = 4;
	}

	/**
	 * Native code calls this private interface; the anonymous instance built in the constructor
	 * updates this geocoder's fields.
	 */
	private interface InternalEventHandler {
		public abstract void onReverseGeoRequest(int status, Object data);
	}

	private static native long nativeAlloc(InternalEventHandler handler);

	private static native void nativeDestory(long handle);

	private static native void nativeStart(long hanlde, int x, int y);

	private static native void nativeCancel(long handle);

	private static native void nativeSetHostUrl(long handle, String hostUrl);

	private static native String nativeGetHostUrl(long handle);

	private static native String nativeGetDefaultHostUrl();

	private static native void nativeSetDataPreference(long handle,
			int dataPreference);

	private static native int nativeGetDataPreference(long handle);

	private static native void nativeSetFilters(long handle, String filters,
			boolean enable);

	/**
	 * The map is created when the holder class is first used. Its keys are live native handles,
	 * and every value is 0, so it works as a concurrent set.
	 */
	private static class SingletonHolder {
		static ConcurrentHashMap<Long, Integer> mInternalHandleMap = new ConcurrentHashMap<Long, Integer>();
	}

	private long mHandle = 0;
	private Object mUserData = null;
	private EventHandler mEventHandler = null;
	private InternalEventHandler mInternalEventHandler = null;
	private ReverseGeocoderDetail mReverseGeocoderDetail = null;

	public ReverseGeocoder(EventHandler handleListener) {
		// Same as the two-argument form with null user data.
		this(handleListener, null);
	}

	public ReverseGeocoder(EventHandler handleListener, Object userData) {
		mEventHandler = handleListener;
		mInternalEventHandler = new InternalEventHandler() {
			@Override
			public void onReverseGeoRequest(int status, Object data) {
				// The detail is stored before forwarding, so getResult called inside the user's
				// callback already returns the new result. On success, data must be a
				// ReverseGeocoderDetail or the cast throws.
				if (status == Event.succeeded) {
					mReverseGeocoderDetail = (ReverseGeocoderDetail) data;
				}
				if (mEventHandler != null) {
					mEventHandler.onReverseGeoRequest(ReverseGeocoder.this, status, data);
				}
			}
		};

		// The handler must be built before this call because the native side receives it.
		mHandle = nativeAlloc(mInternalEventHandler);
		mUserData = userData;
		// A zero handle is not registered, and the instance stays inert.
		if (mHandle != 0) {
			SingletonHolder.mInternalHandleMap.put(mHandle, 0);
		}
	}	

	public void setDataPreference(int params) {
		if (0 != mHandle) {
			nativeSetDataPreference(mHandle, params);
		}
	}
	
	public int getDataPreference() {
		int nDataPreference = 0;
		if (0 != mHandle) {
			nDataPreference = nativeGetDataPreference(mHandle);
		}
		return nDataPreference;
	}

	/**
	 * Returns the last successful result, which is kept through later failed or canceled requests,
	 * and null once the handle is zero.
	 */
	public ReverseGeocoderDetail getResult() {
		ReverseGeocoderDetail result = null;
		if (0 != mHandle) {
			result = mReverseGeocoderDetail;
		}
		return result;
	}

	/**
	 * point must be non-null while the handle is nonzero.
	 */
	public void start(Point point) {
		if (0 != mHandle) {
			nativeStart(mHandle, point.x, point.y);
		}
	}

	public void cancel() {
		if (0 != mHandle) {
			nativeCancel(mHandle);
		}
	}

	public void setHostUrl(String hostUrl) {
		if (0 != mHandle) {
			nativeSetHostUrl(mHandle, hostUrl);
		}
	}

	public String getHostUrl() {
		String result = null;
		if (0 != mHandle) {
			result = nativeGetHostUrl(mHandle);
		}
		return result;
	}

	public static String getDefaultHostUrl() {
		return nativeGetDefaultHostUrl();
	}

	public void setFilters(String json, boolean exclude) {
		if (0 != mHandle) {
			// The boolean is passed unchanged as the native enable flag.
			nativeSetFilters(mHandle, json, exclude);
		}
	}

	/**
	 * ConcurrentHashMap allows removal during this iteration without
	 * ConcurrentModificationException. Each handle leaves the map before it is destroyed, so the
	 * owning instance's finalize later skips nativeDestory for it.
	 */
	public static void cleanupAllInternalHandles() {
		for (Map.Entry<Long, Integer> entry : SingletonHolder.mInternalHandleMap.entrySet()) {
			long longd = entry.getKey().longValue();
			SingletonHolder.mInternalHandleMap.remove(longd);
			nativeDestory(longd);
		}
		SingletonHolder.mInternalHandleMap.clear();
	}

	/**
	 * Removing the handle from the map first keeps finalize and cleanupAllInternalHandles from
	 * destroying it again; zeroing makes the instance inert.
	 */
	public void cleanup() {
		if (0 != mHandle) {
			SingletonHolder.mInternalHandleMap.remove(mHandle);
			nativeDestory(mHandle);
			mHandle = 0;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			if (mHandle != 0) {
				// Destroys only handles still in the map, because a handle removed by
				// cleanupAllInternalHandles has already been destroyed.
				if (SingletonHolder.mInternalHandleMap.containsKey(mHandle)) {
					SingletonHolder.mInternalHandleMap.remove(mHandle);
					nativeDestory(mHandle);
				}
				// Zeroed whether or not destroy ran, so the instance ends inert either way.
				mHandle = 0;
			}
		} finally {
			super.finalize();
		}
	}
}
