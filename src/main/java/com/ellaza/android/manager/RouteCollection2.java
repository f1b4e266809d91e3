/*
 * Copies at most four routes from a list into a four-slot array; with a null list, count stays 0
 * and routes stays null.
 */
package com.ellaza.android.manager;

import com.ellaza.navi.RouteBase;

import java.util.ArrayList;

/**
 * 结果路线集合Wrapper类.
 */
public class RouteCollection2 {

	private static final int MAX_ROUTES = 4;

	public int count;
	public RouteBase[] routes;

	public RouteCollection2(ArrayList<RouteBase> routeBases) {
		if (null != routeBases) {
			count = Math.min(routeBases.size(), MAX_ROUTES);
			routes = new RouteBase[MAX_ROUTES];
			for (int i = 0; i < count; i++) {
				routes[i] = routeBases.get(i);
			}
		}
	}
}
