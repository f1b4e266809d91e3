// Stand-in for the navigation engine's HighwayGuideItem: a service area or exit ahead on a highway.
package com.ellaza.navi;

public class HighwayGuideItem {
	public int type;
	public String name;
	public int distance;
	public int absDistance;
}
