/*
 * Wraps the shared map centre, map, lock and location managers behind one lazily created instance
 * that pages use to read and change zoom, tilt, heading, centre and lock mode. The constructor
 * registers listeners on the map and lock managers, and each change they receive is turned into an
 * event id sent through EventManager. Map moves also trigger the reducers that look up the centre
 * point's POI and city. Click zooms keep their target level in pendingZoom until a zoom from
 * another source ends. compassSwitch steps the lock mode through a cycle that depends on the
 * navigation status flags, then records the result for the front navigation or ElectronEye view.
 */
package com.ellaza.android.controller;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import com.ellaza.android.intermediate.aspect.AspectAnnotation;
import com.ellaza.android.intermediate.map.MapCenterManager;
import com.ellaza.android.intermediate.map.MapChangeEvent;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.listener.MapAnimEvent;
import com.ellaza.android.manager.LocationManager2;
import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.manager.MapChangeSource;
import com.ellaza.android.manager.MapLockManager;
import com.ellaza.android.manager.NaviDataManager2;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.reducer.LastFrequencyReducer;
import com.ellaza.android.page.MapLocationPage;
import com.ellaza.android.page.electron.ElectronEyeAddPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.PoiCity;
import com.ellaza.android.query.controller.CityManager;
import com.ellaza.android.query.geocode.ReverseGeocodeListener;
import com.ellaza.android.query.geocode.ReverseGeocodeResult;
import com.ellaza.android.query.geocode.ReverseGeocoder2;
import com.ellaza.android.viewer.navi.NaviCenterViewer;
import com.ellaza.map.MapState;
import com.ellaza.mapdal.PointD;
import com.umeng.social.UMengAnalysis;

/**
 * <p>
 * 该类为本项目主显示控制类。
 * </p>
 */
@AspectAnnotation
public class MapController {
	
	/**
	 * mapView是个MapCenterManager对象,可以用来控制地图
	 * 例如:放大,缩小等
	 */
	final MapCenterManager mapView = MapCenterManager.getInstance();
	
	private MapManager mapManager = MapManager.getInstance();
	private MapLockManager lockMapManager = MapLockManager.getInstance();
	
	/**
	 * 所有界面地图中间的兴趣点
	 * poi
	 */
	private Poi choicePoi;
	
	
	private LocationManager2 locationManager = LocationManager2.getInstance();
	
	
	/*
	 * 私有化构造函数，单例模式
	 */
	private MapController() {
		// Field initializers run before a constructor body wherever they appear in the class, so
		// the listener fields declared below are already set when they are registered here.
		mapView.addElevationListener(elevationListener);
		mapView.addRotationListener(rotationListener);
		mapView.addZoomListener(zoomListener);
		mapView.addMapMoveListener(mapMoveListener);
		lockMapManager.addLockListener(lockModeListener);
	}
	
	
	
	
	/**
	 * 监视地图移动事件。
	 */
	private Listener.GenericListener<MapChangeEvent> mapMoveListener = new Listener.GenericListener<MapChangeEvent>() {
		@Override
		public void onEvent(final MapChangeEvent h1) {
			// The reverse geocode for the centre POI is triggered only on the two location-picking
			// pages; the city lookup below is triggered on every move.
			BasePage current = BackStackManager.getInstance().getCurrent();
			if (current instanceof MapLocationPage || current instanceof ElectronEyeAddPage) {
				// Map moves on other pages do not touch choicePoi, so it keeps the last value
				// found.
				searchReducer.highFrequency();
			}
			cityReducer.highFrequency();
			// Only moves whose source includes HAND_MAP are broadcast as a manual move, so centre
			// changes from other sources do not send this event.
			if (h1.hasSource(MapChangeSource.HAND_MAP)) {
				EventManager.getInstance().sendToCycle(R.id.event_map_man_move_change);
			}
		}
	};

