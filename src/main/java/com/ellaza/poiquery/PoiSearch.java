/*
 * Wraps a native POI search session. The constructor creates the native object and registers the
 * inner listener as its callback. Callers then set center, range, keyword, city, paging and
 * filters, start a search, and read the outcome through getSearchResult. Each instance method goes
 * to a static native call only while the handle is non-zero, and the getters fall back to 0, false
 * or null. Native events go to the external listeners in the order they were added. The native
 * object is released by cleanUp, which finalize() calls. The type-tree methods are static and need
 * no instance.
 */
package com.ellaza.poiquery;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Iterator;

public class PoiSearch{
	public interface Listener{
		void onPoiSearch(int event, Object obj);
	}
	
	public class Event {
		public static final int queryStarted = 1;
		public static final int queryCancelled = 2;
		public static final int queryFinished = 3;
		public static final int queryFailed = 4;
		public static final int pageLoaded = 5;
	}
	
	/**
	 * These values are passed as the int to setChildLevel; getChildLevel's fallback of 0 equals
	 * none.
	 */
	public class ChildLevel {

		public static final int none = 0;
		public static final int first = 1;
		public static final int second = 2;
		
	}
	
	private static final String TAG = "[PoiSearch]";
	private long mHandle = 0;
	private PoiSearchResult mPoiSearchResult = null;
	private ArrayList<Listener> mOutListener = new ArrayList<PoiSearch.Listener>();
	
	public PoiSearch() {
		// Creating the object and registering the callback are two separate native calls, and the
		// callback is registered only when creation gives a non-zero handle. The inner listener
		// already exists here because field initializers run before this body.
		mHandle = nativeCreate();
		if(mHandle != 0){
			nativeSetCallback(mHandle, this, mInnerListener);
		}
	}
	
	/**
	 * In this class cleanUp is called only from finalize(), so the native object stays alive until
	 * the instance is finalized.
	 */
	private void cleanUp(){
		if(mHandle != 0){
			nativeDestroy(mHandle);
			mHandle = 0;
		}
	}
	
	private Listener mInnerListener = new Listener() {
		
		@Override
		public void onPoiSearch(int event, Object obj) {
			Iterator<Listener> iterator = mOutListener.iterator();
			while(iterator.hasNext()){
				Listener listener = iterator.next();
				listener.onPoiSearch(event, obj);
			}
		}
	};
	
	/**
	 * Unlike the en-route and detail classes, this builds a new wrapper for every handle, even one
	 * equal to the current handle.
	 */
	private void updateResult(long resultHandle) {
		mPoiSearchResult = new PoiSearchResult(resultHandle);
	} 

	public PoiSearchResult getSearchResult() {
		return mPoiSearchResult;
	}

	public void setCenter (Point center){
		if(mHandle != 0){
			nativeSetCenter(mHandle, center.x, center.y);
		}
	}
	
	public void startSearch (){
		if(mHandle != 0){
			// Dropping the old wrapper first means getSearchResult returns null until updateResult
			// sets a new one, rather than returning the previous search's result.
			mPoiSearchResult = null;
			nativeSearch(mHandle);
		}
	}
	
	public void searchWithKeyword(String keyword){
		if(mHandle != 0){
			mPoiSearchResult = null;
			nativeSearchWithKeyword(mHandle, keyword);
		}
	}
	
	public void select(int typeIndex, int poiIndex){
		if(mHandle != 0){
			nativeSelect(mHandle, typeIndex, poiIndex);
		}
	}
	
	public void backSearch(){
		if(mHandle != 0){
			nativeBack(mHandle);
		}
	}
	
	public boolean isBackButtonAvailable() {
		return mHandle != 0 ? nativeIsBackButtonAvailable(mHandle) : false;
	}
	
	public void addListener(Listener listener){
		mOutListener.add(listener);
	}
	
	public void removeListener(Listener listener){
		mOutListener.remove(listener);
	}
	
	public void cancelSearch(){
		if(mHandle != 0){
			nativeCancel(mHandle);
		}
	}
	
	public boolean hasNextPage (){
		return mHandle !=0 ? nativeHasNextPage(mHandle) : false;
	}
	
