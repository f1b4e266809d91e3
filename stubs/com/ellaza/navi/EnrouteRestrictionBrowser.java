// Stand-in for the navigation engine's EnrouteRestrictionBrowser: lists the city restrictions along a route (none without data).
package com.ellaza.navi;

import java.util.ArrayList;

public class EnrouteRestrictionBrowser {
	public interface EventHandler {
		void onMoreItemsLoaded();
	}

	private final RouteBase mRoute;
	private EventHandler mHandler;
	private boolean mTruck;
	private final ArrayList<CityRestriction> mItems = new ArrayList<CityRestriction>();

	public EnrouteRestrictionBrowser(RouteBase route) {
		mRoute = route;
	}

	public void setEventHandler(EventHandler handler) {
		mHandler = handler;
	}

	public void requireTruckRegulation(boolean truck) {
		mTruck = truck;
	}

	public ArrayList<CityRestriction> getCityRestrictions() {
		return mItems;
	}

	public void loadMore() {
		if (mHandler != null) {
			mHandler.onMoreItemsLoaded();
		}
	}
}
