/*
 * Holds the route-planning state: the start, end and waypoint set, the routes from the last
 * calculation and the selected route. startNavigation() queues a RouteTask. Both the scheduler's
 * events and the session manager's reroute results pass through onRouteEvent(), which stores
 * completed routes and relays a NaviConfigEventInfo to listeners. During navigation, alternatives
 * the engine adds or removes are merged into the route array while the selection stays on the same
 * route, and setNavigating(true) hands that route to the session manager. Many public methods are
 * aliases that return the same field or call the same method.
 */
package com.ellaza.android.manager;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ellaza.android.bean.NaviConfig;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.manager.overlay.RouteOverlayUpdater;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 导航路线数据：当前的起终点途经点、算路得到的路线、选中的路线，以及算路过程。<br>
 * 算路通过 {@link RouteTaskScheduler} 排队进行，结果以 {@link NaviConfigEventInfo} 通知监听者。
 */
public class NaviDataManager2 {

	private static final class InstanceHolder {
		private static final NaviDataManager2 INSTANCE = new NaviDataManager2();
	}

	public static NaviDataManager2 getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/** 当前的起点、终点、途经点（首次使用时创建，RoutePoisInfo 创建时会取本类实例） */
	private RoutePoisInfo routePoisInfo;

	/** 算路得到的路线 */
	private RouteInfo2[] routes = new RouteInfo2[0];

	/** 选中路线的下标 */
	private int selectedIndex = 0;

	/** 是否在导航中 */
	private boolean navigating = false;

	/** 最近一次的算路任务（完成后不再在队列中） */
	private RouteTask routeTask;

	/**
	 * All three add methods register into this one container, so every listener receives every
	 * route event type.
	 */
	private WeakGenericListeners<NaviConfigEventInfo> listeners = new WeakGenericListeners<NaviConfigEventInfo>();

	/** 算路任务的监听 */
	private final Listener.GenericListener<RouteEventInfo> routeListener = new Listener.GenericListener<RouteEventInfo>() {
		@Override
		public void onEvent(RouteEventInfo eventInfo) {
			onRouteEvent(eventInfo, false);
		}
	};

	/** 偏航重算的监听 */
	private final Listener.GenericListener<RouteEventInfo> rerouteListener = new Listener.GenericListener<RouteEventInfo>() {
		@Override
		public void onEvent(RouteEventInfo eventInfo) {
			onRouteEvent(eventInfo, true);
		}
	};

	/**
	 * Reroute results arrive through this listener and are flagged, so onRouteEvent() can tell
	 * them apart from planned calculations.
	 */
	private NaviDataManager2() {
		NaviSessionManager.getInstance().addRouteResultListener(rerouteListener);
	}

	/*-------------------- 监听 ------------------- */

	@SuppressWarnings("unchecked")
	public void addListener(Listener.GenericListener listener) {
		listeners.add(listener);
	}

	public void addEventListener(Listener.GenericListener<NaviConfigEventInfo> listener) {
		listeners.add(listener);
	}

	public void addNaviRouteListener(Listener.GenericListener<NaviConfigEventInfo> listener) {
		listeners.add(listener);
	}

	private void notifyListeners(NaviRouteEventType type, @Nullable NaviConfig config) {
		NaviConfigEventInfo info = new NaviConfigEventInfo();
		info.setEvent(type);
		info.setConfig(config);
		listeners.conveyEvent(info);
	}

	/*-------------------- 起终点 ------------------- */

	/**
	 * 当前算路使用的起点、终点、途经点
	 */
	public RoutePoisInfo getRoutePoisInfo() {
		// Created lazily and kept until release() sets it to null; the next call after that builds
		// a new one.
		if (routePoisInfo == null) {
			routePoisInfo = new RoutePoisInfo();
		}
		return routePoisInfo;
	}

	public RoutePoisInfo getRoutePlanInfo() {
		return getRoutePoisInfo();
	}

	public RoutePoisInfo getRoutePlan() {
		return getRoutePoisInfo();
	}

	public RoutePoisInfo getRouteParams() {
		return getRoutePoisInfo();
	}

