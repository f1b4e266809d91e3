// Stand-in for the navigation engine's RestrictionShape: the area of one restriction.
package com.ellaza.navi;

import com.ellaza.mapdal.NdsPoint;

public class RestrictionShape {
	public int type;
	public NdsPoint[] points = new NdsPoint[0];
}