	/**
	 * 根据地图中心的改变查询中心点POI
	 */
	private LastFrequencyReducer searchReducer = new LastFrequencyReducer(500) {
		@Override
		public void lowFrequency() {
			// Runs when the reducer calls lowFrequency after map moves have called highFrequency.
			// Both callbacks below store the POI and then go through updateChoicePoi, so
			// getChoicePoi and the success event stay in step.
			ReverseGeocoder2.reverseGeocode(getMapCenter(), new ReverseGeocodeListener() {

				@Override
				public void onResult(ReverseGeocodeResult result) {
					choicePoi = result.getPoi();
					updateChoicePoi();
				}

				@Override
				public void onPoi(Poi poi) {
					choicePoi = poi;
					updateChoicePoi();
				}
				// Measures from the car position given by locationManager to the chosen POI, using
				// calculateDirection for direction and the CN unit for the formatted distance. The
				// success event is sent only after both values are set on choicePoi.
				public void updateChoicePoi() {
					Point carPoint = new Point();
					GISUtils.locationToPoint(locationManager.getLocation(), carPoint);
					choicePoi.setDirection(GISUtils.calculateDirection(carPoint, choicePoi.getPoint()));
					choicePoi.setDistance(GISUtils.formatDistance(GISUtils.calculateDistance(carPoint, choicePoi.getPoint()),
							GISUtils.DistanceUnit.CN));
					EventManager.getInstance().sendToCycle(R.id.event_map_choice_success);
				}
			});
		}
	};

	/**
	 * 根据地图中心的改变更新中心点所在城市
	 */
	private LastFrequencyReducer cityReducer = new LastFrequencyReducer(500) {
		@Override
		protected void lowFrequency() {
			try {
				// Reads the centre through the singleton rather than through this; the city found
				// becomes the search controller's last city.
				SearchController.InstanceHolder.instance.setLastCity(CityManager.getInstance().getCity(SingletonHolder.instance.getMapCenter()));
			} catch (CityManager.CityNoExistException e1) {
				// A centre with no known city clears the last city to null instead of leaving the
				// previous one.
				e1.printStackTrace();
				SearchController.InstanceHolder.instance.setLastCity((PoiCity) null);
			}
		}
	};

	/**
	 * 获得当前地图的缩放等级。
	 * 
	 * @return 当前地图的缩放等级。
	 */
	public float getZoomLevel() {
		return mapView.getZoomLevel();
	}

	/**
	 * 判断是否处于手动缩放范围外。
	 * 
	 * @return 当处于手动缩放范围外时，返回true，否则返回false。
	 */
	public boolean isOutOfStandardZoom() {
		float zoom = getZoomLevel();
		// Only levels in [15, 16) count as standard: 15.5 gives false, while 14.9 and 16.0 give
		// true.
		return zoom < 15 || zoom >= 16;
	}

	/**
	 * 获得主地图的尺寸。
	 * 
	 * @return 地图尺寸{x,y}
	 */
	public int[] getMapSize() {
		// Returns {width, height} of the main map view, read through two calls to getMainMapView.
		return new int[] { mapManager.getMainMapView().getWidth(), mapManager.getMainMapView().getHeight() };
	}

	/**
	 * @return 返回选点模式下当前位置的Poi
	 */
	public Poi getChoicePoi() {
		return choicePoi;
	}

	/**
	 * 获取当前地图3D倾斜角度。
	 * 
	 * @return 当前地图倾斜角度。范围：[0-90]
	 */
	public float getElevation() {
		return mapView.getElevation();
	}
	
	/**
	 * 设置地图倾斜角度。
	 * 
	 * @param elevation
	 *            3D倾斜角度。范围：[0-90]
	 */
	public void setElevation(float elevation) {
		// Forwards only when the value differs, so repeating the current elevation makes no call
		// on mapView; setMapZoomLevel, setHeading and setMapCenter follow the same rule.
		if (elevation != mapView.getElevation()) {
			mapView.setElevation(elevation);
		}
	}

