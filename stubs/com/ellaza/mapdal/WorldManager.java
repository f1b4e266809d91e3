// Stand-in for the navigation engine's WorldManager (administrative region database): the regions of the stand-in's small data set (OfflineData), found by point, admin code and name or pinyin; the root (0) is the country.
package com.ellaza.mapdal;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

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
		OfflineData.Region r = OfflineData.regionAt(point);
		return r == null ? -1 : r.id;
	}

	public int getIdByAdminCode(int adminCode) {
		for (OfflineData.Region r : OfflineData.regions()) {
			if (r.adminCode == adminCode) {
				return r.id;
			}
		}
		return -1;
	}

	/** The city holding the region (a city, or a special-admin province, is its own), or -1. */
	public int getCityId(int id) {
		for (OfflineData.Region r = OfflineData.region(id); r != null; r = OfflineData.region(r.parentId)) {
			if (r.isCity()) {
				return r.id;
			}
		}
		return -1;
	}

	/** Names of the regions holding the point from the province down to level, each once (e.g. 广东省广州市). */
	public String getCompleteRegionName(Point point, int level) {
		StringBuilder name = new StringBuilder();
		for (OfflineData.Region r : OfflineData.regions()) {
			if (r.level <= level && r.contains(point) && name.indexOf(r.name) < 0) {
				name.append(r.name);
			}
		}
		return name.toString();
	}

	/** Regions of the level under parentId whose name or pinyin holds keyword (all for an empty one), at most max. */
	public int[] queryByKeywordOrPY(int parentId, String keyword, int level, int max) {
		List<Integer> ids = new ArrayList<Integer>();
		for (OfflineData.Region r : OfflineData.regions()) {
			if (ids.size() < max && r.level == level && isUnder(r, parentId)
					&& (r.name.contains(keyword) || r.pinyin.contains(keyword.toLowerCase()))) {
				ids.add(r.id);
			}
		}
		int[] result = new int[ids.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ids.get(i);
		}
		return result;
	}

	private static boolean isUnder(OfflineData.Region r, int parentId) {
		for (; r != null; r = OfflineData.region(r.parentId)) {
			if (r.parentId == parentId) {
				return true;
			}
		}
		return false;
	}

	public String getBorder(int id) {
		return null;
	}
}
