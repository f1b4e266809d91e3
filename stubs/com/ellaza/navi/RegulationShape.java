// Stand-in for the navigation engine's RegulationShape: the area or line a rule covers.
package com.ellaza.navi;

import com.ellaza.mapdal.NdsPoint;

public class RegulationShape {
	public int mType;
	public NdsPoint[] mPoints = new NdsPoint[0];
}