	/**
	 * 设置地图初始化时是否自动Lock到我的位置。
	 * 
	 * @param autoLock
	 *            地图初始化时是否自动Lock： true：自动Lock,false:不自动Lock
	 */
	public void setAutoLockAtFirstLocation(boolean autoLock) {
		lockMapManager.setAutoLock(autoLock);
	}

	/**
	 * 将指定的缩放等级转换为对应的数值。
	 * 
	 * @param zoomLevel
	 *            缩放等级。
	 * @return 缩放等级对应的数值。
	 */
	public int zoomToLevel(float zoomLevel) {
		return mapManager.getScaleMeters(zoomLevel);
	}

	/**
	 * 获得指定缩放等级的字符串表示。
	 * 
	 * @param zoomLevel
	 *            缩放等级。
	 * @return 返回缩放等级的字符串表示。
	 */
	public String getScaleText(float zoomLevel) {
		return mapManager.getDistanceText(zoomLevel);
	}

	/**
	 * 判断放大到最大范围。
	 * 
	 * @return 如果放大到最大范围则返回true，否则返回false。
	 */
	public boolean isAtMaxZoom() {
		return getZoomLevel() >= mapView.getMaxZoomLevel();
	}

	/**
	 * 判断缩小到最小范围。
	 * 
	 * @return 如果缩小到最小范围则返回true，否则返回false。
	 */
	public boolean isAtMinZoom() {
		return getZoomLevel() == mapView.getMinZoomLevel();
	}

	/**
	 * 地图缩放适应设定的区域。
	 * 
	 * @param rect
	 *            适应的矩形区域，通过像素坐标表示。
	 */
	public void fitWorldArea(Rect rect) {
		mapView.fitWorldArea(rect);
	}

	/**
	 * 执行地图动画。
	 * 
	 * @param listener
	 *            动画变化广播接听器。
	 */
	public void doAnimations(Listener.GenericListener<MapAnimEvent> listener) {
		mapView.doAnimations(listener);
	}

	/**
	 * 获取当前地图的状态。
	 * 
	 * @return 当前地图的状态。
	 */
	public MapState getMapState() {
		return mapManager.getMapState();
	}

	/**
	 * 设置当前地图状态。
	 * 
	 * @param mapState
	 *            地图状态。
	 */
	public void setMapState(MapState mapState) {
		mapManager.setMapState(mapState);
	}

	/**
	 * 设置当前的地图缩放等级。
	 * 
	 * @param zoomLevel
	 *            缩放等级。
	 */
	public void setMapZoomLevel(float zoomLevel) {
		if (zoomLevel != getZoomLevel()) {
			mapView.setZoomLevel(zoomLevel);
		}
	}

	/**
	 * 换算像素距离。
	 * 
	 * @param pixels
	 *            屏幕上的像素距离。
	 * @return 换算后的距离。
	 */
	public int pixelsToMeters(int pixels) {
		return mapManager.convertMeterToPixel(pixels);
	}

	/**
	 * 获取地图的最大缩放等级。
	 * 
	 * @return 最大缩放等级。
	 */
	public float getHeading() {
		return mapView.getMaxZoomLevel();
	}

	/**
	 * 获取地图的最小缩放等级。
	 * 
	 * @return 最小缩放等级。
	 */
	public float getMinZoomLevel() {
		return mapView.getMinZoomLevel();
	}

	/**
	 * 对当前地图开启/关闭交通流量。
	 * 
	 * @param enable
	 *            True:开启地图交通流量,False:关闭地图交通流量
	 */
	public void enableTraffic(boolean enable) {
		mapManager.setTmcEnabled(enable);
	}

