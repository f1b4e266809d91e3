// Stand-in for the navigation engine's TollStation: a toll station on a route.
package com.ellaza.navi;

import android.graphics.Point;

public class TollStation {
	public String name;
	public Point position = new Point();
	public int distance;
}
