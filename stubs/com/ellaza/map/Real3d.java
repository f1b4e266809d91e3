// Stand-in for the navigation engine's Real3d (real-view junction images): keeps its URL; with no data no image event comes.
package com.ellaza.map;

public class Real3d {
	public interface Listener {
		void onReal3dEvent(int event);
	}

	private static Real3d sInstance;
	private String mUrl;
	private float mOffsetX;
	private float mOffsetY;

	public static synchronized Real3d getInstance() {
		if (sInstance == null) {
			sInstance = new Real3d();
		}
		return sInstance;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public void setViewOffset(float x, float y) {
		mOffsetX = x;
		mOffsetY = y;
	}
}
