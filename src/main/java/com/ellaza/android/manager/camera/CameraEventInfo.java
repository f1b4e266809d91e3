/*
 * Event payload that carries a camera array and an integer type; ElectronicEyeHelper.onCameraEvent
 * passes the array to its CameraFilter.
 */
package com.ellaza.android.manager.camera;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.navi.CameraData;

/**
 *电子眼
 */
public class CameraEventInfo extends BaseEventInfo {

	private CameraData[] cameras = null;
	private int type;
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public CameraData[] getCameras() {
		return cameras;
	}
	public void setCameras(CameraData[] cameras) {
		this.cameras = cameras;
	}
}
