// Stand-in for the navigation engine's NcPoiFavoriteItem: a favourite place shown on the map, a PoiItem with an alias.
package com.ellaza.mapdal;

import android.graphics.Point;

public class NcPoiFavoriteItem extends PoiItem {
	public String alias;

	public NcPoiFavoriteItem(String name, Point position, Point entryPoint, String address) {
		super(name, position, entryPoint);
		this.address = address;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}
}
