/*
 * Filters camera data by a type set and a distance limit. filter builds a new list and skips null
 * entries.
 */
package com.ellaza.android.framework.navi;

import com.ellaza.navi.CameraData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 电子眼筛选：只保留需要提示的类型（未设置类型时不按类型筛选），且距离不超过最大距离的电子眼。
 */
public class ElectronicEyeFilter {

	private final Set<Integer> needfulTypes = new HashSet<Integer>();

	/** 最大距离，米；不大于 0 时不限 */
	private int maxDistance;

	/**
	 * Replaces the previous set. Calling with no types empties it, which turns type filtering off.
	 */
	public void setNeedfulTypes(int... types) {
		needfulTypes.clear();
		for (int t : types) {
			needfulTypes.add(t);
		}
	}

	public void setMaxDistance(int maxDistance) {
		this.maxDistance = maxDistance;
	}

	/**
	 * @return 筛选后的电子眼；cameras 为 null 时为 null
	 */
	public ArrayList<CameraData> filter(CameraData[] cameras) {
		if (cameras == null) {
			return null;
		}
		ArrayList<CameraData> result = new ArrayList<CameraData>();
		for (CameraData c : cameras) {
			// Example with types {1} and a maximum of 600: a type-1 camera at 650 m is dropped and
			// one at 500 m is kept. With a maximum of 0, both are kept.
			if (c != null && (needfulTypes.isEmpty() || needfulTypes.contains(c.type)) && (maxDistance <= 0 || c.distance <= maxDistance)) {
				result.add(c);
			}
		}
		return result;
	}
}
