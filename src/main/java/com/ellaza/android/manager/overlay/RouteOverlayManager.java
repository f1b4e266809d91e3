/*
 * Manages route overlays: planned routes, navigation routes, start and end extension lines, turn
 * arrows built from route details, and start, end and numbered POI markers. updateRoutes and
 * updateNaviRoutes compare the incoming RouteInfo2 array with the current items by route id in
 * order. When they differ, every item is rebuilt; otherwise the items are only restyled for the
 * selected id and mode. Planned routes use addOverlay/removeOverlay, navigation routes use
 * addOverlayToMap/removeOverlayFromMap, and planned-route events go to listeners from addListener.
 * Extension lines and markers read shared fields (routeItems, selectedRoute, smallMapRoute) when
 * their marks are built, so those fields must be set first.
 */
package com.ellaza.android.manager.overlay;

import android.graphics.Color;
import android.graphics.Point;

import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.listener.PoiOverlayEvent;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.map.Annotation;
import com.ellaza.map.ArrowOverlay;
import com.ellaza.map.CalloutStyle;
import com.ellaza.map.IconOverlay;
import com.ellaza.map.PolylineOverlay;
import com.ellaza.map.RouteOverlay;
import com.ellaza.map.Vector2DF;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteDetailBrowser;
import com.ellaza.navi.RouteDetailItem;
import com.ellaza.navi.RoutePlan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 路径 overlay 管理，包括规划路径、导航路径、延长线及箭头。
 */
public class RouteOverlayManager {

	public static class InstanceHolder {
		private static final RouteOverlayManager INSTANCE = new RouteOverlayManager();
	}

	private RouteOverlayManager() {
	}

	public static RouteOverlayManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * 地图的覆盖物管理器
	 */
	private MapOverlayManager mapOverlayManager = MapOverlayManager.getInstance();

	private MapManager mapManager = MapManager.getInstance();

	private EndExtensionLineTask endLineTask;
	
	private StartExtensionLineTask startLineTask;
	/** 规划路径，单路径模式时只显示选中路径 */
	private ArrayList<RouteOverlayItem> routeItems = new ArrayList<RouteOverlayItem>();

	/**
	 * Navigation-route items are kept apart from routeItems, get no event listener and go through
	 * the map-level add and remove calls.
	 */
	private ArrayList<RouteOverlayItem> naviRouteItems = new ArrayList<RouteOverlayItem>();

	/**
	 * The selected route id last stored by updateRoutes; addRoute styles new items with it.
	 */
	private long routeId;
	
	/**
	 * The mode last stored by updateRoutes; updateNaviRoutes and addRoute reuse it and never set
	 * it.
	 */
	private boolean singleMode;

	/**
	 * One arrow per route-detail sub-item, in load order; selectArrow indexes into this list.
	 */
	private ArrayList<ArrowOverlay> arrowOverlays = new ArrayList<ArrowOverlay>();
	private WeakGenericListeners<PoiOverlayEvent> listeners = new WeakGenericListeners<PoiOverlayEvent>();

	/**
	 * The arrow shown once loading finishes; selectArrow writes it only while no arrows exist.
	 */
	int selectedIndex = 0;
	
	/**
	 * 更新规划路径
	 * 
	 * @param routeInfos
	 *            最新路径信息
	 */
	public void updateRoutes(RouteInfo2[] routeInfos, long routeId,
			boolean singleMode) {

		if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
			String routesStr = Arrays.toString(routeInfos);
			Log.i(LogTag.ROUTE, " -->> " + ", routeId = " + routeId
					+ ", singleMode = " + singleMode + ", routeInfos = "
					+ routesStr);
		}

