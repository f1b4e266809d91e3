// Stand-in for the navigation engine's PoiItemRoadLine: the shape of a road place.
package com.ellaza.mapdal;

import android.graphics.Point;

public class PoiItemRoadLine {
	public Point[] points = new Point[0];
}
