/*
 * Reads and writes the map's heading and elevation through the MapController it is given, rounding
 * the controller's values to whole degrees on read, so cameras sharing one controller see the same
 * values.
 */
package com.ellaza.android.maps;

/**
 * 地图视角：方向角（正北为0，顺时针）与俯仰角（90为正俯视）。数值保存在地图控制器中。
 */
public class Camera3D {

	private final MapController mController;

	public Camera3D(MapController controller) {
		mController = controller;
	}

	public int getHeading() {
		// Rounds to the nearest degree, so a stored heading of 45.5 reads back as 46.
		return Math.round(mController.getHeading());
	}

	public void setHeading(int heading) {
		mController.setHeading(heading);
	}

	public int getElevation() {
		return Math.round(mController.getElevation());
	}

	public void setElevation(int elevation) {
		mController.setElevation(elevation);
	}

	/**
	 * 是否3D视角（有旋转或倾斜）
	 */
	public boolean is3DView() {
		return mController.is3DView();
	}
}
