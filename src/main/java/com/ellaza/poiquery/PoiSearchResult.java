/*
 * Wraps a native search-result handle and forwards each query to a static native method along with
 * that handle. Every accessor first checks that the handle is nonzero. Once the handle is zero,
 * object getters return null, counts and codes return 0, and setPoiServiceType does nothing. The
 * constructor is protected, so instances are made inside the package, for example by PoiSuggest.
 * Finalization only zeroes the handle and calls no native release.
 */
package com.ellaza.poiquery;

import com.ellaza.mapdal.BaseItem;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.mapdal.RegionPoiItem;

public class PoiSearchResult {
	private static final String TAG = "[PoiSearchResult]";

	/**
	 * Native result handle; zero marks the object as invalid, and every method then skips the
	 * native call.
	 */
	private long mHandle;

	/**
	 * Integer service-type codes, search 0 and suggestion 1, for passing to setPoiServiceType and
	 * comparing with getPoiServiceType.
	 */
	public static class PoiServiceType {
		public static int search = 0;
		public static int suggestion = 1;
	}

	protected PoiSearchResult(long handle) {
		mHandle = 0;
		mHandle = handle;
	}

	public RegionPoiItem getCurrentRegionPoiItem() {
		RegionPoiItem result = null;
		if (0 != mHandle) {
			result = nativeGetCurrentRegion(mHandle);
		}
		return result;
	}

	public PoiItem getPoiItemByIndex(int index) {
		PoiItem result = null;
		// The cast throws ClassCastException if the native side returns a BaseItem that is not a
		// PoiItem.
		if (0 != mHandle) {
			// item type 1 selects POI items
			result = (PoiItem) nativeGetItemByIndex(mHandle, 1, index);
		}
		return result;
	}

	public BaseItem getItemByIndex(int type, int index) {
		BaseItem result = null;
		if (0 != mHandle) {
			result = nativeGetItemByIndex(mHandle, type, index);
		}
		return result;
	}

	/**
	 * Same as getItemNum(1), so this counts the same items that getPoiItemByIndex reads.
	 */
	public int getCurrentPoiNum() {
		int result = 0;
		if (0 != mHandle) {
			result = nativeGetItemNum(mHandle, 1);
		}
		return result;
	}
	
	public int getItemNum(int type) {
		int result = 0;
		if (0 != mHandle) {
			result = nativeGetItemNum(mHandle, type);
		}
		return result;
	}

	public boolean isCurrentDistrictChanged() {
		boolean result = false;
		if (0 != mHandle) {
			result = nativeIsCurrentDistrictChanged(mHandle);
		}
		return result;
	}

	public int getTotalPoiItemSum() {
		int result = 0;
		if (0 != mHandle) {
			result = nativeGetTotalPoiItemNum(mHandle);
		}
		return result;
	}
	
    public int getBestMatchCount() {
        int result = 0;
        if (0 != mHandle) {
            result = nativeGetBestMatchCount(mHandle);
        }
        return result;
    }
	
	/**
	 * Only zeroes the handle; any Throwable from super.finalize is printed, not rethrown.
	 */
	@Override
	protected void finalize() {
		invalidateHandle();
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void setPoiServiceType(int type) {
		if (0 != mHandle) {
			nativeSetPoiServiceType(mHandle, type);
		}
	}

	/**
	 * Returns 0 when the handle is invalid, which equals PoiServiceType.search, so a caller cannot
	 * tell the two apart from the value alone.
	 */
	public int getPoiServiceType() {
		int result = 0;
		if (0 != mHandle) {
			result = nativeGetPoiServiceType(mHandle);
		}
		return result;
	}

	/**
	 * Null either when the handle is invalid or when the native call itself returns null.
	 */
	public String getValueWithKey(String key) {
		String result = null;
		if (0 != mHandle) {
			result = nativeGetValueWithKey(mHandle, key);
		}
		return result;
	}
	
    public TopicFilterItem[] getTopicFilters() {
        TopicFilterItem[] result = null;
        if (0 != mHandle) {
            result = nativeGetTopicFilters(mHandle);
        }
        return result;
    }
	
	/**
	 * No method sets the handle again, so after this call the object stays inert for good.
	 */
	public void invalidateHandle() {
		mHandle = 0;
	}

	private static native RegionPoiItem nativeGetCurrentRegion(long handle);

	private static native BaseItem nativeGetItemByIndex(long handle, int type, int index);
	
	private static native int nativeGetItemNum(long handle, int type);
	
	private static native boolean nativeIsCurrentDistrictChanged(long handle);

	private static native int nativeGetTotalPoiItemNum(long handle);

	private static native int nativeGetBestMatchCount(long handle);
	
	private static native void nativeSetPoiServiceType(long handle, int type);

	private static native int nativeGetPoiServiceType(long handle);

	private static native String nativeGetValueWithKey(long handle, String key);
	
	private static native TopicFilterItem[] nativeGetTopicFilters(long handle);
}
