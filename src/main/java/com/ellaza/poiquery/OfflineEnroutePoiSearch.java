/*
 * Adds offline en-route settings on top of EnroutePoiSearch: car position, en-route search width
 * and distance, compensation, search radius and the route. Each setting goes through the inherited
 * native handle only while that handle is non-zero.
 */
package com.ellaza.poiquery;

import android.graphics.Point;

import com.ellaza.navi.RouteBase;

public class OfflineEnroutePoiSearch extends EnroutePoiSearch {
	private String TAG = "[OfflineEnroutePoiSearch]";

	/**
	 * The implicit super() call creates the native object, so this body has nothing to do.
	 */
	public OfflineEnroutePoiSearch(){

	}
	
	public void setCarPosition(Point carPosition){
		if(mHandle != 0){
			// A null carPosition throws NullPointerException only while the handle is non-zero;
			// after destroy() the method returns before reading it.
			nativeSetCarPosition(mHandle, carPosition.x, carPosition.y);
		}
	}
	
	public void setEnrouteSearchWidth(int enrouteSearchWidth){
		if(mHandle != 0){
			nativeSetEnrouteSearchWidth(mHandle, enrouteSearchWidth);
		}
	}
	
	public int getEnrouteSearchWidth(){
		return mHandle != 0 ? nativeGetEnrouteSearchWidth(mHandle) : 0;
	}
	
	public void setEnrouteSearchDistance(int distance){
		if(mHandle != 0){
			nativeSetEnrouteSearchDistance(mHandle, distance);
		}
	}
	
	public int getEnrouteSearchDistance(){
		return mHandle != 0 ? nativeGetEnrouteSearchDistance(mHandle) : 0;
	}
	
	public void enableEnrouteSearchCompensation(boolean enabled){
		if(mHandle != 0){
			nativeEnableEnrouteSearchCompensation(mHandle, enabled);
		}
	}
	
	public boolean enrouteSearchCompensationEnabled(){
		return mHandle != 0 ? nativeEnrouteSearchCompensationEnabled(mHandle) : false;
	}
	
	public void setSearchRadius(int searchRadius){
		if(mHandle != 0){
			nativeSetSearchRadius(mHandle, searchRadius);
		}
	}
	
	public int getSearchRadius(){
		return mHandle != 0 ? nativeGetSearchRadius(mHandle) : 0;
	}
	
	public void setRoute(RouteBase routeBase){
		if(mHandle != 0){
			// Native code receives the value returned by routeBase.getRouteBase(), not the Java
			// object; a null routeBase throws just as a null car position does.
			nativeSetRoute(mHandle, routeBase.getRouteBase());
		}
	}
}
