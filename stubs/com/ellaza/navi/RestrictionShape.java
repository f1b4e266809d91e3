// Stand-in for the navigation engine's RestrictionShape: the area of one restriction.
package com.ellaza.navi;

import android.graphics.Point;

public class RestrictionShape {
	public int type;
	public Point[] points = new Point[0];
}
