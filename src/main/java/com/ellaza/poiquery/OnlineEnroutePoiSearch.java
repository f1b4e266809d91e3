/*
 * Adds online en-route settings on top of EnroutePoiSearch: start distance, search distances for
 * highway and non-highway roads, diffusion distance and route links. Each setting goes through the
 * inherited handle, and the getters return 0 once that handle is zero.
 */
package com.ellaza.poiquery;

import com.ellaza.navi.RouteBase;

public class OnlineEnroutePoiSearch extends EnroutePoiSearch {
	private String TAG = "[OnlineEnroutePoiSearch]";
	
	/**
	 * This is empty because the base constructor has already created the native object.
	 */
	public OnlineEnroutePoiSearch(){

	}
	
	public void setStartDistance(int startDistance){
		if(mHandle != 0){
			nativeSetStartDistance(mHandle, startDistance);
		}
	}
	
	public int getStartDistance(){
		return mHandle != 0 ? nativeGetStartDistance(mHandle) : 0;
	}
	
	public void setSearchDistanceOnHighway(int searchDistanceOnHighway){
		if(mHandle != 0){
			nativeSetSearchDistanceOnHighway(mHandle, searchDistanceOnHighway);
		}
	}
	
	public int getSearchDistanceOnHighway(){
		return mHandle != 0 ? nativeGetSearchDistanceOnHighway(mHandle) : 0;
	}
	
	public void setSearchDistanceOnNonhighway(int searchDistanceOnNonhighway){
		if(mHandle != 0){
			nativeSetSearchDistanceOnNonhighway(mHandle, searchDistanceOnNonhighway);
		}
	}
	
	public int getSearchDistanceOnNonhighway(){
		return mHandle != 0 ? nativeGetSearchDistanceOnNonhighway(mHandle) : 0;
	}
	
	public void setDiffusionDistance(int diffusionDistance){
		if(mHandle != 0){
			nativeSetDiffusionDistance(mHandle, diffusionDistance);
		}
	}
	
	public int getDiffusionDistance(){
		return mHandle != 0 ? nativeGetDiffusionDistance(mHandle) : 0;
	}
	
	/**
	 * The link-id array is passed to native code as given, with no null or length check on the
	 * Java side.
	 */
	public void setRouteLinks(int[] routeLinks){
		if(mHandle != 0){
			nativeSetRouteLinks(mHandle, routeLinks);
		}
	}

	public void setRouteLinksWithRouteBase(RouteBase routebase){
		if(mHandle != 0){
			// This sends the value from getRouteBase() rather than an id array, as the other way
			// to supply route links.
			nativeSetRouteLinksWithRouteBase(mHandle, routebase.getRouteBase());
		}
	}
}