	/**
	 * 设置主地图显示的偏离中心的比例。
	 * 
	 * @param ratioRightToCenter
	 * @param ratioBelowCenter
	 * 
	 */
	public void setOffCenterRatio(float ratioRightToCenter, float ratioBelowCenter) {
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.ds(LogTag.MAP, " -->> , ratioRightToCenter = " + ratioRightToCenter + ", ratioBelowCenter = " + ratioBelowCenter);
		}
		mapView.setOffCenterRatio(ratioRightToCenter, ratioBelowCenter);
	}

	/**
	 * 判断地图是否准备好。
	 * 
	 * @return 当地图准备好的时候返回true，否则返回false。
	 */
	public boolean isMapReady() {
		return mapManager.isRendererReady();
	}

	/**
	 * 关闭3D全息罗盘。
	 */
	public void disEnableCompass3D() {
		mapManager.disableCompassMode();
	}

	/**
	 * 获得当前中心点坐标。
	 * 
	 * @return 当前地图中心点坐标。
	 */
	public Point getMapCenter() {
		return mapView.getCenter().toPoint();
	}

	/**
	 * 设置地图中心点。将地图中心点移动到指定的位置上。
	 * 
	 * @param center
	 */
	public void setMapCenter(Point center) {
		Point currentCenter = mapView.getCenter().toPoint();
		if (currentCenter.x != center.x || currentCenter.y != center.y) {
			mapView.setCenter(center);
		}
	}

	/**
	 * 切换窗口至路线态
	 */
	public void highlightRoute() {
		// Unlocks and sets elevation 90 and heading 0, the same pair compassSwitch uses for
		// north-up, before fitting all routes into view.
		lockMapMode(LockMapMode.UNLOCK);
		setElevation(90f);
		setHeading(0f);
		
		RouteInfo2[] routes = NaviDataManager2.getInstance().getRoutes();
		// Android's Rect.union copies the first non-empty bounds into an empty rect, so starting
		// empty yields the box around every route; with no routes it stays empty.
		Rect all = new Rect();
		for (RouteInfo2 routeInfo : routes) {
			all.union(routeInfo.getBounds());
		}
		// The current page's viewer must be a NaviCenterViewer or the cast throws; the routes' box
		// is fitted into that viewer's visible rect.
		fitWorldAreaToRect(all, ((NaviCenterViewer)BackStackManager.getInstance().getCurrent().getViewer()).getVisibleRect());
	}

	/**
	 * 地图车锁模式
	 * 
	 * @param mode
	 *            锁车模式
	 */
	public void lockMapMode(LockMapMode mode) {
		// Defaults showPanel to true; see the two-argument overload.
		lockMapMode(mode, true);
	}

	/**
	 * 重设地图可视区域自适应
	 * 
	 * @param mapArea
	 *            原始有效的中心地图区域Area
	 * @param fitToRect
	 *            目标要适应的矩形区域
	 */
	public void fitWorldAreaToRect(Rect mapArea, Rect fitToRect) {
		mapView.fitWorldAreaToRect(mapArea, fitToRect);
	}

	/**
	 * 设置锁车模式
	 * 
	 * @param mode
	 * @param showPanel
	 */
	public void lockMapMode(LockMapMode mode, boolean showPanel) {
		// With showPanel false, the annotation panel's operation is switched off only for the
		// duration of setLockMode, then set back to true afterwards whatever it was before.
		if(!showPanel){
			AnnotationPanelController.InstanceHolder.instance.setOperation(false);
		}
		lockMapManager.setLockMode(mode);
		if(!showPanel){
			AnnotationPanelController.InstanceHolder.instance.setOperation(true);
		}
	}

	/**
	 * 获得当前罗盘指向角度。
	 * 
	 * @return 当前罗盘指向角度。
	 */
	public float getCompassHeading() {
		return mapView.getHeading();
	}

	/**
	 * 设置当前罗盘指向角度。只有当角度和之前不一致的时候需要设置。
	 * 
	 * @param heading
	 *            罗盘指向角度。
	 */
	public void setHeading(float heading) {
		if (getCompassHeading() != heading) {
			mapView.setHeading(heading);
		}
	}
	

	/**
	 * 切换指南针
	 */
	public void compassSwitch() {
		// Each press moves to the next state of the cycle. From UNLOCK the mode is kept and the
		// map is only turned north-up (heading 0, elevation 90).
		switch (lockMapManager.getLockMode()) {
		case UNLOCK:
			// 地图正北
			mapView.setHeading(0f);
			mapView.setElevation(90f);
			UMengAnalysis.sendEvent("map", "\u9996\u9875_\u6307\u5357\u9488\uff1a\u5730\u56fe\u6b63\u5317");
			break;
		// While tracking a navigation, LOCK goes to HEAD_UP_3D; otherwise the mode stays LOCK and
		// the map turns north-up as in UNLOCK.
		case LOCK:
			if (isNavigationTracking()) {
				lockMapManager.setLockMode(LockMapMode.HEAD_UP_3D);
				if(NaviStatus.NAVI_WALK.isActive()){
					// Walking navigation reports through walkNaviReducer instead of a direct
					// delayed event.
					walkNaviReducer.highFrequency();
				}else{
					UMengAnalysis.runDelayed("\u9996\u9875_\u6307\u5357\u9488", new DelayedUmengEvent(
							"navi", "\u5bfc\u822a_\u6307\u5357\u9488\uff1a3D"));
				}
			} else {
				mapView.setHeading(0f);
				mapView.setElevation(90f);
				UMengAnalysis.sendEvent("map", "\u9996\u9875_\u6307\u5357\u9488\uff1a\u5730\u56fe\u6b63\u5317");
			}
			break;
		// Tracking walk navigation returns to LOCK, tracking any other navigation goes to
		// HEAD_UP_2D, and without tracking the mode goes back to LOCK.
		case HEAD_UP_3D:
			if (isNavigationTracking()) {
				if(NaviStatus.NAVI_WALK.isActive()){
					lockMapManager.setLockMode(LockMapMode.LOCK);
					walkNaviReducer.highFrequency();
				}else{
					lockMapManager.setLockMode(LockMapMode.HEAD_UP_2D);
					UMengAnalysis.runDelayed("\u9996\u9875_\u6307\u5357\u9488", new DelayedUmengEvent(
							"navi", "\u5bfc\u822a_\u6307\u5357\u9488\uff1a2D"));

				}
			} else {
				// 地图正北
				lockMapManager.setLockMode(LockMapMode.LOCK);
				UMengAnalysis.runDelayed("\u9996\u9875_\u6307\u5357\u9488", new DelayedUmengEvent("map",
						"\u9996\u9875_\u6307\u5357\u9488\uff1a\u5730\u56fe\u6b63\u5317"));
			}
			break;
		// HEAD_UP_2D goes back to LOCK only while tracking; otherwise the mode is left unchanged.
		case HEAD_UP_2D:
			if (isNavigationTracking()) {
				lockMapManager.setLockMode(LockMapMode.LOCK);
				UMengAnalysis.runDelayed("\u9996\u9875_\u6307\u5357\u9488", new DelayedUmengEvent(
						"navi", "\u5bfc\u822a_\u6307\u5357\u9488\uff1a2D\u6b63\u5317"));
			}
			break;
			default:
		}
		// Stores the resulting mode for the front navigation view unless it is untracked, though
		// walk navigation is stored even when untracked. The ElectronEye view's mode is stored
		// only when its untrack flag is off.
		if (NaviStatusController.InstanceHolder.instance.isFrontNavi2() && (!NaviStatus.UNTRACK_NAVI.isActive() || NaviStatus.NAVI_WALK.isActive())) {
			NaviStatusController.InstanceHolder.instance.setNaviLockMapMode(lockMapManager.getLockMode());
		}
		if (NaviStatusController.InstanceHolder.instance.isFrontElectronEye() && !NaviStatus.UNTRACK_ELECTRON_EYE.isActive()) {
			NaviStatusController.InstanceHolder.instance.setElectroneyeLockMapMode(lockMapManager.getLockMode());
		}
	}
	
	/**
	 * True when NAVIGATING is active and UNTRACK_NAVI is off, or when ELECTRONING is active and
	 * UNTRACK_ELECTRON_EYE is off.
	 */
	private boolean isNavigationTracking() {
		return (NaviStatus.NAVIGATING.isActive() && !NaviStatus.UNTRACK_NAVI.isActive())
				|| (NaviStatus.ELECTRONING.isActive() && !NaviStatus.UNTRACK_ELECTRON_EYE.isActive());
	}
	
	/**
	 * 延迟发送的统计事件，仅在非自由移动状态下发送。
	 */
	private class DelayedUmengEvent implements Runnable {
		
		private String category;
		private String label;
		
		public DelayedUmengEvent(String category, String label) {
			this.category = category;
			this.label = label;
		}
		
		@Override
		public void run() {
			// The mode is checked when the task runs, not when it was created, so a switch to
			// UNLOCK in the meantime drops the event.
			if (lockMapManager.getLockMode() != LockMapMode.UNLOCK) {
				UMengAnalysis.sendEvent(category, label);
			}
		}
	}
	
	/**
	 * 锁车模式切换监听：回调
	 */
	private Listener.SimpleListener<LockMapMode> lockModeListener = new Listener.SimpleListener<LockMapMode>() {
		@Override
		public void onEvent(LockMapMode event) {
			if (Log.isLoggable(LogTag.TASK, Log.VERBOSE)) {
				Log.d(LogTag.TASK, " -->> lockCarListener " + MapLockManager.getInstance().getLockMode());
			}
			// Each lock mode change reported by lockMapManager becomes this event, whatever the
			// new mode.
			EventManager.getInstance().sendToCycle(R.id.event_map_lockcar_change);
		}
	};

	/**
	 * 地图倾角变化监听：回调
	 */
	private Listener.GenericListener<MapChangeEvent> elevationListener = new Listener.GenericListener<MapChangeEvent>() {
		@Override
		public void onEvent(MapChangeEvent event) {
			if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
				Log.d(LogTag.MAP, " -->> elevation onEvent ");
			}
			EventManager.getInstance().sendToCycle(R.id.event_map_elevation_change);
		}
	};

	/**
	 * 地图旋转角度变化监听：回调
	 */
	private Listener.GenericListener<MapChangeEvent> rotationListener = new Listener.GenericListener<MapChangeEvent>() {
		@Override
		public void onEvent(MapChangeEvent event) {
			if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
				Log.d(LogTag.MAP, " -->> rotation onEvent ");
			}
			EventManager.getInstance().sendToCycle(R.id.event_map_rotation_change);
		}
	};

	/**
	 * Target level of a click zoom in flight. A negative value means none, so zoomIn starts from
	 * the map's current level.
	 */
	float pendingZoom = -1;

	/**
	 * 地图缩放等级变化监听：回调
	 */
	private Listener.GenericListener<MapChangeEvent> zoomListener = new Listener.GenericListener<MapChangeEvent>() {

		@Override
		public void onEvent(MapChangeEvent event) {
			if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
				Log.d(LogTag.MAP, " -->> zoomListener onEvent ");
			}
			switch (event.getEvent()) {
			case END:
				// A zoom that ends from a non-click source clears pendingZoom. A click zoom's end
				// keeps it, so the next click builds on that target.
				if (!event.hasSource(MapChangeSource.CLICK_ZOOM)) {
					pendingZoom = -1;
				}
				EventManager.getInstance().sendToCycle(R.id.event_map_zoom_change);
				break;
			}
		}
	};
	
	/**
	 * 放大缩小。
	 * 
	 * @param in
	 *            true放大， false缩小。
	 */
	public void zoomIn(boolean in) {
		// Consecutive clicks start from pendingZoom, so two quick zoom-ins from 15.0 aim at 16 and
		// then 17 rather than at 16 twice.
		float zoom = pendingZoom < 0 ? mapView.getZoomLevel() : pendingZoom;
		// Zooming in goes to the next whole level: 15.0 and 15.4 both give 16.
		float dest = (int) zoom + 1;
		if (!in) {
			// Zooming out from a whole level drops one level (15.0 gives 14), and from a
			// fractional level goes to its floor (15.4 gives 15).
			if (zoom == (int) zoom) {
				dest -= 2;
			} else {
				dest -= 1;
			}
		}
		// The target is clamped to the map's min and max levels. If clamping leaves it equal to
		// zoom, no animation starts and pendingZoom is unchanged.
		if (dest > mapView.getMaxZoomLevel()) {
			dest = mapView.getMaxZoomLevel();
		} else if (dest < mapView.getMinZoomLevel()) {
			dest = mapView.getMinZoomLevel();
		}
		if (zoom != dest) {
			pendingZoom = dest;
			// The animation is tagged CLICK_ZOOM, which lets zoomListener keep pendingZoom when
			// this zoom ends.
			mapView.startAnimation(new Listener.GenericListener<MapAnimEvent>() {
				@Override
				public void onEvent(final MapAnimEvent e1) {
					switch (e1.getEvent()) {
					case START:
						// Reads the field when the animation starts, so a target set by a later
						// click is the one applied.
						mapView.setZoomLevel(pendingZoom);
						break;
					default:
						break;
					}
				}
			}, MapChangeSource.CLICK_ZOOM);
		}
	}
	
	
	/**
	 * Picks the 3D or 2D label from the lock mode when lowFrequency runs, not when compassSwitch
	 * was pressed. The event then passes the same UNLOCK check as the other delayed events.
	 */
	private LastFrequencyReducer walkNaviReducer = new LastFrequencyReducer(10000) {
		@Override
		protected void lowFrequency() {
			boolean is3D = (lockMapManager.getLockMode() == LockMapMode.HEAD_UP_3D);
			UMengAnalysis.runDelayed("walk_navi", new DelayedUmengEvent("walk_navi", 
					is3D ? "\u6b65\u884c\u5bfc\u822a_\u6307\u5357\u9488\uff1a3D" : "\u6b65\u884c\u5bfc\u822a_\u6307\u5357\u9488\uff1a2D"));
			
		}
	};
	
	/**
	 * Unlike DelayedUmengEvent, sends its event without checking the lock mode.
	 */
	public static class UmengEventTask implements Runnable {
		
		private String category;
		private String label;
		
		public UmengEventTask(String category, String label) {
			this.category = category;
			this.label = label;
		}
		
		@Override
		public void run() {
			UMengAnalysis.sendEvent(category, label);
		}
	}
	
	
	

	/**
	 * 坐标转换，将当前屏幕的点转换成世界坐标系的点。
	 * 
	 * @param pt
	 *            当前屏幕上的点。
	 * @return 当前屏幕的点对应的世界坐标系的点。
	 */
	public PointD screenToWorld(PointF pt) {
		return mapManager.screenToWorld(pt);
	}

	/**
	 * 单例模式实现的内部静态类。
	 *
	 */
	public static final class SingletonHolder {
		/**
		 * Created on first access to this holder class through class initialization, and the
		 * constructor registers the listeners at that point.
		 */
		public static final MapController instance = new MapController();
	}
	/**
	 * Aliases the same instance under both INSTANCE and instance; MapControllerHolder below does
	 * the same.
	 */
	public static final class InstanceHolder { public static final MapController INSTANCE = SingletonHolder.instance, instance = INSTANCE; }
	public static final class MapControllerHolder { public static final MapController INSTANCE = SingletonHolder.instance, instance = INSTANCE; }

}
