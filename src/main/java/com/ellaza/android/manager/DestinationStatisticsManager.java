/*
 * Builds one trip record in the shared NaviStatsCollector in two steps. collectDestination fills
 * the route's start and end places and stamps the start time. collectStartInfo then adds the end
 * time, remaining travel time, user id, a GUID and the "g02" marker, submits the record under a
 * resource-defined key, and resets the collector. collectStartInfo returns early when the
 * collector is empty, so collectDestination has to be called before it for a record to be sent.
 */
package com.ellaza.android.manager;

import android.graphics.Point;

import com.ellaza.android.controller.NaviController;
import com.ellaza.android.guid.GUIDController;
import com.ellaza.android.listener.LocationInfo;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.account.UserInfo;

/**
 * 目的地统计.<br>
 * 
 */
public class DestinationStatisticsManager {

	private static boolean enabled = true;
	/**
	 * Resolved from resources when the class is first loaded, so GlobalUtil resources must be
	 * ready by then.
	 */
	private static final String destinationCollectKey = GlobalUtil.getResources().getString(R.string.navi_statistics_destination_collect_key);

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean enabled) {
		DestinationStatisticsManager.enabled = enabled;
	}
	
	public static void collectDestination() {
		NaviStatsCollector collector = NaviStatsCollector.getInstance();
		
		RouteInfo2 routeInfo = NaviDataManager2.getInstance().getCurrentRoute();
		// The collector is reset and filled only when the current route has both end places;
		// otherwise earlier contents stay and only the start time below changes.
		if (routeInfo != null && routeInfo.getStartPoi() != null && routeInfo.getEndPoi() != null) {
			collector.reset();
			
			Poi startPoi = routeInfo.getStartPoi();
			Poi endPoi = routeInfo.getEndPoi();
			
			collector.setStartPoi(buildPoiInfo(startPoi));
			collector.setEndPoi(buildPoiInfo(endPoi));
		}
		
		// Times are stored in whole seconds since the epoch.
		collector.setStartNaviTime(System.currentTimeMillis() / 1000);
	}
	
	private static NaviStatsCollector.Poi2 buildPoiInfo(Poi poi) {
		NaviStatsCollector.Poi2 poiInfo = new NaviStatsCollector.Poi2();
		poiInfo.setDestName(poi.getName());
		poiInfo.setRemarkName(poi.getFitName());
		poiInfo.setNid(poi.getNid());
		Point origPoint = poi.getPoint();
		// A point is written as "x,y", so Point(116, 39) becomes "116,39"; a missing point becomes
		// "".
		poiInfo.setOrigPoint(origPoint == null ? "" : String.format("%1$s,%2$s", origPoint.x, origPoint.y));
		Point naviPoint = poi.getNaviPoint();
		poiInfo.setNaviPoint(naviPoint == null ? "" : String.format("%1$s,%2$s", naviPoint.x, naviPoint.y));
		poiInfo.setDestSource(poi.getSourceType());
		return poiInfo;
	}
	
	public static void collectStartInfo() {
		NaviStatsCollector collector = NaviStatsCollector.getInstance();
		if (collector.isEmpty()) {
			return;
		}
		
		int surplusTime = 0;
		// Remaining time comes from live navigation first, then from the current route, and is 0
		// when neither exists.
		LocationInfo locationInfo = NaviController.InstanceHolder.instance.getNaviInfo();
		if (locationInfo != null) {
			surplusTime = locationInfo.getSurplusTime();
		} else {
			RouteInfo2 routeInfo = NaviController.InstanceHolder.instance.getCurrentRouteInfo();
			surplusTime = (routeInfo == null) ? 0 : routeInfo.getSurplusTime();
		}
		
		collector.setEndNaviTime(System.currentTimeMillis() / 1000);
		collector.setNaviSurplusTime(surplusTime);
		UserInfo userInfo = UserSessionManager.getInstance().getUserInfo();
		if (userInfo != null) {
			collector.setUserId(userInfo.getUserId());
		}
		collector.setGuid(GUIDController.getRandomGUID(GlobalUtil.getContext()));
		collector.setInGb("g02");
		
		collector.collect(destinationCollectKey);
		collector.reset();
	}
}
