// Stand-in for the navigation engine's MapPoiDetail: a place picked on the base map.
package com.ellaza.map;

import android.graphics.Point;

public class MapPoiDetail {
	public String poiName;
	public Point mapPoint;
	public Point entryPoint;
	public int poiLabelType;
}
