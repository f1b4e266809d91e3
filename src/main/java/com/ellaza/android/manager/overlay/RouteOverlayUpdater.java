/*
 * Feeds route data from NaviDataManager2 and the NaviStatus flags into RouteOverlayManager.
 * refreshOverlay keeps the navigation routes in step: it clears them when not navigating, and
 * otherwise updates them with the route list and the current route id. The SmallMapManager
 * listener calls it only while the small map is shown. refreshNaviOverlay does the same for the
 * planned routes under NAVI_RELATED and picks single mode for walk navigation or when a
 * route-segment browse page is current.
 */
package com.ellaza.android.manager.overlay;

import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.manager.NaviDataManager2;
import com.ellaza.android.intermediate.map.SmallMapManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.route.RouteSegmentBrowseForWalkPage;
import com.ellaza.android.page.route.RouteSegmentBrowsePage;

/**
 * 路径overlay更新者：导航中且地图小图显示时更新导航路径；导航相关状态下更新规划路径
 */
public class RouteOverlayUpdater {

	private static final class InstanceHolder {
		private static final RouteOverlayUpdater INSTANCE = new RouteOverlayUpdater();
	}
	
	private RouteOverlayUpdater() {
		// mapState is ready here even though it is declared below, because field initialisers run
		// before the constructor body.
		mapState.addListener(mapListener);
	}
	
	public static RouteOverlayUpdater getInstance() {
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

	private RouteOverlayManager routeOverlayManager = RouteOverlayManager.getInstance();
	private NaviDataManager2 routeManager = NaviDataManager2.getInstance();

	public void refreshOverlay() {
		if (!NaviStatus.NAVIGATING.isActive()) {
			routeOverlayManager.clearNaviRoutes();
		} else if (routeManager.getRouteInfos() != null && routeManager.getCurrentRoute() != null) {
			routeOverlayManager
					.updateNaviRoutes(routeManager.getRouteInfos(), routeManager.getCurrentRoute().getRouteId());
		}
	}
	
	public void refreshNaviOverlay() {
		if (!NaviStatus.NAVI_RELATED.isActive()) {
			routeOverlayManager.clearRoutes();
		} else {
			// Compares exact classes, so subclasses of these pages do not turn on single mode.
			boolean singleMode = NaviStatus.NAVI_WALK.isActive()
					|| BackStackManager.getInstance().getCurrent().getClass() == RouteSegmentBrowsePage.class
					|| BackStackManager.getInstance().getCurrent().getClass() == RouteSegmentBrowseForWalkPage.class;
			// Missing data leaves the planned routes unchanged rather than clearing them.
			if (routeManager.getRouteInfos() != null && routeManager.getCurrentRoute() != null) {
				routeOverlayManager.updateRoutes(routeManager.getRouteInfos(),
						routeManager.getCurrentRoute().getRouteId(), singleMode);
			}
		}
	}
}