		// Routes count as unchanged only when their ids match position by position. A change of
		// only the id or the mode restyles the existing items without adding them again.
		boolean routeChanged = !isSameRoutes(routeItems, routeInfos);
		if (routeChanged || this.routeId != routeId
				|| this.singleMode != singleMode) {
			this.routeId = routeId;
			this.singleMode = singleMode;
			if (!routeChanged) {
				for (RouteOverlayItem routeItem : routeItems) {
					updateRouteStyle(routeItem, routeId, singleMode);
				}
			} else {
				// 清除路径
				clearRoutes();
				
				// 添加路径
				for (int i = 0; i < routeInfos.length; i++) {
					RouteInfo2 routeInfo = routeInfos[i];
					RouteOverlayItem routeItem = new RouteOverlayItem(routeInfo);
					routeItem.setListener(routeListener);
					routeItem.setIndex(i);
					routeItems.add(routeItem);
					mapOverlayManager.addOverlay(routeItem);
					updateRouteStyle(routeItem, routeId, singleMode);
				}
				// Returning here skips the extension lines, whose createMark reads
				// routeItems.get(0).
				if (routeItems.isEmpty()) {
					return;
				}
				// Runs after every route is styled, so the route matching routeId ends with the
				// selected style and on top; hidden flags still follow routeId.
				for (RouteOverlayItem routeItem : routeItems) {
					if (routeItem.getOrigin().getRouteId() == routeId) {
						setRouteSelected(routeItem, true);
					}
				}
				// 显示延长线
				if(startLineTask != null) {
					mapOverlayManager.removeOverlay(startLineTask);
				}
				// Both lines are rebuilt from the first route whenever the route set changes; the
				// label string is only the mark's origin data.
				startLineTask = new StartExtensionLineTask("起点延长线");
				mapOverlayManager.addOverlay(startLineTask);
				if(endLineTask != null) {
					mapOverlayManager.removeOverlay(endLineTask);
				}
				endLineTask = new EndExtensionLineTask("终点延长线");
				mapOverlayManager.addOverlay(endLineTask);
			}
		}
	}

	/**
	 * 清除所有路径，包括延长线
	 */
	public void clearRoutes() {
		// Does nothing when there are no planned routes.
		if(routeItems.size() > 0) {
			/**  延长线*/
			mapOverlayManager.removeOverlay(startLineTask);
			startLineTask = null;
			mapOverlayManager.removeOverlay(endLineTask);
			endLineTask = null;
			for (RouteOverlayItem routeItem : routeItems) {
				mapOverlayManager.removeOverlay(routeItem);
			}
			routeItems.clear();
		}
	}

	/**
	 * Works like updateRoutes on naviRouteItems, but it styles with the given routeId together
	 * with the singleMode stored by updateRoutes, and it keeps no routeId of its own.
	 */
	public void updateNaviRoutes(RouteInfo2[] routeInfos, long routeId) {
		if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
			Log.d(LogTag.NAVI, " -->> " + ", this = " + this
					+ ", routeInfos = " + routeInfos.length);
		}
		if (!isSameRoutes(naviRouteItems, routeInfos)) {
			// 清除路径
			clearNaviRoutes();
			// 添加路径
			for (int i = 0; i < routeInfos.length; i++) {
				RouteInfo2 routeInfo = routeInfos[i];
				RouteOverlayItem routeItem = new RouteOverlayItem(routeInfo);
				routeItem.setIndex(i);
				naviRouteItems.add(routeItem);
				
				mapOverlayManager.addOverlayToMap(routeItem);
				updateRouteStyle(routeItem, routeId, singleMode);
			}
		} else {
			for (RouteOverlayItem routeItem : naviRouteItems) {
				updateRouteStyle(routeItem, routeId, singleMode);
			}
		}
	}

	public void clearNaviRoutes() {
		if(naviRouteItems.size() > 0) {
			for (RouteOverlayItem routeItem : naviRouteItems) {
				mapOverlayManager.removeOverlayFromMap(routeItem);
			}
			naviRouteItems.clear();
		}
	}

	/**
	 * Adds one route to both lists. The planned item gets the listener, takes the last index and
	 * is styled with the stored id and mode. The navigation item is added unstyled and keeps its
	 * default index 0.
	 */
	public void addRoute(RouteInfo2 routeInfo) {
		RouteOverlayItem routeItem = new RouteOverlayItem(routeInfo);
		routeItem.setListener(routeListener);
		routeItems.add(routeItem);
		mapOverlayManager.addOverlay(routeItem);
		routeItem.setIndex(routeItems.size() - 1);
		updateRouteStyle(routeItem, routeId, singleMode);

		RouteOverlayItem naviRouteItem = new RouteOverlayItem(routeInfo);
		naviRouteItems.add(naviRouteItem);
		mapOverlayManager.addOverlayToMap(naviRouteItem);
	}

	/**
	 * Removes every item with a matching route id from both lists and renumbers the rest 0, 1, …
	 * in list order. Example: ids A, B, C with B removed leave A at index 0 and C at index 1.
	 */
	public void removeRoute(RouteInfo2 routeInfo) {
		int index = 0;
		for (Iterator<RouteOverlayItem> iterator = routeItems.iterator(); iterator
				.hasNext();) {
			RouteOverlayItem overlay = iterator.next();
			if (overlay.getOrigin().getRouteId() == routeInfo.getRouteId()) {
				iterator.remove();
				mapOverlayManager.removeOverlay(overlay);
			} else {
				overlay.setIndex(index++);
			}
		}
		index = 0;
		for (Iterator<RouteOverlayItem> iterator = naviRouteItems.iterator(); iterator
				.hasNext();) {
			RouteOverlayItem overlay = iterator.next();
			if (overlay.getOrigin().getRouteId() == routeInfo.getRouteId()) {
				iterator.remove();
				mapOverlayManager.removeOverlayFromMap(overlay);
			} else {
				overlay.setIndex(index++);
			}
		}
	}

	/**
	 * Order matters: items [2,1] against infos [1,2] give false. Different lengths give false
	 * without any comparison, and two empty collections give true.
	 */
	private boolean isSameRoutes(ArrayList<RouteOverlayItem> routeItems,
			RouteInfo2[] routeInfos) {
		
		boolean result;
		int newIdsLen = routeInfos.length;
		if (newIdsLen == routeItems.size()) {
			boolean same = true;
			for (int i = 0; i < newIdsLen; ++i) {
				if (routeItems.get(i).getOrigin().getRouteId() != routeInfos[i]
						.getRouteId()) {
					same = false;
					break;
				}
			}
			result = same;
		} else {
			result = false;
		}
		if(Log.isLoggable(LogTag.ROUTE, Log.VERBOSE)) {
			Log.d(LogTag.ROUTE, " -->> " + ", result = " + result);
		}
		
		return result;
	}

	/**
	 * 更新指定路径的样式
	 * 
	 * @param routeItem
	 *            路径 overlay
	 * @param routeId
	 *            当前选中路径 id
	 * @param singleMode
	 *            true：单路径模式；false：多路径模式
	 */
	private void updateRouteStyle(RouteOverlayItem routeItem, long routeId,
			boolean singleMode) {
		boolean target = routeItem.getOrigin().getRouteId() == routeId;
		if(Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
			Log.i(LogTag.ROUTE, " -->> " + ", target = " + target);
		}
		// Styling and z level are set whether or not the item is hidden.
		setRouteSelected(routeItem, target);
		// In single mode only the selected route stays visible; in multi-route mode every route is
		// shown.
		if (singleMode) {
			routeItem.setHidden2(!target);
		} else {
			routeItem.setHidden2(false);
		}
	}

	/**
	 * 设置路径是否被选中
	 * 
	 * @param routeItem
	 *            路径 overlay
	 * @param selected
	 *            是否被选中路径
	 */
	private void setRouteSelected(RouteOverlayItem routeItem, boolean selected) {
		// A selected route is brought to the top and gets z level 27000, others get 26900. While
		// walk navigation is active both cases use the "walk" style class, so selection then shows
		// only in the z order.
		RouteOverlay routeOverlay = routeItem.getRouteOverlay();
		if (selected) {
			mapManager.getMapRenderer().bringOverlayToTop(routeOverlay);
			routeOverlay
					.selectStyleClass(NaviStatus.NAVI_WALK.isActive() ? "walk"
							: "DEFAULT");
			routeOverlay.setZLevel(27000);
		} else {
			routeOverlay
					.selectStyleClass(NaviStatus.NAVI_WALK.isActive() ? "walk"
							: "weaker");
			routeOverlay.setZLevel(26900);
		}
	}

	/**
	 * 加载箭头
	 * 
	 * @param routeInfo
	 *            RouteInfo2 选择路径的routeInfo
	 */
	public void loadArrowOverlays(RouteInfo2 routeInfo) {
		// Arrows load only once; clearArrows must empty the list before another route's arrows can
		// load.
		if (arrowOverlays == null || arrowOverlays.size() <= 0) {
			final RouteBase routeBase = routeInfo.getRouteBase();
			final RouteDetailBrowser browser = new RouteDetailBrowser(routeBase);
			browser.addRouteDetailBrowserLoadedListener(new RouteDetailBrowser.RouteDetailBrowserLoadedListener() {

				@Override
				public void onRouteDetailBrowserLoaded(int oldNum, int newNum,
						boolean hasMore) {
					// Each call rebuilds arrows from every loaded item (num), not only the range
					// from oldNum to newNum.
					int num = browser.getLoadedDetailItemNumber();
					if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
						Log.i(LogTag.ROUTE, " -->> " + ", this = " + this
								+ ", num = " + num + ", beforeLoadedNum = "
								+ oldNum + ", newLoadedNum = " + newNum
								+ ", mayHasMore = " + hasMore);
					}
					ArrayList<Point> arrowPointsList = new ArrayList<Point>();
					Point[] arrowPoints = null;
					// 根据detaiItem中获得的segment的序号切割routePoints画图
					for (int i = 0; i < num; i++) {
						RouteDetailItem item = browser.getDetailItemAtIndex(i);
						for (RouteDetailItem subItem : item.subRouteDescriptionItems) {
							// Each sub-item becomes one arrow from the fine points of segments
							// startSegIndex up to, but not including, endSegIndex. Example: 3 to 5
							// joins segments 3 and 4.
							for (int j = subItem.startSegIndex; j < subItem.endSegIndex; j++) {
								Point[] segmentPoints = routeBase
										.getSegmentFinePoints(j);
								arrowPointsList.addAll(Arrays
										.asList(segmentPoints));
							}
							arrowPoints = new Point[arrowPointsList.size()];
							arrowPointsList.toArray(arrowPoints);
							ArrowOverlay arrowOverlay = new ArrowOverlay(
									arrowPoints);
							styleArrow(arrowOverlay);
							arrowOverlays.add(arrowOverlay);
							mapManager.addOverlay(arrowOverlay);
							// Cleared so that the next sub-item starts a new point list.
							arrowPointsList.clear();
						}
					}
					// styleArrow creates every arrow hidden; only the stored selectedIndex is
					// shown, and none is shown if that index is out of range.
					if (selectedIndex < arrowOverlays.size()) {
						arrowOverlays.get(selectedIndex).setHidden(false);
					}

					// The browser is released by a task posted to the global handler, not inside
					// its own load callback.
					GlobalUtil.getHandler().post(new Runnable() {
						@Override
						public void run() {
							browser.release();
							if (Log.isLoggable(LogTag.ENGINE_RELEASE, Log.DEBUG)) {
								Log.i(LogTag.ENGINE_RELEASE, " -->> "
										+ ", this = " + this
										+ ", routeDetailBrowser.destroy");
							}
						}
					});
				};

			});
			// Results arrive through the listener registered above; up to 1000 detail items are
			// requested.
			browser.loadMore(1000);
		}
	}

	/**
	 * 箭头样式
	 * 
	 * @param arrowOverlay
	 *            箭头
	 */
	private void styleArrow(ArrowOverlay arrowOverlay) {
		// Width is fixed at OM19 here; no zoom listener changes it, unlike ArrowOverlayManager.
		arrowOverlay.setLayer(0);
		arrowOverlay.setWidth(LayoutUtils.getPxByDimens(R.dimen.OM19));
		arrowOverlay.setColor(LayoutUtils.getColorById(R.color.FC9));
		arrowOverlay.setHidden(true);
		arrowOverlay.setZLevel(1000000);

	}

	/**
	 * 清除箭头
	 */
	public void clearArrows() {
		// Emptying the list also resets the load guard in loadArrowOverlays, while selectedIndex
		// keeps its value.
		for (ArrowOverlay arrowOverlay : arrowOverlays) {
			mapManager.removeOverlay(arrowOverlay);
		}
		arrowOverlays.clear();
	}

	/**
	 * 选择箭头
	 * 
	 * @param index
	 *            当前显示页的索引
	 */
	public void selectArrow(int index) {
		// Hides only arrow 0 and the neighbours of the new index, then shows the index. Example
		// with 5 arrows and index 3: hides 0, 2 and 4, then shows 3. An index at or past the end
		// only hides the last arrow, and with no arrows the index is saved for loadArrowOverlays.
		if (arrowOverlays == null || arrowOverlays.size() == 0) {
			selectedIndex = index;
		} else if (index >= arrowOverlays.size()) {
			arrowOverlays.get(arrowOverlays.size() - 1).setHidden(true);
		} else {
			if (index != 0)
				arrowOverlays.get(0).setHidden(true);
			if (arrowOverlays.size() > 1) {
				if (index == 0)
					arrowOverlays.get(index + 1).setHidden(true);
				else if (index == arrowOverlays.size() - 1)
					arrowOverlays.get(index - 1).setHidden(true);
				else {
					arrowOverlays.get(index - 1).setHidden(true);
					arrowOverlays.get(index + 1).setHidden(true);
				}
			}
			arrowOverlays.get(index).setHidden(false);
		}
	}

	/**
	 * Only planned-route items register this listener; their events go on to the listeners added
	 * through addListener.
	 */
	private Listener.GenericListener<PoiOverlayEvent> routeListener = new Listener.GenericListener() {

		@Override
		public void onEvent(BaseEventInfo eventInfo) {
			dispatchEvent((PoiOverlayEvent) eventInfo);
		}

		void dispatchEvent(PoiOverlayEvent event) {
			if (listeners != null) {
				listeners.conveyEvent(event);
			}
		}

	};

	/**
	 * 路径 overlay 事件转发给此监听
	 * 
	 * @param overlayListener
	 */
	public void addListener(Listener.GenericListener<PoiOverlayEvent> overlayListener) {
		listeners.add(overlayListener);
	}

	/**
	 * 路径 overlay
	 */
	public static class RouteOverlayItem extends BaseMark<RouteInfo2> {

		/**
		 * Position in the owning list; updateRoutes, updateNaviRoutes, addRoute and removeRoute
		 * keep it current.
		 */
		private int index = 0;

		public RouteOverlayItem(RouteInfo2 t) {
			super(t);
		}

		@Override
		public void createMark() {
			RouteOverlay routeOverlay = new RouteOverlay(getOrigin().getRouteBase());
			getOrigin().getRouteBase().enableTmcColors(!NaviStatus.NAVI_WALK.isActive());
			routeOverlay.setStyleLoader(MapManager.getInstance().getRouteOverlayStyleLoader());
			routeOverlay.setClickable(true);
			routeOverlay.setLayer(0);
			routeOverlay.enableHighlighted(true);

			bindRouteOverlay(routeOverlay);
		}

		public void setIndex(int index) {
			this.index = index;
		}

		@Override
		public int getZLevel2() {
			return 26900;
		}

		public int getIndex() {
			return index;
		}
	}
	/**
	 * 起点延长线  overlay
	 */
	private class StartExtensionLineTask extends BaseMark<String> {

		public StartExtensionLineTask(String t) {
			super(t);
		}

		@Override
		public void createMark() {
			// Joins the first shape point of the first route in routeItems to the display position
			// of destination 0 in that route's plan.
			Point[] arrowPoints = new Point[2];
			RouteInfo2 routeInfo = routeItems.get(0).getOrigin();
			RouteBase routeBase = routeInfo.getRouteBase();
			Point firstShapePoint = routeBase.getFirstShapePoint();
			arrowPoints[0] = firstShapePoint;
			RoutePlan routePlan = routeInfo.getRoutePlan();
			Point displayPos = routePlan.getDestination(0).displayPos;
			arrowPoints[1] = displayPos;
			PolylineOverlay lineOverlay = new PolylineOverlay(arrowPoints, false);
			lineOverlay.setColor(Color.parseColor("#FF42A596"));
			lineOverlay.setStrokeStyle(5);
			// density comes from BaseMark; the width scales with it.
			lineOverlay.setWidth(2 * density);
			lineOverlay.setLayer(0);
			bindPolylineOverlay(lineOverlay);
		}

		@Override
		public int getZLevel2() {
			return 27100;
		}

	}
	/**
	 * 终点延长线 overlay
	 */
	private class EndExtensionLineTask extends BaseMark<String> {

		public EndExtensionLineTask(String t) {
			super(t);
		}

		@Override
		public void createMark() {
			// Joins the last shape point to the last destination of the plan. Example: with 3
			// destinations it uses index 2.
			Point[] arrowPoints = new Point[2];
			RouteInfo2 routeInfo = routeItems.get(0).getOrigin();
			RouteBase routeBase = routeInfo.getRouteBase();
			Point lastShapePoint = routeBase.getLastShapePoint();
			arrowPoints[0] = lastShapePoint;
			RoutePlan routePlan = routeInfo.getRoutePlan();
			Point displayPos = routePlan.getDestination(routePlan.getDestinationNum() - 1).displayPos;
			arrowPoints[1] = displayPos;
			PolylineOverlay lineOverlay = new PolylineOverlay(arrowPoints, false);
			lineOverlay.setColor(Color.parseColor("#FF42A596"));
			lineOverlay.setStrokeStyle(5);
			lineOverlay.setWidth(2 * density);
			lineOverlay.setLayer(0);
			bindPolylineOverlay(lineOverlay);
		}

		@Override
		public int getZLevel2() {
			return 27100;
		}

	}
	/**
	 * Returns the live list, not a copy, so changes made through it skip the overlay add and
	 * remove calls.
	 */
	public List<RouteOverlayItem> getRouteItems() {
		return routeItems;
	}
	// Start, end and POI markers of the selected route (big and small map).
	private MapOverlayManager mapInstance = MapOverlayManager.getInstance();
	
	/**
	 * Route whose big-map markers are shown; null after clear, so the next showRoute rebuilds
	 * them.
	 */
	private RouteInfo2 selectedRoute = null ;
	
	/**
	 * Route whose small-map markers are shown; null after clearSmallMap.
	 */
	private RouteInfo2 smallMapRoute = null ;
	
	private BigStartOverlay bigStartOverlay;			//大图起点
	private SmallStartOverlay smallStartOverlay;		//小图起点
	private BigEndOverlay bigEndOverlay;				//大图终点
	private SmallEndOverlay smallEndOverlay; 		//小图终点

	private ArrayList<PoiOverlay> poiOverlays = new ArrayList<RouteOverlayManager.PoiOverlay>();
	
	private WeakGenericListeners<PoiOverlayEvent> eventListeners = new WeakGenericListeners<PoiOverlayEvent>();

	/**
	 * Only CLICK events are handled: the clicked overlay's addMapListener runs first, then the
	 * event goes to the listeners from addPoiListener.
	 */
	private Listener.GenericListener<PoiOverlayEvent> eventListener = new Listener.GenericListener() {
		@Override
		public void onEvent(BaseEventInfo info) {
			handleEvent((PoiOverlayEvent)info);
		}
		public void handleEvent(PoiOverlayEvent event) {
			switch(event.getEvent()){
			case CLICK:
				event.getOverlay().addMapListener();
				eventListeners.conveyEvent(event);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 途经点等 POI 标注的点击事件转发给此监听
	 */
	public void addPoiListener(Listener.GenericListener<PoiOverlayEvent> listener) {
		eventListeners.add(listener);
	}

	/**
	 * Resetting smallMapRoute makes the next showSmallMap rebuild the markers even for the same
	 * route.
	 */
	public void clearSmallMap() {
		if(smallStartOverlay!=null) {
			mapInstance.removeOverlayFromMap(smallStartOverlay);
			smallStartOverlay = null;
		}
		if(smallEndOverlay!=null) {
			mapInstance.removeOverlayFromMap(smallEndOverlay);
			smallEndOverlay = null;
		}
		smallMapRoute = null ;
	}
	
	public void showSmallMap(RouteInfo2 route) {
		if(smallMapRoute==null || !smallMapRoute.isSameRoute(route, true)) {
			// Assigned before the markers are created or moved, because their createMark and
			// onDetach read this field.
			smallMapRoute = route ;
			
			if(smallStartOverlay == null) {
				smallStartOverlay = new SmallStartOverlay("小地图起点");
				mapInstance.addOverlayToMap(smallStartOverlay);
			}else {
				// An existing marker is reused: its onDetach override moves it to the new start
				// and unhides it.
				smallStartOverlay.onDetach();
			}
			
			if(smallEndOverlay == null) {
				smallEndOverlay = new SmallEndOverlay("小地图终点");
				mapInstance.addOverlayToMap(smallEndOverlay);
			}else {
				smallEndOverlay.onDetach();
			}
		}
	}
	
	
	/**
	 * Removes the big-map and POI markers and resets selectedRoute; the small-map markers are left
	 * untouched.
	 */
	public void clear(){
		if(bigStartOverlay!=null) {
			mapInstance.removeOverlay(bigStartOverlay);
			bigStartOverlay = null;
		}
		if(bigEndOverlay!=null) {
			mapInstance.removeOverlay(bigEndOverlay);
			bigEndOverlay = null;
		}
		for (PoiOverlay overlay : poiOverlays) {
			mapInstance.removeOverlay(overlay);
		}
		poiOverlays.clear();
		
		selectedRoute = null ;
	}
	
	public void showRoute(RouteInfo2 route, boolean hidePoi){
		final boolean DEBUG = Log.isLoggable(LogTag.ROUTE, Log.DEBUG);
		if (DEBUG) {
			Log.i(LogTag.ROUTE, " -->> , routeInfo = " + route);
		}
		
		// Passes false here where showSmallMap passes true, so the two comparisons can differ for
		// the same pair of routes.
		if(selectedRoute==null || !selectedRoute.isSameRoute(route, false)) {
			selectedRoute = route ;
			
			if(bigStartOverlay == null) {
				bigStartOverlay = new BigStartOverlay("大地图起点");
				mapInstance.addOverlay(bigStartOverlay);
			}else {
				bigStartOverlay.onDetach();
			}
			
			if(bigEndOverlay == null) {
				bigEndOverlay = new BigEndOverlay("大地图终点");
				mapInstance.addOverlay(bigEndOverlay);
			}else {
				bigEndOverlay.onDetach();
			}
			// POI markers are rebuilt on every route change, including removal of the old ones
			// when hidePoi is now true.
			for (PoiOverlay overlay : poiOverlays) {
				mapInstance.removeOverlay(overlay);
			}
			poiOverlays.clear();
			
			if(!hidePoi) {
				ArrayList<Poi> pois = route.getPois();
				// POIs are numbered from 1 in list order; for example the third POI gets the text
				// "3".
				for (int i = 0; pois.size()>0 && i<pois.size(); i++) {
					PoiOverlay overlay = new PoiOverlay(pois.get(i));
					overlay.setSelectIcon(2004, BaseMark.ANCHOR_NEAR_BOTTOM);
					overlay.setIconText2(String.valueOf(i+1));
					overlay.setListener(eventListener);
					poiOverlays.add(overlay);
					mapInstance.addOverlay(overlay);
				}
			}
		}
	}
	
	private class SmallStartOverlay extends BaseMark<String> {
		public SmallStartOverlay(String userData) {
			super(userData);
		}

		@Override
		public void createMark() {
			// The small-map start uses the navigation point at scale 0.2 × density; the big-map
			// start uses getPoint at 0.3 × density.
			IconOverlay mark = new IconOverlay("res/loc/start.png", true);
			mark.setScaleFactor(density * 0.2f);
			mark.setPosition(smallMapRoute.getStartPoint().getNaviPoint());
			mark.setLayer(3);
			bindIconOverlay(mark);
		}
		
		@Override
		public int getZLevel2() {
			return 27300 ;
		}
		
		@Override
		public void onDetach() {
			super.onDetach();
			
			// Runs the base detach first, then moves the kept marker to the current smallMapRoute
			// start and unhides it.
			setPosition2(smallMapRoute.getStartPoint().getNaviPoint());
			setHidden2(false);
		}
	}
	
	private class SmallEndOverlay extends BaseMark<String> {
		public SmallEndOverlay(String userData) {
			super(userData);
		}

		@Override
		public void createMark() {
			// Placed at the navigation point of the route end, with the callout title in white.
			Annotation a = new Annotation(27700, smallMapRoute.getEndPoint().getNaviPoint(), 2011, new Vector2DF(.2f, .9f));
			CalloutStyle cs = a.getCalloutStyle();
			cs.titleColor = Color.WHITE;
			cs.anchor.set(.1f, .9f);
			
			bindAnnotation(a);
		}
		
		@Override
		public int getZLevel2() {
			return 27700 ;
		}
		
		@Override
		public void onDetach() {
			super.onDetach();
			
			// Same reuse step as the small start marker, using the route's end point.
			setPosition2(smallMapRoute.getEndPoint().getNaviPoint());
			setHidden2(false);
		}
	}
	
	protected class BigStartOverlay extends BaseMark<String> {
		public BigStartOverlay(String userData) {
			super(userData);
		}

		@Override
		public void createMark() {
			IconOverlay mark = new IconOverlay("res/loc/start.png", true);
			mark.setScaleFactor(density * 0.3f);
			mark.setPosition(selectedRoute.getStartPoint().getPoint());
			mark.setLayer(3);
			bindIconOverlay(mark);
		}
		
		@Override
		public int getZLevel2() {
			return 27300 ;
		}
		
		@Override
		public void onDetach() {
			super.onDetach();
			
			// Moves the kept marker to selectedRoute's start point, then unhides it.
			setPosition2(selectedRoute.getStartPoint().getPoint());
			setHidden2(false);
		}
	}
	
	private class BigEndOverlay extends BaseMark<String> {
		public BigEndOverlay(String userData) {
			super(userData);
		}

		@Override
		public void createMark() {
			// Marked selected when created; onDetach later moves it to each new route's end.
			Annotation a = new Annotation(27700, selectedRoute.getEndPoint().getPoint(), 2002, new Vector2DF(.1f, .9f));
			a.setSelected(true);
			bindAnnotation(a);
		}
		
		@Override
		public int getZLevel2() {
			return 27700 ;
		}
		
		@Override
		public void onDetach() {
			super.onDetach();
			
			setPosition2(selectedRoute.getEndPoint().getPoint());
			setHidden2(false);
		}
	}
	
	private class PoiOverlay extends BaseMark<Poi> {
		public PoiOverlay(Poi userData) {
			super(userData);
		}

		@Override
		public void createMark() {
			// Centred on the POI's point; the number text set by showRoute is drawn at size 16.
			Annotation a = new Annotation(27700, getOrigin().getPoint(), 4008, BaseMark.ANCHOR_CENTER);
			a.setIconTextSize(16);
			bindAnnotation(a);
		}
		
		@Override
		public int getZLevel2() {
			return 27700 ;
		}
	}

}
