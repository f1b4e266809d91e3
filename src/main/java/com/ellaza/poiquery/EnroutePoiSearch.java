/*
 * Wraps a native en-route POI search object behind a long handle that the constructor obtains and
 * destroy() releases. Each public setter, getter and query call goes to a static native method
 * only while the handle is non-zero. If nativeCreate returned 0, or after destroy(), these calls
 * do nothing and the getters return 0 or null. Native code receives the inner listener at
 * creation, and that listener passes each event to the listeners added through addListener, in the
 * order they were added. Subclasses use the protected handle and the protected natives to add
 * their own settings.
 */
package com.ellaza.poiquery;

import java.util.ArrayList;
import java.util.Iterator;

public class EnroutePoiSearch {
	
	public interface EnroutePoiSearchListener {
		void onEnroutePoiSearch(int event, Object obj);
	}
	
	/**
	 * Zero means there is no native object: the handle starts at zero, stays zero if nativeCreate
	 * returns 0, and destroy() resets it to zero. Subclasses read it to guard their own native
	 * calls.
	 */
	protected long mHandle = 0;
	private static final String TAG = "[EnroutePoiSearch]";
	private long mResultHandle = 0;
	private PoiSearchResult mResult = null;
	/**
	 * Because this is an ArrayList, a listener added twice is stored twice and notified twice.
	 */
	private ArrayList<EnroutePoiSearchListener> mOutListeners = new ArrayList<EnroutePoiSearchListener>(); 
	
	public EnroutePoiSearch(){
		// Field initializers run before this body, so mInnerListener and mOutListeners already
		// exist when the native side receives them, even though mInnerListener is declared further
		// down.
		mHandle = nativeCreate(this, mInnerListener);
	}

	/**
	 * A listener that adds or removes listeners while this loop is running makes the ArrayList
	 * iterator throw ConcurrentModificationException.
	 */
	private EnroutePoiSearchListener mInnerListener = new EnroutePoiSearchListener() {

		@Override
		public void onEnroutePoiSearch(int event, Object obj) {
			Iterator<EnroutePoiSearchListener> iterator = mOutListeners
					.iterator();
			while (iterator.hasNext()) {
				EnroutePoiSearchListener listener = iterator.next();
				listener.onEnroutePoiSearch(event, obj);
			}
		}
	};
	
	/**
	 * A new wrapper is built only when the handle changes. For handles 5, 5, then 7, a
	 * PoiSearchResult is built at the first 5, the same object is kept for the second 5, and it is
	 * replaced at 7.
	 */
	private void updateResult(long resultHandle) {
		if (resultHandle != mResultHandle) {
			mResult = new PoiSearchResult(resultHandle);
			mResultHandle = resultHandle;
		}
	}
	
	public PoiSearchResult getSearchResult(){
		return mResult;
	}

	public void setDataPreference(int preference){
		if(mHandle != 0){
			nativeSetDataPreference(mHandle, preference);
		}
	}
	
	public int getDataPreference(){
		return mHandle != 0 ? nativeGetDataPreference(mHandle) : 0;
	}
	
	public void setKeyword(String keyword){
		if(mHandle != 0){
			nativeSetKeyword(mHandle, keyword);
		}
	}
	
	public String getKeyword(){
		String result = null;
		if(mHandle != 0){
			result = nativeGetKeyword(mHandle);
		}
		return result;
	}
	
	public void setMaxPoiCount(int maxCount){
		if(mHandle != 0){
			nativeSetMaxPoiCount(mHandle, maxCount);
		}
	}
	
	public int getMaxPoiCount(){
		return mHandle != 0 ? nativeGetMaxPoiCount(mHandle) : 0;
	}
	
	public void query(){
		if(mHandle != 0){
			nativeQuery(mHandle);
		}
	}
	
	public void cancel(){
		if(mHandle != 0){
			nativeCancel(mHandle);
		}
	}
	
	/**
	 * Releases the native object. Afterwards the handle is zero, so later calls do nothing.
	 */
	public void destroy(){
		if(mHandle != 0){
			nativeDestroy(mHandle);
			mHandle = 0;
		}
	}
	
	public void addListener(EnroutePoiSearchListener listener){
		// Nothing is checked on the way in, so a null entry would throw NullPointerException when
		// the inner listener reaches it during dispatch.
		mOutListeners.add(listener);
	}
	
	public void removeListener(EnroutePoiSearchListener listener){
		// Only the first matching entry is removed, so a listener that was added twice stays
		// registered once.
		mOutListeners.remove(listener);
	}
	
	private static native long nativeCreate(EnroutePoiSearch search, EnroutePoiSearchListener listener);
	private static native void nativeDestroy(long handle);
	/**
	 * Apart from nativeSetDataPreference, which setDataPreference above uses, the protected
	 * natives back the settings exposed by OfflineEnroutePoiSearch and OnlineEnroutePoiSearch.
	 */
	protected static native void nativeSetCarPosition(long handle, int x, int y);
	protected static native void nativeSetDataPreference(long handle, int preference);
	private static native int nativeGetDataPreference(long handle);
	protected static native void nativeSetEnrouteSearchWidth(long handle, int width);
	protected static native int nativeGetEnrouteSearchWidth(long handle);
	protected static native void nativeSetEnrouteSearchDistance(long handle, int distance);
	protected static native int nativeGetEnrouteSearchDistance(long handle);
	protected static native void nativeEnableEnrouteSearchCompensation(long handle, boolean enabled);
	protected static native boolean nativeEnrouteSearchCompensationEnabled(long handle);
	protected static native void nativeSetSearchRadius(long handle, int radius);
	protected static native int nativeGetSearchRadius(long handle);
	protected static native void nativeSetStartDistance(long handle, int startDistance);
	protected static native int nativeGetStartDistance(long handle);
	protected static native void nativeSetSearchDistanceOnHighway(long handle, int searchDistanceOnHighway);
	protected static native int nativeGetSearchDistanceOnHighway(long handle);
	protected static native void nativeSetSearchDistanceOnNonhighway(long handle, int searchDistanceOnNonhighway);
	protected static native int nativeGetSearchDistanceOnNonhighway(long handle);
	protected static native void nativeSetDiffusionDistance(long handle, int diffusionDistance);
	protected static native int nativeGetDiffusionDistance(long handle);
	protected static native void nativeSetRouteLinks(long handle, int[] linkIds);
	protected static native void nativeSetRouteLinksWithRouteBase(long handle, long routebase);
	protected static native void nativeSetRoute(long handle, long route);
	private static native void nativeSetKeyword(long handle, String keyword);
	private static native String nativeGetKeyword(long handle);
	private static native void nativeSetMaxPoiCount(long handle, int maxPoiCount);
	private static native int nativeGetMaxPoiCount(long handle);
	private static native void nativeQuery(long handle);
	private static native void nativeCancel(long handle);
	
}
