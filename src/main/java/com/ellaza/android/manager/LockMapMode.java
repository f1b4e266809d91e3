/*
 * Map lock modes: each constant decides, given the mode being left (from), whether the world
 * center, heading, elevation and zoom level must change, and records the target in static fields
 * shared by all constants. Each private setter compares its target with the live value from
 * MapCenterManager and stores it and returns true only when they differ. The package getters
 * therefore return the last recorded target, which matches the current decision only after the
 * matching needChange* returned true. The recommended zoom level is a separate static slot, -1
 * when unset, written by the zoom decisions and cleared by resetRecommendScale.
 */
package com.ellaza.android.manager;

import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.intermediate.map.MapCenterManager;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.mapdal.NdsPoint;

/**
 * 地图锁图模式.
 */
public enum LockMapMode {
	/**
	 * 非锁图状态.
	 */
	UNLOCK(false, false) {
		// An unlocked map never asks for any change, whatever mode it leaves, so all four
		// decisions return false and none of the shared targets is written.
		@Override
		boolean needChangeWorldCenter(LockMapMode from, NdsPoint worldCenter) {
			return false;
		}

		@Override
		boolean needChangeHeading(LockMapMode from, float heading) {
			return false;
		}

		@Override
		boolean needChangeElevation(LockMapMode from) {
			return false;
		}

		@Override
		boolean needChangeZoomLevel(LockMapMode from, float recommendZoomLevel) {
			return false;
		}

	},
	/**
	 * 锁中心点状态.
	 */
	LOCK(true, false) {

		// Recenters on every call, including a refresh within LOCK, whenever the given point
		// differs from the current map center.
		@Override
		boolean needChangeWorldCenter(LockMapMode from, NdsPoint worldCenter) {
			return setWorldCenter(worldCenter);
		}

		// Heading is reset to 0 only on entering LOCK from another mode that also locked the
		// center, or while isFrontNavi2 or isFrontElectronEye holds. Example: from UNLOCK with
		// neither flag set, the result is false and the heading is left as it is. From HEAD_UP_3D,
		// setHeading(0f) runs.
		@Override
		boolean needChangeHeading(LockMapMode from, float heading) {
			if (this != from
					&& (from.isLockWorldCenter()
							|| NaviStatusController.InstanceHolder.instance
									.isFrontNavi2() 
							|| NaviStatusController.InstanceHolder.instance
									.isFrontElectronEye())) {
				return setHeading(0f);
			}
			return false;
		}

		// Uses the same entry rule as the heading, but the extra conditions are the TRACK_NAVI and
		// TRACK_ELECTRON_EYE statuses. Elevation 90 is recorded only if the map is not already at
		// 90.
		@Override
		boolean needChangeElevation(LockMapMode from) {
			if (this != from && (from.isLockWorldCenter()
					|| NaviStatus.TRACK_NAVI.isActive()
					|| NaviStatus.TRACK_ELECTRON_EYE.isActive())) {
				return setElevation(90f);
			}
			return false;
		}

		// While tracking, a recommended level other than -1 is stored and reported as a change
		// without comparing it with the current zoom. With no recommendation, the saved navigation
		// zoom applies only when coming from UNLOCK.
		@Override
		boolean needChangeZoomLevel(LockMapMode from, float recommendZoomLevel) {
			if (NaviStatus.TRACK_NAVI.isActive()
					|| NaviStatus.TRACK_ELECTRON_EYE.isActive()) {
				if (-1 != recommendZoomLevel) {
					LockMapMode.recommendZoomLevel = recommendZoomLevel;
					return true;
				} else {
					return UNLOCK == from ? setZoomLevel(AppSettings.getNaviZoomLevel()) : false;
				}
			} else {
				// Outside tracking, only a switch from UNLOCK can change zoom. 13.01 is recorded
				// whenever it differs from the current zoom, but the result depends on the live
				// zoom. Example: at live zoom 10, the recommendation is cleared and false is
				// returned. At live zoom 5, true is returned.
				boolean changed = false;
				if (UNLOCK == from) {
					boolean zoomChanged = setZoomLevel(13.01f);
					if (mapCenterManager.getZoomLevel() > 7f) {
						LockMapMode.recommendZoomLevel = -1f;
					} else {
						changed = zoomChanged;
					}
				}
				return changed;
			}
		}

	},
	/**
	 * 3D地图跟随模式.
	 */
	HEAD_UP_3D(true, true) {
		// Same recentering rule as LOCK.
		@Override
		boolean needChangeWorldCenter(LockMapMode from, NdsPoint worldCenter) {
			return setWorldCenter(worldCenter);
		}

		// The heading follows the supplied value on every call, even within the same mode.
		@Override
		boolean needChangeHeading(LockMapMode from, float heading) {
			return setHeading(heading);
		}

		@Override
		boolean needChangeElevation(LockMapMode from) {
			// Elevation 0 is set only on entering from a different mode, so repeated refreshes in
			// this mode leave it alone.
			return this != from ? setElevation(0) : false;
		}

		// The tracking branch matches LOCK. Otherwise 13.01 is recorded on entry from any other
		// mode, with no lower-bound check on the live zoom.
		@Override
		boolean needChangeZoomLevel(LockMapMode from, float recommendZoomLevel) {
			boolean changed = false;
			if (NaviStatus.TRACK_NAVI.isActive()
					|| NaviStatus.TRACK_ELECTRON_EYE.isActive()) {
				if (-1 != recommendZoomLevel) {
					LockMapMode.recommendZoomLevel = recommendZoomLevel;
					changed = true;
				} else {
					changed = UNLOCK == from ? setZoomLevel(AppSettings.getNaviZoomLevel()) : false;
				}
			} else {
				changed = this != from ? setZoomLevel(13.01f) : false;
			}
			return changed;
		}

	},
	/**
	 * 2D锁图模式.
	 */
	HEAD_UP_2D(true, true) {
		// Same recentering rule as the other locking modes.
		@Override
		boolean needChangeWorldCenter(LockMapMode from, NdsPoint worldCenter) {
			return setWorldCenter(worldCenter);
		}

		@Override
		boolean needChangeHeading(LockMapMode from, float heading) {
			// Tracks the supplied heading on every call, as HEAD_UP_3D does.
			return setHeading(heading);
		}

		@Override
		boolean needChangeElevation(LockMapMode from) {
			// Differs from HEAD_UP_3D only in using elevation 90 instead of 0 on entry.
			return this != from ? setElevation(90f) : false;
		}

		@Override
		boolean needChangeZoomLevel(LockMapMode from, float recommendZoomLevel) {
			// Same zoom rule as HEAD_UP_3D.
			boolean changed = false;
			if (NaviStatus.TRACK_NAVI.isActive()
					|| NaviStatus.TRACK_ELECTRON_EYE.isActive()) {
				if (-1 != recommendZoomLevel) {
					LockMapMode.recommendZoomLevel = recommendZoomLevel;
					changed = true;
				} else {
					changed = UNLOCK == from ? setZoomLevel(AppSettings.getNaviZoomLevel()) : false;
				}
			} else {
				changed = this != from ? setZoomLevel(13.01f) : false;
			}
			return changed;
		}

	};