	public void loadNextPage(){
		if(mHandle != 0){
			nativeLoadNextPage(mHandle);
		}
	}
	
	public Point getCenter (){
		// Native code returns a plain Object that is cast to Point; any other type would throw
		// ClassCastException.
		return mHandle != 0 ? (Point)nativeGetCenter(mHandle) : null;
	}
	
	public void setRange(int range){
		if(mHandle != 0){
			nativeSetRange(mHandle, range);
		}
	}
	
	public int getRange(){
		return mHandle != 0 ? nativeGetRange(mHandle) : 0;
	}
	
	/**
	 * This is static, so it needs no instance or handle.
	 */
	public static TypeNode getTypeTree(){
		return nativeGetTypeTree();
	}
	
	public static String getTypeTreeString(){
		return nativeGetTypeTreeString();
	}
	
	public void setKeyword(String keyword){
		if(mHandle != 0){
			nativeSetKeyword(mHandle, keyword);
		}
	}
	
	public String getKeyword(){
		return mHandle != 0 ? nativeGetKeyword(mHandle) : null;
	}
	
	public void setUrlHost(String host){
		if(mHandle != 0){
			nativeSetUrlHost(mHandle, host);
		}
	}
	
	public String getUrlHost(){
		return mHandle != 0 ? nativeGetUrlHost(mHandle) : null;
	}
	
	public void setTopicUrl(String topicUrl){
		if(mHandle != 0){
			nativeSetTopicUrl(mHandle, topicUrl);
		}
	}
	
	public String getTopicUrl(){
		return mHandle != 0 ? nativeGetTopicUrl(mHandle) : null;
	}
	
	public void filterQuery(String filter){
		if(mHandle != 0){
			nativeFilterQuery(mHandle, filter);
		}
	}
	
	public void setDataPreference(int preference){
		if(mHandle != 0){
			nativeSetDataPreference(mHandle, preference);
		}
	}
	
	public int getDataPreference(){
		return mHandle != 0 ? nativeGetDataPreference(mHandle) : 0;
	}
	
	public boolean setCity(String city){
		// false comes either from a zero handle or from the native call itself.
		return mHandle != 0 ? nativeSetCity(mHandle, city) : false;
	}
	
	public String getCity(){
		return mHandle != 0 ? nativeGetCity(mHandle) : null;
	}
	
	public void forceNearBy(boolean nearBy){
		if(mHandle != 0){
			nativeForceNearBy(mHandle, nearBy);
		}
	}
	
	public boolean isNearBy(){
		return  mHandle != 0 ? nativeIsNearBy(mHandle) : false;
	}
	
	public void setChildLevel(int level){
		if(mHandle != 0){
			nativeSetChildLevel(mHandle, level);
		}
	}
	
	public int getChildLevel(){
		return mHandle != 0 ? nativeGetChildLevel(mHandle) : 0;
	}
	
	public void setPageSize(int pageSize){
		if(mHandle != 0){
			nativeSetPageSize(mHandle, pageSize);
		}
	}
	
	public int getPageSize(){
		return mHandle != 0 ? nativeGetPageSize(mHandle) : 0;
	}
	
	public void setMaxResultNum(int maxResultNum){
		if(mHandle != 0){
			nativeSetMaxResultNum(mHandle, maxResultNum);
		}
	}
	
	public void setMaxDistance(int maxDistance){
		if(mHandle != 0){
		}
	}
	
	public void setMaxRadius(int maxRadius){
		if(mHandle != 0){
			nativeSetMaxRadius(mHandle, maxRadius);
		}
	}
	
	public void enableCompensation(boolean enabled){
		if(mHandle != 0){
			nativeSetCompensation(mHandle, enabled);
		}
	}
	
	public boolean isCompensationEnabled(){
		return mHandle != 0 ? nativeIsCompensationEnabled(mHandle) : false;
	}
	
	@Override
	protected void finalize() {
		// Releases the native object before super.finalize(), and catches any Throwable from
		// super.finalize() so that it does not propagate.
		cleanUp();
		try {
			super.finalize();
		} catch (Throwable e) {
		}
	}
	
