// Stand-in for the navigation engine's ArrowInfo: the turn arrow drawn on the route.
package com.ellaza.navi;

public class ArrowInfo {
	private long mPoints;
	private int mPointNumber;
	private boolean mNeedUpdate;
	private boolean mValid;

	public long getPoints() {
		return mPoints;
	}

	public int getPointNumber() {
		return mPointNumber;
	}

	public boolean needUpdate() {
		return mNeedUpdate;
	}

	public boolean valid() {
		return mValid;
	}
}
