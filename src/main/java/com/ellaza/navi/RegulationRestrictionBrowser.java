/*
 * Wraps a native handle for browsing per-city regulation and restriction data. The native side is
 * given a fixed proxy listener that forwards refresh results to whichever listener is set at that
 * moment. Every CityRegulation handed out is pooled so it can be released on the next refresh or
 * on cleanup.
 */
package com.ellaza.navi;

import java.util.ArrayList;

public class RegulationRestrictionBrowser{
	private static final String TAG = "[RegulationRestrictionBrowser]";
	
	private boolean hasCleanup =false;
	
	private long mHandle = 0;
	
	private ArrayList<CityRegulation> mCityRegulationPool = new ArrayList<CityRegulation>();
	
	public RegulationRestrictionBrowser(){		
		// Field initializers run before this body, so the proxy is already non-null here.
		// setListener can then be called at any time, and a null listener just drops the
		// callbacks.
		mHandle = nativeAlloc(mListenerProxy);
	}
	
	public RegulationRestrictionBrowser(String data_dir){		
		mHandle = nativeAllocWithUrl(data_dir, mListenerProxy);
	}
	
	public void cleanup(){
		// The flag makes cleanup run only once; mHandle itself keeps its value.
		if (!hasCleanup) {
			clearCityRegulationPool();
			nativeCleanup(mHandle);
			hasCleanup = true;
		}
	}
	
	public interface Listener{
		public void onRefreshed();
		public void onRefreshFailed();
	}	
	
	private Listener mListener = null;
	
	private Listener mListenerProxy = 
			new Listener() {
				
		public void onRefreshed() {
			if (mListener != null) {
				mListener.onRefreshed();
			}
		}
		
		public void onRefreshFailed() {
			if (mListener != null) {
				mListener.onRefreshFailed();
			}
		}
	};
	
	public void setListener(Listener l){
		mListener = l;
	}	
	
	private void clearCityRegulationPool(){
		for (CityRegulation cityRegulation : mCityRegulationPool) {
			cityRegulation.release();
		}
		mCityRegulationPool.clear();
	}
	
	public void refresh(){
		// Releases every regulation obtained earlier, so callers must not keep using those objects
		// after a refresh.
		clearCityRegulationPool();
		nativeRefreshCityList(mHandle);
	}
	
	public RegulationCityItem[] getCityList(){
		return nativeGetCityList(mHandle);
	}
	
	public CityRegulation getCityRegulationByIndex(int index){
		// Each call makes a new wrapper and pools it, so asking twice for the same index gives two
		// objects, and both are released together later.
		CityRegulation ret = new CityRegulation(nativeGetCityRegulationByIndex(mHandle, index));
		mCityRegulationPool.add(ret);
		
		return ret;
	}	
	
	public void setFilter(int value){
		nativeSetFilter(mHandle, value);
	}
	
	public class RegulationRestrictionAttribute{
		public static final int none = 0;
		public static final int smallPassengerCar = 1;		
	} 	
	
	private static native long nativeAlloc(Listener mListenerProxy);
	private static native long nativeAllocWithUrl(String data_dir, Listener listener);
	private static native void nativeCleanup(long handle);
	private static native void nativeRefreshCityList(long handle);
	private static native RegulationCityItem[] nativeGetCityList(long handle);
	private static native long nativeGetCityRegulationByIndex(long handle, int index);
	private static native void nativeSetFilter(long handle, int filterType);
}
