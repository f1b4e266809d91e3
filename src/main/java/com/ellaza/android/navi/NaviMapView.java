/*
 * Extends the map view with a navigation controller bound to this view and created the first time
 * anything asks for it. The route, map-mode and lock methods all forward to that controller or to
 * its UI controller, so the first call to any of them creates the controller. The small-map switch
 * only records a flag and requests a render.
 */
package com.ellaza.android.navi;

import android.content.Context;
import android.util.AttributeSet;

import com.ellaza.android.framework.navi.ui.MNaviUiController;
import com.ellaza.android.maps.MMapView;

/**
 * 导航地图：在 MMapView 之上提供导航控制器、车标与路线的显示，以及小地图的显示开关。
 */
public class NaviMapView extends MMapView {

	private NaviController naviController;

	private boolean smallViewVisible;

	public NaviMapView(Context context) {
		super(context);
	}

	public NaviMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 导航控制器，首次取用时创建
	 */
	public synchronized NaviController getNaviController() {
		// synchronized, so two threads calling at once share one controller and do not each create
		// their own.
		if (naviController == null) {
			naviController = new NaviController(getContext(), this);
		}
		return naviController;
	}

	/**
	 * 车标、箭头与路线的显示控制
	 */
	public MNaviUiController getUiController() {
		return getNaviController().getUiController();
	}

	public void showCurrentRoute() {
		getUiController().showCurrentRoute();
	}

	public void showAllRoutes(int curRouteIndex) {
		getUiController().showAllRoutes(curRouteIndex);
	}

	/**
	 * 地图操作方式（0 跟随车标，1 浏览）
	 */
	public int getMapOperationType() {
		return getUiController().getMapOperationType();
	}

	public void setMapOperationType(int type) {
		// Writes through the navigation controller, while the getter reads from its UI controller.
		getNaviController().setMapOperationType(type);
	}

	public void doLockMap(boolean isLock) {
		getUiController().doLockMap(isLock);
	}

	/**
	 * 小地图是否显示
	 */
	public void setSmallViewVisiable(boolean visible) {
		smallViewVisible = visible;
		requestRender();
	}
}
