// Stand-in for the navigation engine's CameraSystem: it has no cameras ahead; user-added cameras are kept in memory, and can be added only once the camera-data package (cn/cmr) is installed.
package com.ellaza.navi;

import com.ellaza.mapdal.OfflineData;

import java.util.ArrayList;
import java.util.List;

public class CameraSystem {
	private static final List<UserCameraData> sUserCameras = new ArrayList<UserCameraData>();
	private static int sNextId = 1;
	private static boolean sVoice = true;
	private static int sFilterMode;

	/** 0 when added, 1 without camera data. */
	public static synchronized int addUserCamera(UserCameraData camera) {
		if (!OfflineData.isInstalled("cn/cmr")) {
			return 1;
		}
		camera.id = sNextId++;
		sUserCameras.add(camera);
		return 0;
	}

	/** 0 when replaced, -1 for no such camera. */
	public static synchronized int replaceUserCamera(int index, UserCameraData camera) {
		if (index < 0 || index >= sUserCameras.size()) {
			return -1;
		}
		camera.id = sUserCameras.get(index).id;
		sUserCameras.set(index, camera);
		return 0;
	}

	public static synchronized boolean removeUserCamera(int index) {
		if (index < 0 || index >= sUserCameras.size()) {
			return false;
		}
		sUserCameras.remove(index);
		return true;
	}

	public static synchronized boolean removeUserCameraById(int id) {
		for (int i = 0; i < sUserCameras.size(); i++) {
			if (sUserCameras.get(i).id == id) {
				sUserCameras.remove(i);
				return true;
			}
		}
		return false;
	}

	public static synchronized int getUserCameraNum() {
		return sUserCameras.size();
	}

	public static synchronized UserCameraData getUserCamera(int index) {
		return index >= 0 && index < sUserCameras.size() ? sUserCameras.get(index) : null;
	}

	public static synchronized UserCameraData[] getUserCameras(int start, int count) {
		int from = Math.max(0, start);
		int to = Math.min(sUserCameras.size(), from + Math.max(0, count));
		return sUserCameras.subList(from, Math.max(from, to)).toArray(new UserCameraData[0]);
	}

	public static void saveUserCamera2File() {
	}

	public static CameraData[] getCameras() {
		return new CameraData[0];
	}

	public static int getSpeedingWarningCount() {
		return 0;
	}

	public static void enableVoice(boolean enable) {
		sVoice = enable;
	}

	public static void setFilter(int[] types, boolean enable) {
	}

	public static void setFilterMode(int mode) {
		sFilterMode = mode;
	}
}
