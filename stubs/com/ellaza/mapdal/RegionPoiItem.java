// Stand-in for the navigation engine's RegionPoiItem: an administrative region in a search result.
package com.ellaza.mapdal;

import android.graphics.Point;

public class RegionPoiItem extends PoiItem {
	public int adminCode;
	public int level;
	public Point center = new Point();
}
