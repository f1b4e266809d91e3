/*
 * Opens an android.hardware.Camera by id, or picks the first back-facing camera when the id is
 * negative, falling back to camera 0 if none faces back.
 */
package com.ellaza.android.manager.camera2;

import android.annotation.SuppressLint;
import android.hardware.Camera;

public class CameraFactory {

	private CameraFactory() {
	}

	@SuppressLint("NewApi")
	public static Camera openCamera(int cameraId) {
		int numCameras = Camera.getNumberOfCameras();
		if (numCameras == 0) {
			return null;
		}
		boolean explicitRequest = cameraId >= 0;
		if (!explicitRequest) {
			// look for the first back-facing camera; ends at numCameras if none
			for (cameraId = 0; cameraId < numCameras; cameraId++) {
				Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
				Camera.getCameraInfo(cameraId, cameraInfo);
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					break;
				}
			}
		}
		Camera camera = null;
		// Example: with two cameras, id 5 gives null, while id -1 and only front cameras leaves
		// cameraId at 2 and opens camera 0.
		if (cameraId < numCameras) {
			camera = Camera.open(cameraId);
		} else {
			if (explicitRequest) {
				camera = null;
			}else{
				camera = Camera.open(0);
			}
		}
		return camera;
	}

	public static Camera openDefaultCamera() {
		return openCamera(-1);
	}

}
