/*
 * Callbacks that receive the current POI result set, and the single POI that was tapped.
 */
package com.ellaza.android.mapbarmap.reality.scanner;

import com.ellaza.android.MPoiObject;

import java.util.Vector;

public interface ResultListener {

	public abstract void onResultChanged(Vector<MPoiObject> results);
	
	public abstract void onTapToItem(MPoiObject poiObject);
	
}
