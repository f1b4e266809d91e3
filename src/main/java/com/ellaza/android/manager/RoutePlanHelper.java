/*
 * Static hooks that each send one analytics event under the route-planning category: one for
 * choosing a history destination and one for starting a route by hand.
 */
package com.ellaza.android.manager;

import com.ellaza.android.StatEventKeys;
import com.umeng.social.UMengAnalysis;

/**
 * 路线规划页的统计：点历史目的地算路、手动发起算路。
 */
public class RoutePlanHelper {

	private static final String CATEGORY = "route_plan";

	public static void onHistoryRoute() {
		UMengAnalysis.sendEvent(CATEGORY, StatEventKeys.routePlanHistory);
	}

	public static void onStartRoute() {
		UMengAnalysis.sendEvent(CATEGORY, StatEventKeys.manualRouteCallCount);
	}
}
