// Stand-in for the navigation engine's RouteDescriptionItem: one manoeuvre of a route description.
package com.ellaza.navi;

import android.graphics.Point;

public class RouteDescriptionItem {
	public String title;
	public int iconId;
	public int distance;
	public Point position = new Point();
}
