// Stand-in for the navigation engine's WmrObject: one administrative region of WorldManager's data (empty for an id it doesn't hold, e.g. -1).
package com.ellaza.mapdal;

import android.graphics.Point;

public class WmrObject {
	private final int mId;
	private int mParentId = -1;
	public String chsName = "";
	public String pinyin = "";
	/** The plate's short name (京, 沪, 粤 …). */
	public String plate = "";
	public int level;
	public boolean specialAdmin;
	/** The region's centre, null for an empty one. */
	public Point center;

	public WmrObject(int id) {
		mId = id;
		OfflineData.Region r = OfflineData.region(id);
		if (r != null) {
			mParentId = r.parentId;
			chsName = r.name;
			pinyin = r.pinyin;
			plate = r.plate;
			level = r.level;
			specialAdmin = r.specialAdmin;
			center = new Point(r.center);
		}
	}

	public int getId() {
		return mId;
	}

	public int getParentId() {
		return mParentId;
	}
}
