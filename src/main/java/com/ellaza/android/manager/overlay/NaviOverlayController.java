/*
 * Keeps the destination line in step with navigation. A singleton listener subscribed in the
 * constructor receives each smooth navigation update. While actively navigating, it moves the
 * line's start to the current position and calls refresh. refresh removes the line for untracked
 * or walking navigation, and otherwise rebuilds it through addOverlay. showRoute loads both
 * endpoints from the current route info.
 */
package com.ellaza.android.manager.overlay;

import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.listener.SmoothNaviInfo;
import com.ellaza.android.manager.NaviDataManager2;
import com.ellaza.android.manager.NaviSessionManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;

public class NaviOverlayController {

    private final RouteNaviListener naviListener = new RouteNaviListener();
    private NaviSessionManager eventManager = NaviSessionManager.getInstance();
    private NaviDataManager2 routeManager = NaviDataManager2.getInstance();
    private DestinationLineManager destinationLineManager = DestinationLineManager.getInstance();

    private NaviOverlayController() {
        this.eventManager.addSmoothNaviListener(this.naviListener);
    }

    public static NaviOverlayController getInstance() {
        return NaviOverlayHolder.instance;
    }

    /**
     * Because addOverlay always removes and re-adds, each call outside untracked and walking
     * navigation rebuilds the line from the current endpoints.
     */
    public void refresh() {
        if (NaviStatus.UNTRACK_NAVI.isActive() || NaviStatus.NAVI_WALK.isActive()) {
            this.destinationLineManager.removeOverlay();
        } else {
            this.destinationLineManager.addOverlay();
        }
    }

    public void showRoute() {
        this.destinationLineManager.onRouteInfo(this.routeManager.getRouteInfo());
    }

    private class RouteNaviListener implements Listener.GenericListener<SmoothNaviInfo> {

        @Override
        public void onEvent(SmoothNaviInfo naviInfo) {
            onNaviInfo(naviInfo);
        }

        /**
         * Updates outside the navigating state are ignored, so the line's start stays where it
         * last was.
         */
        public void onNaviInfo(SmoothNaviInfo naviInfo) {
            if (NaviStatus.NAVIGATING.isActive()) {
                // The start is moved in place before refresh, so the rebuilt line starts at the
                // new position.
                NaviOverlayController.this.destinationLineManager.moveStartPoint(naviInfo.getPosition());
                NaviOverlayController.this.refresh();
            }
        }
    }

    private static final class NaviOverlayHolder {
        private static final NaviOverlayController instance = new NaviOverlayController();
    }
}
