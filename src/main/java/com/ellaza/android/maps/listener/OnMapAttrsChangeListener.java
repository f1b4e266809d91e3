/*
 * Callback contract only, with no logic: one method per map attribute plus a start and stop pair
 * for a change as a whole.
 */
package com.ellaza.android.maps.listener;

import android.graphics.PointF;

/**
 * 地图属性变化的监听：缩放、比例尺、旋转、俯仰、移动、大小、锁定及放大图的显示。
 */
public interface OnMapAttrsChangeListener {

	/** 地图开始变化（手势或动画） */
	void onChangeStart();

	/** 地图变化结束 */
	void onChangeStop();

	void onElevationChanged(float elevation);

	void onRotationChanged(float rotation);

	/**
	 * Unlike onMapZoomChanged, which takes a whole level, this reports a float zoom level together
	 * with a point.
	 */
	void onZoomChanged(float zoomLevel, PointF center);

	void onMoveChanged();

	void onMapZoomChanged(int zoomLevel);

	void onMapScaleChanged(int scale);

	void onMapSizeChanged(int width, int height);

	void onMapLockState(boolean locked);

	void onMapShowExpandView(boolean show);
}