	/**
	 * Per-constant flag: LOCK, HEAD_UP_3D and HEAD_UP_2D set it. LOCK's heading and elevation
	 * rules check it on the mode being left.
	 */
	private boolean lockWorldCenter;
	/**
	 * Set only for the two head-up modes.
	 */
	private boolean lockHeading;
	/**
	 * These targets are static, so switching constants keeps the last recorded values. Before a
	 * setter first runs, worldCenter is null and the floats are 0.
	 */
	private static NdsPoint worldCenter;
	private static float heading;
	private static float elevation;
	private static float zoomLevel;
	/**
	 * -1 means no recommended zoom. The tracking zoom rules test for exactly this value.
	 */
	private static float recommendZoomLevel = -1;
	/**
	 * Source of the live center, heading, elevation and zoom that every setter compares against.
	 */
	private static final MapCenterManager mapCenterManager = MapCenterManager.getInstance();

	private LockMapMode(boolean lockWorldCenter, boolean lockHeading) {
		this.lockWorldCenter = lockWorldCenter;
		this.lockHeading = lockHeading;
	}

	/**
	 * In each decision, from is the previous mode. Passing the same constant means a refresh
	 * within the current mode.
	 */
	abstract boolean needChangeWorldCenter(LockMapMode from, NdsPoint worldCenter);

	abstract boolean needChangeHeading(LockMapMode from, float heading);

	abstract boolean needChangeElevation(LockMapMode from);

	abstract boolean needChangeZoomLevel(LockMapMode from, float recommendZoomLevel);

	static NdsPoint getWorldCenter() {
		return worldCenter;
	}

	/**
	 * Uses equals on the live center, so a point equal in value to the current center counts as no
	 * change.
	 */
	private static boolean setWorldCenter(NdsPoint worldCenter) {
		boolean changed = false;
		if (!mapCenterManager.getWorldCenter().equals(worldCenter)) {
			LockMapMode.worldCenter = worldCenter;
			changed = true;
		}
		return changed;
	}

	static float getHeading() {
		return heading;
	}

	/**
	 * Exact float comparison: any difference, however small, counts as a change.
	 */
	private static boolean setHeading(float heading) {
		boolean changed = false;
		if (mapCenterManager.getHeading() != heading) {
			LockMapMode.heading = heading;
			changed = true;
		}
		return changed;
	}

	static float getElevation() {
		return elevation;
	}

	private static boolean setElevation(float elevation) {
		boolean changed = false;
		if (mapCenterManager.getElevation() != elevation) {
			LockMapMode.elevation = elevation;
			changed = true;
		}
		return changed;
	}

	static float getZoomLevel() {
		return zoomLevel;
	}

	/**
	 * Exact float comparison against the live zoom. The target is recorded only when it differs.
	 */
	private static boolean setZoomLevel(float scale) {
		boolean changed = false;
		if (mapCenterManager.getZoomLevel() != scale) {
			LockMapMode.zoomLevel = scale;
			changed = true;
		}
		return changed;
	}

	static float getRecommendZoomLevel() {
		return recommendZoomLevel;
	}

	/**
	 * Returns to the -1 "no recommendation" state, so the next tracking zoom decision falls back
	 * to the saved navigation zoom.
	 */
	static void resetRecommendScale() {
		recommendZoomLevel = -1;
	}

	/**
	 * 判断是否锁世界中心点.
	 * @return 是而返回{@code true}否则返回{@code false}.
	 */
	public boolean isLockWorldCenter() {
		return lockWorldCenter;
	}

	/**
	 * 判断是否锁方向.
	 * @return 是而返回{@code true}否则返回{@code false}.
	 */
	public boolean isLockHeading() {
		return lockHeading;
	}

}