	public void enableOnlySearchInCurrentRegion(boolean enabled){
		if(mHandle != 0){
			nativeEnableOnlySearchInCurrentRegion(mHandle, enabled);
		}
	}
	
	public boolean isOnlySearchInCurrentRegionEnabled(){
		return mHandle != 0 ? nativeIsOnlySearchInCurrentRegionEnabled(mHandle) : false;
	}
	
	public void clearResult(){
		if(mHandle != 0){
			// The current wrapper's handle is invalidated before the native result is cleared. The
			// field still holds the wrapper, so getSearchResult keeps returning it afterwards.
			if(mPoiSearchResult != null){
				mPoiSearchResult.invalidateHandle();
			}
			nativeClearResult(mHandle);
		}
	}
	
	public PoiSearchResult getPoiSearchResultWithJson(String json){
		// Each call builds a new wrapper from the JSON and leaves mPoiSearchResult unchanged. The
		// native parse is static and does not take the handle; the handle only decides whether the
		// parse runs.
		return mHandle != 0 ? new PoiSearchResult(nativeGetPoiSearchResultWithJson(json)) : null;
	}
	
	public void setAccountKey(String accountKey){
		if(mHandle != 0){
			nativeSetAccountKey(mHandle, accountKey);
		}
	}
	
	public String getAccountKey(){
		return mHandle != 0 ? nativeGetAccountKey(mHandle) : null;
	}
	
	private static native void nativeSetDataPreference (long handle, int dataPref);
	private static native long nativeGetPoiSearchResultWithJson (String json);
	private static native long nativeCreate ();
	private static native void nativeSetCallback(long handle, PoiSearch search, Listener lictener);
	private static native void nativeSearch(long handle);
	private static native void nativeSearchWithKeyword(long handle, String keyword);
	private static native void nativeSelect(long handle, int typeIndex, int poiIndex);
	private static native void nativeBack(long handle);
	private static native boolean nativeIsBackButtonAvailable(long handle);
	private static native void nativeCancel(long handle);
	private static native void nativeDestroy(long handle);
	private static native boolean nativeHasNextPage(long handle);
	private static native void nativeLoadNextPage(long handle);
	private static native void nativeLoadNextEnroutePage(long handle);
	private static native void nativeSetCenter(long handle, int x, int y);
	private static native Object nativeGetCenter (long handle);
	private static native void nativeSetRange(long handle, int range);
	private static native int nativeGetRange(long handle);
	private static native TypeNode nativeGetTypeTree();
	private static native String nativeGetTypeTreeString();
	private static native void nativeSetKeyword(long handle, String keyword);
	private static native String nativeGetKeyword(long handle);
	private static native void nativeSetUrlHost(long handle, String URLHost);
	private static native String nativeGetUrlHost(long handle);
	private static native void nativeSetTopicUrl(long handle, String topicUrl);
	private static native String nativeGetTopicUrl(long handle);
	private static native void nativeFilterQuery(long handle, String filter);
	private static native int nativeGetDataPreference(long handle);
	private static native boolean nativeSetCity(long handle, String cityname);
	private static native String nativeGetCity(long handle);
	private static native void nativeForceNearBy(long handle, boolean enable);
	private static native boolean nativeIsNearBy(long handle);
	private static native void nativeSetChildLevel(long handle, int type);
	private static native int nativeGetChildLevel(long handle);
	private static native void nativeSetPageSize(long handle, int pageSize);
	private static native int nativeGetPageSize(long handle);
	private static native void nativeSetMaxResultNum(long handle, int num);
	private static native void nativeSetMaxRadius(long handle, int maxRadius);
	private static native void nativeSetCompensation(long handle, boolean enabled);
	private static native boolean nativeIsCompensationEnabled(long handle);
	private static native void nativeEnableOnlySearchInCurrentRegion(long handle, boolean enabled);
	private static native boolean nativeIsOnlySearchInCurrentRegionEnabled(long handle);
	private static native void nativeClearResult(long handle);
	private static native void nativeSetAccountKey(long handle, String accountKey);
	private static native String nativeGetAccountKey(long handle);
}
