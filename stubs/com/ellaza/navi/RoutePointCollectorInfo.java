// Stand-in for the navigation engine's RoutePointCollectorInfo: points ahead on the route with their distances.
package com.ellaza.navi;

import com.ellaza.mapdal.NdsPoint;

public class RoutePointCollectorInfo {
	public NdsPoint[] ndsPoints = new NdsPoint[0];
	public float[] distances = new float[0];
}
