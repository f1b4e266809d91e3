// Stand-in for the navigation engine's RouteBrief: a short summary of a route.
package com.ellaza.navi;

public class RouteBrief {
	public int length;
	public int time;
	public String description;
}
