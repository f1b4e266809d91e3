// Stand-in for the offline POI engine's PoiFavoriteInfo: one query result.
package com.ellaza.poiquery;

import android.graphics.Point;

public class PoiFavoriteInfo {
	public String name;
	public String address;
	public Point pos = new Point();
}
