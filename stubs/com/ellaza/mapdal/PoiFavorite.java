// Stand-in for the navigation engine's PoiFavorite: a place record (position, entry point, name, address...).
package com.ellaza.mapdal;

import android.graphics.Point;

public class PoiFavorite {
	public int type;
	public Point pos = new Point();
	public Point displayPos = new Point();
	public int childPoiNum;
	public long poiId;
	public String name = "";
	public String address = "";
	public String phoneNumber = "";
	public String regionName = "";
	public String typeName = "";

	public PoiFavorite() {
	}

	public PoiFavorite(Point pos) {
		if (pos != null) {
			this.pos = new Point(pos);
			this.displayPos = new Point(pos);
		}
	}

	public PoiFavorite(Point pos, String name) {
		this(pos);
		this.name = name;
	}

	public PoiFavorite(int type, int x, int y, int naviX, int naviY, int childPoiNum, long poiId, String name,
			String address, String phoneNumber, String regionName, String typeName) {
		this.type = type;
		this.displayPos = new Point(x, y);
		this.pos = new Point(naviX, naviY);
		this.childPoiNum = childPoiNum;
		this.poiId = poiId;
		this.name = name;
		this.address = address;
		this.phoneNumber = phoneNumber;
		this.regionName = regionName;
		this.typeName = typeName;
	}

	@Override
	public String toString() {
		return "PoiFavorite(" + name + ", " + pos + ")";
	}
}
