/*
 * Carries one electronic-eye update to the helpers: the road speed limit and the camera array,
 * which stays null unless a caller sets it.
 */
package com.ellaza.android.framework.navi;

import com.ellaza.android.mapbarmap.util.listener.EventInfoBase;
import com.ellaza.navi.CameraData;

public class ElectronicEyeEventInfo extends EventInfoBase {

	private int roadSpeedLimit;
	private CameraData[] cameraDatas = null;
	
	public ElectronicEyeEventInfo() {}

	public int getRoadSpeedLimit() {
		return roadSpeedLimit;
	}

	public void setRoadSpeedLimit(int roadSpeedLimit) {
		this.roadSpeedLimit = roadSpeedLimit;
	}

	public CameraData[] getCameraDatas() {
		return cameraDatas;
	}

	public void setCameraDatas(CameraData[] cameraDatas) {
		this.cameraDatas = cameraDatas;
	}

}
