// Stand-in for the navigation engine's EnrouteRestrictionBrowser: lists the driving rules (OfflineData) whose area the route (PlainRoute) passes through, by city: an item a rule, with the route's pieces in its area as its range; a rule restricts the current vehicle when it is one for the kind asked (trucks, else small cars; local and non-local plates are not told apart).
package com.ellaza.navi;

import android.graphics.Point;

import com.ellaza.mapdal.OfflineData;
import com.ellaza.mapdal.Range;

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
		mItems.clear();
		PlainRoute route = PlainRoute.of(mRoute.getRouteBase());
		for (OfflineData.Region city : route == null ? new ArrayList<OfflineData.Region>() : OfflineData.regions()) {
			CityRestriction restriction = new CityRestriction();
			restriction.cityName = city.name;
			for (OfflineData.Rule rule : OfflineData.rules(city.adminCode)) {
				Range pieces = null;
				for (int piece = 0; piece < route.pieces(); piece++) {
					for (Point end : route.piecePoints(piece)) {
						if (rule.covers(end)) {
							pieces = pieces == null ? new Range(piece, piece) : new Range(pieces.lower, piece);
							break;
						}
					}
				}
				if (pieces != null) {
					RestrictionItem item = new RestrictionItem();
					item.descriptions = new String[] { rule.description };
					item.isCurrentVehicleRestricted = (rule.type % 2 == 0) == mTruck;
					item.range = pieces;
					RestrictionShape area = new RestrictionShape();
					area.type = 1;
					area.points = rule.area;
					item.shapes = new RestrictionShape[] { area };
					restriction.restrictionItems.add(item);
				}
			}
			if (!restriction.restrictionItems.isEmpty()) {
				mItems.add(restriction);
			}
		}
		if (mHandler != null) {
			mHandler.onMoreItemsLoaded();
		}
	}
}
