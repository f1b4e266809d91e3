// Stand-in for the navigation engine's RestrictionItem: one restriction along a route.
package com.ellaza.navi;

import com.ellaza.mapdal.Range;

public class RestrictionItem {
	public String[] descriptions = new String[0];
	public boolean isCurrentVehicleRestricted;
	public Range range = new Range();
	public RestrictionShape[] shapes = new RestrictionShape[0];
}
