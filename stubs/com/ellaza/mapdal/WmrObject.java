// Stand-in for the navigation engine's WmrObject: one administrative region (empty without region data).
package com.ellaza.mapdal;

public class WmrObject {
	private final int mId;
	private int mParentId = -1;
	public String chsName = "";
	public String pinyin = "";
	public int level;
	public boolean specialAdmin;

	public WmrObject(int id) {
		mId = id;
	}

	public int getId() {
		return mId;
	}

	public int getParentId() {
		return mParentId;
	}
}
