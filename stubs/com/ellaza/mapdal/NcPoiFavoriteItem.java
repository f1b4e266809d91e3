// Stand-in for the navigation engine's NcPoiFavoriteItem: a favourite place shown on the map.
package com.ellaza.mapdal;

import android.graphics.Point;

public class NcPoiFavoriteItem {
	public String name;
	public Point position;
	public Point entryPoint;
	public String address;
	public String alias;

	public NcPoiFavoriteItem(String name, Point position, Point entryPoint, String address) {
		this.name = name;
		this.position = position;
		this.entryPoint = entryPoint;
		this.address = address;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public long getHandle() {
		return 0;
	}
}
