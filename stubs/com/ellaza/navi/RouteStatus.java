// Stand-in for the navigation engine's RouteStatus: remaining distance and time of a route.
package com.ellaza.navi;

public class RouteStatus {
	public int remainingDistance;
	public int remainingTime;
}
