/*
 * Implemented by viewers that show a map; callers read its visible map area provider and four
 * Point getters.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.graphics.Point;

import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;

/**
 * 显示地图的页面 viewer
 */
public interface MapPageViewer {
	/** 本页面可见地图区域 */
	ViewAlignmentShifter.RectProvider getMapRectProvider();

	void hideBottomMenu();

	Point getTop();

	Point getButton();

	Point getLeft();

	Point getRight();
}
