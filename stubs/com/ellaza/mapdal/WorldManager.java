// Stand-in for the navigation engine's WorldManager (administrative region database): no region data is installed, so no region is found.
package com.ellaza.mapdal;

import android.graphics.Point;

public class WorldManager {
	private static WorldManager sInstance;

	public static synchronized WorldManager getInstance() {
		if (sInstance == null) {
			sInstance = new WorldManager();
		}
		return sInstance;
	}

	public void init() {
	}

	public int getRoot() {
		return 0;
	}

	public int getIdByPosition(Point point) {
		return -1;
	}

	public int getIdByAdminCode(int adminCode) {
		return -1;
	}

	public int getCityId(int id) {
		return -1;
	}

	public String getCompleteRegionName(Point point, int level) {
		return "";
	}

	public int[] queryByKeywordOrPY(int parentId, String keyword, int level, int max) {
		return new int[0];
	}

	public String getBorder(int id) {
		return null;
	}
}
