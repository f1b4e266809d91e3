/*
 * Holds one hot-search entry: the image resource id and name that HotAdapter copies into an
 * ItemHotView, plus an enumHotType tag kept through its own setter and getter.
 */
package com.ellaza.android.mapbarmap.nearby.view.widget;

public class ItemHotModel {

	private int mImageResId;
	private String mName;
	private enumHotType mType;
	
	public void setType(enumHotType type) {
		mType = type;
	}
	
	public enumHotType getType() {
		return mType;
	}
	
	public void setImageResId(int resId) {
		mImageResId = resId;
	}

	public void setName(String name) {
		mName = name;
	}

	public int getImageResId() {
		return mImageResId;
	}

	public String getName() {
		return mName;
	}
}
