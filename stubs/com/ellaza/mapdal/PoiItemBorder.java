// Stand-in for the navigation engine's PoiItemBorder: the border of an area place.
package com.ellaza.mapdal;

import android.graphics.Point;

public class PoiItemBorder {
	public Point[] borderPoints = new Point[0];
}
