// Stand-in for the navigation engine's RegulationShape: the area or line a rule covers.
package com.ellaza.navi;

import android.graphics.Point;

public class RegulationShape {
	public int mType;
	public Point[] mPoints = new Point[0];
}