	public RoutePoisInfo getRouteName() {
		return getRoutePoisInfo();
	}

	public RoutePoisInfo getNaviStats() {
		return getRoutePoisInfo();
	}

	public RoutePoisInfo getSessionInfo() {
		return getRoutePoisInfo();
	}

	/*-------------------- 算路 ------------------- */

	/**
	 * 以当前的起终点途经点算路，算路完成后按 config 进行导航（config 为空时自动判断目标页面）。
	 */
	public void startNavigation(@Nullable NaviConfig config) {
		// Only the newest task is remembered, so isRoutingActive() and cancelRoute() refer to that
		// task alone.
		routeTask = new RouteTask(getRoutePoisInfo(), routeListener, config);
		RouteTaskScheduler.getInstance().addTask(routeTask);
	}

	/**
	 * 是否正在算路
	 */
	public boolean isRoutingActive() {
		return routeTask != null && routeTask.isQueued();
	}

	public boolean isExitConfirmPending() {
		return isRoutingActive();
	}

	/**
	 * 取消正在进行的算路
	 */
	public void cancelRoute() {
		if (routeTask != null) {
			routeTask.cancel();
		}
	}

	public void cancelRouting() {
		cancelRoute();
	}

	public void confirmExit() {
		cancelRoute();
	}

