/*
 * Drives RouteOverlayManager's start, end and POI markers from NaviDataManager2's current route.
 * refreshOverlay clears the small-map markers when not navigating; while navigating with the small
 * map shown, it shows them for the current route. The SmallMapManager listener calls it when the
 * small map is shown. refreshNaviOverlay always clears the big-map and POI markers first, then
 * redraws them under NAVI_RELATED and hides POIs during walk navigation.
 */
package com.ellaza.android.manager.overlay;

import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.intermediate.map.SmallMapManager;
import com.ellaza.android.manager.NaviDataManager2;
import com.ellaza.android.mapbarmap.util.listener.Listener;

/**
 * 步行覆盖物更新者：导航中且地图小图显示时更新小图；导航相关状态下显示路径
 */
public class WalkOverlayUpdater {
	
	private static final class InstanceHolder {
		private static final WalkOverlayUpdater INSTANCE = new WalkOverlayUpdater();
	}
	
	private WalkOverlayUpdater() {
		mapState.addListener(mapListener);
	}
	
	public static WalkOverlayUpdater getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private final SmallMapManager mapState = SmallMapManager.getInstance();
	private final Listener.SuccinctListener mapListener = new MapStateListener();

	private class MapStateListener implements Listener.SuccinctListener {
		@Override
		public void onEvent() {
			if (mapState.isSmallMapShown()) {
				refreshOverlay();
			}
		}
	}

	private RouteOverlayManager walkOverlayManager = RouteOverlayManager.getInstance();
	private NaviDataManager2 routeManager = NaviDataManager2.getInstance();

	public void refreshOverlay() {
		if (!NaviStatus.NAVIGATING.isActive()) {
			walkOverlayManager.clearSmallMap();
		} else if(mapState.isSmallMapShown()) {
			walkOverlayManager.showSmallMap(routeManager.getCurrentRoute());
		}
	}
	
	public void refreshNaviOverlay() {
		// Clearing resets selectedRoute, so the showRoute call below always rebuilds the markers.
		walkOverlayManager.clear();
		if (NaviStatus.NAVI_RELATED.isActive()) {
			walkOverlayManager.showRoute(routeManager.getCurrentRoute(), NaviStatus.NAVI_WALK.isActive());
		}
	}
}
