// Stand-in for the navigation engine's FourServices (car dealer search): no dealer data is installed.
package com.ellaza.navi;

import android.graphics.Point;

public class FourServices {
	private static FourServices sInstance;
	private boolean mInited;

	public static synchronized FourServices getInstance() {
		if (sInstance == null) {
			sInstance = new FourServices();
		}
		return sInstance;
	}

	public void init() {
		mInited = true;
	}

	public boolean isInited() {
		return mInited;
	}

	public void cleanup() {
		mInited = false;
	}

	public String[] getAllBrands() {
		return new String[0];
	}

	public void queryByBrand(Point center, int range, String brand, int max) {
	}

	public void queryByBrand(Point center, int range, String brand) {
	}

	public int getResultNumber() {
		return 0;
	}

	public FourServicesInfo[] getResultByIndex(int start, int count) {
		return new FourServicesInfo[0];
	}
}
