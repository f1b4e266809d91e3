/*
 * Wraps a native POI detail query object. The constructor creates it with an inner listener, the
 * settings and the three query methods go to it while the handle is non-zero, and destroy() or
 * finalization releases it. Events from native code reach the inner listener, which passes them to
 * each external listener in the order they were added. updateResult keeps one PoiSearchResult
 * wrapper per result handle, and getSearchResult returns that wrapper.
 */
package com.ellaza.poiquery;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Iterator;

public class PoiDetailFetcher{

	public interface PoiDetailFetcherListener{
		void onPoiDetailFetcher(int what, Object obj);
	}
	
	/**
	 * These codes do not match PoiSearch.Event: here 3 is queryFailed and 4 is querySucceeded,
	 * while PoiSearch uses 3 for queryFinished and 4 for queryFailed.
	 */
	public class Event {
		public static final int queryStarted = 1;
		public static final int queryCancelled = 2;
		public static final int queryFailed = 3;
		public static final int querySucceeded = 4;
	}
	
	private static final String TAG = "[PoiDetailFetcher]";
	
	private long mHandle = 0;
	private PoiSearchResult mPoiSearchResult = null;
	private ArrayList<PoiDetailFetcherListener> mExternalPoiDetailFetcherListeners = new ArrayList<PoiDetailFetcher.PoiDetailFetcherListener>();
	private long mPoiSearchResultHandle = 0;
	
	public PoiDetailFetcher() {
		// mInnerPoiDetailFetcherListener is set by a field initializer, so it already exists when
		// this runs, even though it is declared below.
		mHandle = nativeCreate(this, mInnerPoiDetailFetcherListener);
	}
	
	private PoiDetailFetcherListener mInnerPoiDetailFetcherListener = new PoiDetailFetcherListener() {
		
		@Override
		public void onPoiDetailFetcher(int event, Object obj) {
			Iterator<PoiDetailFetcherListener> iterator = mExternalPoiDetailFetcherListeners.iterator();
			while(iterator.hasNext()){
				PoiDetailFetcherListener listener = iterator.next();
				listener.onPoiDetailFetcher(event, obj);
			}
		}
	};
	
	/**
	 * A new wrapper is built only when the handle changes; receiving the same handle twice in a
	 * row leaves the existing object in place.
	 */
	private void updateResult(long resultHandle){
		if(resultHandle != mPoiSearchResultHandle){
			mPoiSearchResult = new PoiSearchResult(resultHandle);
			mPoiSearchResultHandle = resultHandle;
		}
	}
	
	public PoiSearchResult getSearchResult(){
		return mPoiSearchResult;
	}
	
	public void setDataPreference(int preference){
		if(mHandle != 0){
			nativeSetDataPreference(mHandle, preference);
		}
	}
	
	public int getDataPreference(){
		// Returns -1 when there is no native object, as getChildrenPoiSearchDepth does, where the
		// en-route and search classes fall back to 0.
		return mHandle != 0 ? nativeGetDataPreference(mHandle) : -1;
	}
	
	public void setUrl(String url){
		if(mHandle != 0){
			nativeSetUrl(mHandle, url);
		}
	}
	
	public String getUrl(){
		return mHandle != 0 ? nativeGetUrl(mHandle) : null;
	}
	
	public void setChildrenPoiSearchDepth(int childrenPoiSearchDepth){
		if(mHandle != 0){
			nativeSetChildrenPoiSearchDepth(mHandle, childrenPoiSearchDepth);
		}
	}
	
	public int getChildrenPoiSearchDepth(){
		return mHandle != 0 ? nativeGetChildrenPoiSearchDepth(mHandle) : -1;
	}
	
	public void queryByEntryPointAndName(Point entryPoint, Point namePoint, String name, int childrenCount, int infolevel){
		if(mHandle != 0){
			// Both points are split into x and y ints for native code, so a null point throws
			// NullPointerException while the handle is non-zero.
			nativeQueryByEntryPointAndName(mHandle, entryPoint.x, entryPoint.y, namePoint.x, namePoint.y, name, childrenCount, infolevel);
		}
	}
	
	public void queryByCompoundId(int compoundId){
		if(mHandle != 0){
			nativeQueryByCompoundId(mHandle, compoundId);
		}
	}
	
	public void queryByMapbarIdAndAdminCode(int mapbarId, int adminCode){
		if(mHandle != 0){
			nativeQueryByMapbarIdAndAdminCode(mHandle, mapbarId, adminCode);
		}
	}
	
	public void addPoiDetailFetcherListener(PoiDetailFetcherListener poiDetailFetcherListener){
		// Null listeners are ignored, so dispatch never meets a null entry; a duplicate is still
		// stored and notified twice.
		if(poiDetailFetcherListener != null){
			mExternalPoiDetailFetcherListeners.add(poiDetailFetcherListener);
		}
	}
	
	public void removePoiDetailFetcherListener(PoiDetailFetcherListener poiDetailFetcherListener){
		if(poiDetailFetcherListener != null){
			mExternalPoiDetailFetcherListeners.remove(poiDetailFetcherListener);
		}
	}
	
	public void destroy(){
		if(mHandle != 0){
			nativeDestroy(mHandle);
			mHandle = 0;
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		destroy();
	}
	
	private static native long nativeCreate(PoiDetailFetcher fetcher, PoiDetailFetcherListener listener);
	private static native void nativeDestroy(long handle);
	private static native void nativeSetDataPreference(long handle, int dataPref);
	private static native int nativeGetDataPreference(long handle);
	private static native void nativeSetUrl(long handle, String url);
	private static native String nativeGetUrl(long handle);
	private static native void nativeSetChildrenPoiSearchDepth(long handle, int depth);
	private static native int nativeGetChildrenPoiSearchDepth(long handle);
	private static native void nativeQueryByEntryPointAndName(long handle, int entryX, int entryY, int nameX, int nameY, String name, int childrenCount, int infoLevel);
	private static native void nativeQueryByCompoundId(long handle, int compoundId);
	private static native void nativeQueryByMapbarIdAndAdminCode(long handle, int mapbarId, int AdminName); 
}
