// Stand-in for the offline POI engine's PoiQuery: no offline place data is installed, so every query finds nothing.
package com.ellaza.poiquery;

import android.graphics.Point;

public class PoiQuery {
	public interface EventHandler {
		void onPoiQuery(int event, int error, Object data);
	}

	private static PoiQuery sInstance;
	private EventHandler mHandler;
	private int mMode;

	public static synchronized PoiQuery getInstance() {
		if (sInstance == null) {
			sInstance = new PoiQuery();
		}
		return sInstance;
	}

	public boolean isInited() {
		return false;
	}

	public void setCallback(EventHandler handler) {
		mHandler = handler;
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void setHostUrl(int type, String url) {
	}

	public void setQueryParams(int pageSize, int maxResults) {
	}

	public void setWmrId(int wmrId) {
	}

	public void queryByKeyword(String keyword, Point center, Object extra) {
	}

	public void queryNearby(Point center, int type, Object extra) {
	}

	public void queryNearbyKeyword(String keyword, Point center, Object extra) {
	}

	public void loadNextPage(Object extra) {
	}

	public void loadPreviousPage(Object extra) {
	}

	public int getTotalResultNumber() {
		return 0;
	}

	public int getCurrentPageIndex() {
		return 0;
	}

	public int getCurrentPageFirstResultIndex() {
		return 0;
	}

	public int getCurrentPageLastResultIndex() {
		return -1;
	}

	public PoiFavoriteInfo getResultAsPoiFavoriteInfo(int index) {
		return null;
	}
}
