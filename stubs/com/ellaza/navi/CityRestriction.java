// Stand-in for the navigation engine's CityRestriction: the restrictions of one city along a route.
package com.ellaza.navi;

import java.util.ArrayList;

public class CityRestriction {
	public String cityName;
	public ArrayList<RestrictionItem> restrictionItems = new ArrayList<RestrictionItem>();
}
