// Stand-in for the navigation engine's RouteDetailItem: one step of a route's turn list, with its sub-steps.
package com.ellaza.navi;

import android.graphics.Point;

public class RouteDetailItem {
	public String description;
	public String roadName;
	public int iconId;
	public int length;
	public Point position = new Point();
	public int startSegIndex;
	public int endSegIndex;
	public int trafficLightNumber;
	public int wayPointIndex = -1;
	public RouteDetailItem[] subRouteDescriptionItems = new RouteDetailItem[0];
}