	private void onRouteEvent(RouteEventInfo eventInfo, boolean reroute) {
		if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
			Log.i(LogTag.ROUTE, " -->> , reroute = " + reroute + ", eventInfo = " + eventInfo);
		}
		switch (eventInfo.getEvent()) {
			case STARTED:
				// A reroute's start is not relayed, so listeners see a reroute only through its
				// RE_COMPLETE, FAIL or CANCEL event.
				if (!reroute) {
					notifyListeners(NaviRouteEventType.START, eventInfo.getNaviConfig());
				}
				break;
			case COMPLETE:
				// Routes are stored before notifying, so listeners that read getRoutes() or
				// getSelectedRoute() in the callback see the new result.
				setRoutes(eventInfo.getRoutes());
				notifyListeners(reroute ? NaviRouteEventType.RE_COMPLETE : NaviRouteEventType.COMPLETE,
						eventInfo.getNaviConfig());
				break;
			case FAILED:
				String tip = eventInfo.getTip();
				// The failure tip appears as a short toast only when it is non-empty; listeners
				// get FAIL either way.
				if (!TextUtils.isEmpty(tip)) {
					ToastUtil.showShort(tip);
				}
				notifyListeners(NaviRouteEventType.FAIL, eventInfo.getNaviConfig());
				break;
			case CANCELLED:
				notifyListeners(NaviRouteEventType.CANCEL, eventInfo.getNaviConfig());
				break;
			default:
				break;
		}
	}

	private void setRoutes(RouteInfo2[] newRoutes) {
		// A null result becomes an empty array so callers can iterate without checks. The old
		// selection survives only if it is still in range: with index 2 and a new result of two
		// routes, it resets to 0.
		routes = newRoutes == null ? new RouteInfo2[0] : newRoutes;
		if (selectedIndex < 0 || selectedIndex >= routes.length) {
			selectedIndex = 0;
		}
	}

	/*-------------------- 路线 ------------------- */

	/**
	 * 算路得到的全部路线（没有时为空数组）
	 */
	public RouteInfo2[] getRoutes() {
		return routes;
	}

	public RouteInfo2[] getRouteInfos() {
		return routes;
	}

	/**
	 * 导航中引擎新增的备选路线
	 */
	public void addRoute(RouteInfo2 route) {
		// A route whose id is already present is ignored. Otherwise the array grows by one, for
		// example from length 2 to 3, with the new route at index 2.
		for (RouteInfo2 r : routes) {
			if (r.getRouteId() == route.getRouteId()) {
				return;
			}
		}
		RouteInfo2[] newRoutes = Arrays.copyOf(routes, routes.length + 1);
		newRoutes[routes.length] = route;
		routes = newRoutes;
	}

	/**
	 * 导航中引擎移除的备选路线；选中的仍是原来那条路线
	 */
	public void removeRoute(RouteInfo2 route) {
		// The selected route is captured first and looked up again afterwards. With [A, B, C] and
		// C selected, removing B gives [A, C] and index 1. If the selected route itself is
		// removed, the index falls back to 0.
		RouteInfo2 selected = getSelectedRoute();
		ArrayList<RouteInfo2> remain = new ArrayList<RouteInfo2>();
		for (RouteInfo2 r : routes) {
			if (r.getRouteId() != route.getRouteId()) {
				remain.add(r);
			}
		}
		routes = remain.toArray(new RouteInfo2[remain.size()]);
		int index = remain.indexOf(selected);
		selectedIndex = index < 0 ? 0 : index;
	}

	/**
	 * 清除算路得到的路线
	 */
	public void clearRoutes() {
		routes = new RouteInfo2[0];
		selectedIndex = 0;
	}

	/**
	 * 选中的路线，没有路线时为空
	 */
	@Nullable
	public RouteInfo2 getSelectedRoute() {
		// Null when there are no routes or the index is past the end of the array.
		return routes.length > selectedIndex ? routes[selectedIndex] : null;
	}

	public RouteInfo2 getCurrentRoute() {
		return getSelectedRoute();
	}

	public RouteInfo2 getRouteInfo() {
		return getSelectedRoute();
	}

	public RouteInfo2 getRoute() {
		return getSelectedRoute();
	}

	/**
	 * 导航中正在使用的路线，不在导航中时为空
	 */
	public RouteInfo2 getCurrentNavi() {
		return navigating ? getSelectedRoute() : null;
	}

	public void selectRoute(int index) {
		selectedIndex = index;
	}

	public void setRouteIndex(int index) {
		selectedIndex = index;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public int getSelectedRouteIndex() {
		return selectedIndex;
	}

	public int getCurrentRouteIndex() {
		return selectedIndex;
	}

	public int getRouteIndex() {
		return selectedIndex;
	}

	/**
	 * 全部路线范围的中心点；没有路线时为终点
	 */
	public Point getCenterPoint() {
		// The Rect starts empty, and union() on an empty rect adopts the other rect, so the result
		// is the box around every route that has bounds. If no route has bounds, the end point is
		// returned instead, and that may be null.
		Rect all = new Rect();
		for (RouteInfo2 route : routes) {
			if (route.getBounds() != null) {
				all.union(route.getBounds());
			}
		}
		if (!all.isEmpty()) {
			return new Point(all.centerX(), all.centerY());
		}
		Poi end = getRoutePoisInfo().getEndPoi();
		return end == null ? null : end.getPoint();
	}

	/**
	 * 在地图上画出路线
	 */
	public void drawRoutes() {
		RouteOverlayUpdater.getInstance().refreshNaviOverlay();
	}

	/*-------------------- 导航 ------------------- */

	/**
	 * 导航状态改变：开始导航时，引擎采用选中的路线
	 */
	public void setNavigating(boolean navigating) {
		this.navigating = navigating;
		// Only the switch into navigation pushes the selected route to the engine; switching off
		// just changes what getCurrentNavi() returns.
		if (navigating) {
			applyNewRoute();
		}
	}

	/**
	 * 让引擎采用选中的路线进行导航（模拟导航时不播报）
	 */
	public void applyNewRoute() {
		RouteInfo2 route = getSelectedRoute();
		if (route != null) {
			// The session manager receives the route together with whether simulated navigation is
			// active.
			NaviSessionManager.getInstance().startNavi2(route.getRoute(), NaviStatus.SIMULATING.isActive());
		}
	}

	/**
	 * 离开路线规划页面：取消未完成的算路
	 */
	public void reset() {
		cancelRoute();
	}

	/**
	 * 释放路线数据：路线与起终点途经点都不留给下一次规划
	 */
	public void release() {
		// The task is cancelled first, then the routes and the point set are dropped, so nothing
		// from this plan carries into the next one.
		cancelRoute();
		clearRoutes();
		routePoisInfo = null;
	}
}
