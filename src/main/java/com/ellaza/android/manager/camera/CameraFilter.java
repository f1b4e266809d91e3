/*
 * Filters camera arrays by a list of allowed types and a distance limit, and reports whether the
 * accepted set changed since the last stored result. filter compares each new result with the list
 * it stored last time. It returns null when nothing changed, unless enabled forces a result.
 * setTypes must run before filter, because containsType iterates types directly and would throw on
 * null.
 */
package com.ellaza.android.manager.camera;

import com.ellaza.android.manager.SpeedCameraManager;
import com.ellaza.navi.CameraData;

import java.util.ArrayList;

public class CameraFilter {
	/**
	 * The last accepted list, compared element by element with each new result; it is replaced
	 * only when a new list is returned.
	 */
	private ArrayList<CameraData> cameras = new ArrayList<CameraData>();
	private int[] types = null;
	private int maxDistance = 0;
	
	private boolean enabled = false;
	
	public boolean containsType(int type) {
		boolean ret = false;
		for (int _t : types) {
			if (_t == type) {
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	public boolean isWithinDistance(int distance) {
		// Zero means no limit, and the bound is exclusive: with 600, a camera at 599 passes and
		// one at 600 is dropped.
		return (maxDistance == 0 || distance < maxDistance);
	}

	public ArrayList<CameraData> filter(CameraData[] input) {
		boolean same = true;
		ArrayList<CameraData> ret = new ArrayList<CameraData>();
		if (input != null) {
			for (int i = 0; i < input.length; i++) {
				CameraData camera = input[i];
				if (containsType(camera.type) && isWithinDistance(camera.distance)) {
					ret.add(camera);
					// Matches by position in ret, not by input index i. A rejected camera earlier
					// in the input therefore does not shift the comparison.
					if (ret.size() > cameras.size() || !SpeedCameraManager.isSameCamera(camera, cameras.get(ret.size() - 1))) {
						same = false;
					}
				}
			}
		}
		// Catches a shorter result: if three were stored and the new two match the first two, the
		// loop leaves same true and this sets it false.
		if (ret.size() < cameras.size()) {
			same = false;
		}
		// When forced or changed, the new list replaces the stored one and is returned; otherwise
		// null means unchanged.
		if (isEnabled() || !same) {
			cameras = ret;
		} else {
			ret = null;
		}
		return ret;
	}

	public int[] getTypes() {
		return types;
	}

	public void setTypes(int... types) {
		this.types = types;
	}

	public int getMaxDistance() {
		return maxDistance;
	}

	public void setMaxDistance(int maxDistance) {
		this.maxDistance = maxDistance;
	}

	/** 
     * 强制更新，即始终都能拿到过滤后的电子眼列表 
     * @return boolean 启用强制更新则返回true： <br>
     * 1. 有内容则返回取到的电子眼信息<br>
     * 2. 无内容则返回一个空对象<br>
     * 不启用强制更新则返回false： <br>
     * 1. 与上一次调用filter取得电子眼列表不同时，如果有内容则返回取到的电子眼信息，如果无内容则返回一个空对象<br>
     * 2. 与上一次调用filter取得电子眼列表相同，则始终返回null
     */
	private boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
