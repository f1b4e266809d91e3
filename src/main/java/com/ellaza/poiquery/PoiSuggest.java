/*
 * Owns a native suggestion engine that is created in the constructor and destroyed through cleanUp
 * when the object is finalized. Public methods pass settings and search or cancel requests to
 * native calls, but only while the handle is nonzero. setListener registers both this object and
 * the listener with the native side, and results are reported through Listener.onPoiSuggest.
 * getSearchResult returns the wrapper last built by updateResult, or null before one exists.
 */
package com.ellaza.poiquery;

import android.graphics.Point;

public class PoiSuggest {
	private static final String TAG = "[PoiSuggest]";
	private long mHandle;
	/**
	 * Cached wrapper for the result handle held in mResultHandle; both change together in
	 * updateResult.
	 */
	private PoiSearchResult mResult;
	private long mResultHandle;

	public interface Listener {
		public abstract void onPoiSuggest(int status, Object data);
	}
	
	public class RelationDepth {
		public static final int None = 0;
		public static final int Two_stage = 1;
		public static final int Three_stage = 2;
	}

	/**
	 * If nativeCreate returns 0, every method becomes a no-op and getters return their defaults.
	 */
	public PoiSuggest() {
		mHandle = 0;
		mResult = null;
		mResultHandle = 0;
		mHandle = nativeCreate();
	}

	/**
	 * Zeroing after destroy means a second call does nothing, so the engine is never destroyed
	 * twice.
	 */
	private void cleanUp() {
		if (0 != mHandle) {
			nativeDestroy(mHandle);
			mHandle = 0;
		}
	}

	/**
	 * Keeps the same wrapper while the handle is unchanged. Example: handles 5, 5, 7 give one
	 * wrapper for 5, then a new one for 7. The old wrapper is replaced, not invalidated.
	 */
	private void updateResult(long handle) {
		if (handle != mResultHandle) {
			mResult = new PoiSearchResult(handle);
			mResultHandle = handle;
		}
	}

	public PoiSearchResult getSearchResult() {
		return mResult;
	}

	public void searchWithKeyword(String json) {
		if (0 != mHandle) {
			nativeSearch(mHandle, json);
		}
	}

	public void setListener(Listener l) {
		if (0 != mHandle) {
			// Passes this instance so native code can reach it; with a zero handle the listener is
			// silently dropped.
			nativeSetCallback(mHandle, this, l);
		}
	}

	public void cancelSearch() {
		if (0 != mHandle) {
			nativeCancel(mHandle);
		}
	}

	public void setUrlHost(String urlHost) {
		if (0 != mHandle) {
			nativeSetUrlHost(mHandle, urlHost);
		}
	}

	public String getUrlHost() {
		String result = null;
		if (0 != mHandle) {
			result = nativeGetUrlHost(mHandle);
		}
		return result;
	}

	public void setPageSize(int pageSize) {
		if (0 != mHandle) {
			nativeSetPageSize(mHandle, pageSize);
		}
	}

	public int getPageSize() {
		// Starts at -1 rather than 0, so a missing native handle yields -1.
		int result = -1;
		if (0 != mHandle) {
			result = nativeGetPageSize(mHandle);
		}
		return result;
	}

	/**
	 * pCenter must be non-null while the handle is nonzero, or its field reads throw
	 * NullPointerException.
	 */
	public void setCenter(Point pCenter) {
		if (0 != mHandle) {
			nativeSetCenter(mHandle, pCenter.x, pCenter.y);
		}
	}

	public Point getCenter() {
		Point pResult = null;
		if (0 != mHandle) {
			pResult = nativeGetCenter(mHandle);
		}
		return pResult;
	}

	/**
	 * Destroys the native engine; any Throwable from super.finalize is swallowed.
	 */
	@Override
	protected void finalize() {
		cleanUp();
		try {
			super.finalize();
		} catch (Throwable e) {
		}
	}

	public void setAccountKey(String strKey) {
		if (0 != mHandle) {
			nativeSetAccountKey(mHandle, strKey);
		}
	}

	public String getAccountKey() {
		String sResult = null;
		if (0 != mHandle) {
			sResult = nativeGetAccountKey(mHandle);
		}
		return sResult;
	}
	
	private static native long nativeCreate();
	private static native void nativeDestroy(long handler);
	private static native void nativeSetCallback(long handler, PoiSuggest pPoiSuggest, Listener listener);
	private static native void nativeSearch(long handler, String strJson);
	private static native void nativeCancel(long handler);
	private static native String nativeGetUrlHost(long handler);	
	private static native void nativeSetUrlHost(long handler, String sUrlHost);
	private static native void nativeSetPageSize(long handler, int nPageSize);
	private static native int nativeGetPageSize(long handler);
	private static native void nativeSetCenter(long handler, int x, int y);
	private static native Point nativeGetCenter(long handler);
	private static native void nativeSetAccountKey(long handler, String sKey);
	private static native String nativeGetAccountKey(long handler);
	private static native void nativeSetRelationDepth(long handler, int nRelationDepath);
	private static native int nativeGetRelationDepth(long handler);
}
