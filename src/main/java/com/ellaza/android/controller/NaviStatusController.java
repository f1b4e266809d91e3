/*
 * Keeps one controller that turns map, location, lock-mode, route-planning, navigation-engine and
 * scene events into changes of the NaviStatus flags, and reacts when those flags change. The
 * single instance registers all its listeners in its constructor, and its state changes go through
 * NaviStatus.commit. naviStatusRefresh reads each flag's isChange and isActive and drives pages,
 * overlays, lock modes, voice, services and other controllers from them. lastPoint, currentPoint,
 * lastUpdateTime and lastLocationInfo are shared between vigilance, the location listener and
 * recoverLockMode, which decides when a map the user moved goes back to tracking.
 */
package com.ellaza.android.controller;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Point;
import android.support.annotation.Nullable;

import com.ellaza.android.LogConfig;
import com.ellaza.android.bean.AConfig;
import com.ellaza.android.bean.ExitNaviConfig;
import com.ellaza.android.bean.NaviConfig;
import com.ellaza.android.intermediate.aspect.AspectAnnotation;
import com.ellaza.android.intermediate.map.MapCenterManager;
import com.ellaza.android.intermediate.map.MapChangeEndEvent;
import com.ellaza.android.intermediate.map.MapChangeEvent;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.intermediate.map.MapTouchEvent;
import com.ellaza.android.listener.LocationInfo;
import com.ellaza.android.manager.AnalysisEvents;
import com.ellaza.android.manager.DestinationStatisticsManager;
import com.ellaza.android.manager.HighWayGuideManager;
import com.ellaza.android.manager.ListenerManager;
import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.manager.MapChangeSource;
import com.ellaza.android.manager.MapLockManager;
import com.ellaza.android.manager.NaviConfigEventInfo;
import com.ellaza.android.manager.NaviDataManager2;
import com.ellaza.android.manager.NaviEventRecorder;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.manager.NaviSessionManager;
import com.ellaza.android.manager.ParkingSearcher;
import com.ellaza.android.manager.RoadLineManager;
import com.ellaza.android.manager.RouteEventInfo2;
import com.ellaza.android.manager.SwitchManager;
import com.ellaza.android.manager.VoiceControlImpl;
import com.ellaza.android.manager.announce.AnnounceManager;
import com.ellaza.android.manager.camera.CameraWarningManager;
import com.ellaza.android.manager.camera.ElectronicEyeManager;
import com.ellaza.android.manager.camera.ElectronicEyeManager2;
import com.ellaza.android.manager.interaction.WeLinkManager;
import com.ellaza.android.manager.mileage.MileageTracker;
import com.ellaza.android.manager.overlay.LocationOverlayManager;
import com.ellaza.android.manager.overlay.MyPositionManager;
import com.ellaza.android.manager.overlay.NaviOverlayController;
import com.ellaza.android.manager.overlay.RouteOverlayUpdater;
import com.ellaza.android.manager.overlay.UserOverlayManager;
import com.ellaza.android.manager.overlay.WalkOverlayUpdater;
import com.ellaza.android.manager.overlay.poi.PoiOverlayLayer;
import com.ellaza.android.manager.overlay.poi.PoiOverlayManager;
import com.ellaza.android.manager.ttsAudio.TTSAudioHelper;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.scene.PageSceneHelper;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneChangedListener;
import com.ellaza.android.mapbarmap.core.scene.SceneManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakFilterSuccinctListeners;
import com.ellaza.android.mapbarmap.util.reducer.LastFrequencyReducer;
import com.ellaza.android.page.AppBasePage;
import com.ellaza.android.page.HUDCenterPage;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.page.ar.ArNaviCenterPage;
import com.ellaza.android.page.electron.ElectronEyeAddPage;
import com.ellaza.android.page.electron.ElectronEyeCenterPage;
import com.ellaza.android.page.electron.ElectronEyeLookPage;
import com.ellaza.android.page.groupnavi.GroupEndPage;
import com.ellaza.android.page.navi.NaviCenterPage;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.prefs.NaviState;
import com.ellaza.android.prefs.SettingPrefs;
import com.ellaza.android.service.ForgroundService;
import com.ellaza.android.util.RealNaviHelper;
import com.umeng.social.UMengAnalysis;

/**
 * 导航状态管理器
 */
@AspectAnnotation
public class NaviStatusController {

	/**
	 * Holder class for the single instance, built the first time the holder is accessed, which is
	 * when the constructor registers every listener; instance and INSTANCE refer to the same
	 * object.
	 */
	public static final class InstanceHolder {
		public static final NaviStatusController instance = new NaviStatusController();
		public static final NaviStatusController INSTANCE = instance;
	}
	/**
	 * A further alias of the same object, so every holder yields one controller.
	 */
	public static final class SingletonHolder { public static final NaviStatusController instance = InstanceHolder.instance; }

	/**
	 * Only touch-down matters here: it restarts the wait that recoverLockMode measures before the
	 * map goes back to tracking.
	 */
	private class MapTouchListener implements Listener.GenericListener<MapTouchEvent> {
		@Override
		public void onEvent(MapTouchEvent event) {
			handleMapEvent(event);
		}

		public void handleMapEvent(MapTouchEvent event) {
			switch (event.getEvent()) {
				case DOWN:
					vigilance();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Dispatches navigation-engine events to the recorder, other controllers and the exit path;
	 * events not listed are ignored.
	 */
	private class NaviEventListener implements Listener.GenericListener<RouteEventInfo2> {
		@Override
		public void onEvent(RouteEventInfo2 info) {
			handleNaviEvent(info);
		}

		public void handleNaviEvent(RouteEventInfo2 info) {
			switch (info.getEvent()) {
				case NAVI_BEGIN:
					// Arms reroutePending only for real navigation, so the next location fix above
					// the speed threshold sends one screen-orientation statistic.
					if (NaviStatus.REAL_NAVI.isActive()) {
						reroutePending = true;
					}
					NaviEventRecorder.getInstance().onNaviBegin();
					NaviController.SingletonHolder.INSTANCE.resetYawTime();
					// Search start is tied to AnnounceManager being enabled, so exitOrFinishSafe
					// has something to stop only in that case.
					if (AnnounceManager.isEnabled()) {
						// paused records that the route event search was started. exitOrFinishSafe
						// stops it only while it is set and then clears it, so start and stop
						// stay paired even if exit runs twice.
						AnnounceManager.paused = true;
						AnnounceManager.Holder.INSTANCE.startRouteEventSearch();
					}
					break;
				// A natural end calls exitOrFinishSafe with true, which counts as an automatic end
				// in statistics and then leaves navigation; the road line is hidden afterwards.
				case NAVI_END:
					NaviEventRecorder.getInstance().onNaviEnd();
					exitOrFinishSafe(true);
					RoadLineManager.getInstance().hide();
					break;
				case SIM_NAVI_END:
					// simulatingReroute is true only while the COMPLETE case below runs
					// applyNewRoute and newRoute, so an end of simulation reported in that window
					// restarts simulation at the stored speed, posted to GlobalUtil's handler,
					// instead of leaving navigation.
					if (simulatingReroute) {
						GlobalUtil.getHandler().post(new Runnable() {
							@Override
							public void run() {
								navigationEngine.startSimulation(getSimulationSpeed());
							}
						});
					} else {
						exitOrFinishSafe(true);
					}
					break;
				case ROUTE_REMOVED:
					NaviEventRecorder.getInstance().onRouteRemoved();
					break;
				case ROUTE_TAKE:
					NaviEventRecorder.getInstance().onRouteTake();
					EventManager.getInstance()
							.sendToCycle(R.id.event_navi_take_route);
					break;
				case ARRIVED_WAY_POINT:
					if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
						Log.d(LogTag.NAVI, " -->> "+"经过了途径点：" + "RealNavi = " + NaviStatus.REAL_NAVI.isActive());
					}
					// Only real navigation consumes via points: the first via POI is removed and
					// the plan saved, so a resumed trip no longer contains the passed point;
					// remove(0) needs a non-empty via list.
					if (NaviStatus.REAL_NAVI.isActive()) {
						routePlanManager.getRoutePlanInfo().getViaPois().remove(0);
						routePlanManager.getRoutePlanInfo().getRoutePlan();
						routePlanManager.getRoutePlanInfo().saveRoutePlanInfo();
					}
					break;
				case NEED_REROUTE:
					// The reroute request time is stored before the recorder is told.
					NaviController.SingletonHolder.INSTANCE.updateRawTime();
					NaviEventRecorder.getInstance().onNeedReroute();
					break;
				case NAVI_TTS_BEGIN:// 语音播报开始
					if (Log.isLoggable(LogTag.TTS_AUDIO, Log.DEBUG)) {
						Log.i(LogTag.TTS_AUDIO, "Controller 播报开始");
					}
					TTSAudioHelper.TTS_AUDIO_HELPER.ttsBegin();
					break;
				case NAVI_TTS_END:// 语音播报结束
					if (Log.isLoggable(LogTag.TTS_AUDIO, Log.DEBUG)) {
						Log.i(LogTag.TTS_AUDIO, "Controller 播报结束");
					}
					TTSAudioHelper.TTS_AUDIO_HELPER.ttsEnd();
					break;
				default:
					break;
			}
		}
	}

	private class NaviRouteListener implements Listener.GenericListener<NaviConfigEventInfo> {
		@Override
		public void onEvent(NaviConfigEventInfo info) {
			handleNaviRoute(info);
		}

		/**
		 * Handles route-calculation results; config can be null, which the log and newRoute both
		 * allow for.
		 */
		public void handleNaviRoute(NaviConfigEventInfo info) {
			NaviConfig config = info.getConfig();
			if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
				String loggerInfo = "NaviRouteListener ";
				if(config == null) {
					loggerInfo += "null";
				} else {
					loggerInfo += "targetPage:" + config.getTargetPage().getClass().getSimpleName() + "; useMineConfig:" + config.useMineConfig();
				}
				Log.i(LogTag.ROUTE, loggerInfo);
			}
			switch (info.getEvent()) {
				case COMPLETE:
					if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
						Log.i(LogTag.ROUTE, "-------------NaviStatusController 监听到算路完成");
					}
					// While navigating, the new route is applied before newRoute so the overlays
					// it refreshes use it; simulatingReroute is set from SIMULATING for the
					// duration of these two calls and then cleared.
					if (NaviStatus.NAVIGATING.isActive()) {
						simulatingReroute = NaviStatus.SIMULATING.isActive();
						routePlanManager.applyNewRoute();
					}
					newRoute(false, config);
					simulatingReroute = false;
					break;
				case RE_COMPLETE:
					// A reroute result is applied only in real navigation; newRoute with true
					// skips page changes and only saves the plan and redraws.
					if (NaviStatus.REAL_NAVI.isActive()) {
						routePlanManager.applyNewRoute();
					}
					newRoute(true, config);
					EventManager.getInstance().sendToCycle(R.id.event_navi_reroute_success);
					break;
				case FAIL:
					// A failed calculation acts only in group navigation, where it goes straight
					// to the group end page; otherwise failure is ignored here.
					if (NaviStatus.GROUP_NAVI.isActive()) {
						if (Log.isLoggable(LogTag.GROUP_NAVI, Log.DEBUG)) {
							Log.i(LogTag.GROUP_NAVI, "进入群组导航算路失败, 直接进入导航完成页...");
						}
						PageManager.go(new GroupEndPage());
					}
					break;
				default:
					break;
			}
		}
	}

	private class MapChangeEndListener implements Listener.GenericListener<MapChangeEndEvent> {
		@Override
		public void onEvent(MapChangeEndEvent event) {
			handleMapChangeEnd(event);
		}

		public void handleMapChangeEnd(MapChangeEndEvent event) {
			// Changes caused by following the car are skipped, so only zooms the user makes are
			// saved as preferences.
			if (event.hasSource(MapChangeSource.FOLLOWING) || event.hasSource(MapChangeSource.FOLLOWING_START)) {
				return;
			}
			switch (event.getEvent()) {
				case END:
					// Navigation and electronic-eye cruise keep separate zoom settings, each saved
					// only while its own page is in front and its mode is active.
					if (NaviStatus.NAVIGATING.isActive() && isFrontNavi2()) {
						AppSettings.setNaviZoomLevel(mapController.getZoomLevel());
					}
					if (NaviStatus.ELECTRONING.isActive() && isFrontElectronEye()) {
						AppSettings.setNaviZoom(mapController.getZoomLevel());
					}
					break;
				default:
					break;
			}
		}
	}

	private class MapChangeStartListener implements Listener.GenericListener<MapChangeEvent> {
		@Override
		public void onEvent(MapChangeEvent event) {
			handleMapChangeStart(event);
		}

		public void handleMapChangeStart(MapChangeEvent event) {
			switch (event.getEvent()) {
				case START:
					// The same following filter as the end listener: only user-started moves
					// restart the wait.
					if (!event.hasSource(MapChangeSource.FOLLOWING_START) && !event.hasSource(MapChangeSource.FOLLOWING)) {
						vigilance();
					}
					break;
				default:
					break;
			}
		}
	}

	private class LocationListener2 implements Listener.GenericListener<LocationInfo> {
		@Override
		public void onEvent(LocationInfo info) {
			handleLocationChange(info);
		}

		public void handleLocationChange(LocationInfo locationInfo) {
			// Each fix updates the distance reference and lets recoverLockMode check the wait;
			// lastLocationInfo is replaced only after that check runs.
			currentPoint = locationInfo.getPoint();
			recoverLockMode();
			if (Log.isLoggable(LogTag.YAW, Log.DEBUG)) {
				Log.i(LogTag.YAW, " -->> , this = " + this + ",  = " + "当前车速---》" + locationInfo.getSpeed());
			}
			if (Log.isLoggable(LogTag.YAW, Log.DEBUG)) {
				Log.i(LogTag.YAW, " -->> , this = " + this + ",  = " + "路线朝向---》" + locationInfo.getRouteDirection());
			}
			lastLocationInfo = locationInfo;

			// Stays armed across fixes until sendNaviScreenOrientation sees enough speed and
			// clears it.
			if (reroutePending) {
				sendNaviScreenOrientation();
			}
		}

	}

	private class LockModeListener implements Listener.SimpleListener<LockMapMode> {
		@Override
		public void onEvent(LockMapMode mode) {
			handleLockMode(mode);
		}

		public void handleLockMode(LockMapMode mode) {
			// Unlocking the map leaves tracked navigation; the isActive guard avoids committing
			// the same flag again.
			if (mode == LockMapMode.UNLOCK && !NaviStatus.UNTRACK_NAVI.isActive()) {
				NaviStatus.commit(new Runnable() {
					@Override
					public void run() {
						NaviStatus.UNTRACK_NAVI.setActive(true);
						if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
							Log.ds(LogTag.DATA, " lockMode-->> ");
						}
					}
				});
			}
			// A drag on the cruise map leaves its tracking too (继续, continueElectronEye, returns to it).
			if (mode == LockMapMode.UNLOCK && isFrontElectronEye() && NaviStatus.TRACK_ELECTRON_EYE.isActive()) {
				NaviStatus.commit(new UntrackElectronEyeActivate(NaviStatusController.this));
			}
		}
	}

	private Listener.SuccinctListener successListener;

	private final Listener.GenericListener<RouteEventInfo2> naviEventListener = new NaviEventListener();

	private final NaviRouteListener naviRouteListener = new NaviRouteListener();
	/**
	 * 页面栈管理器
	 */
	private final BackStackManager backStack = BackStackManager.getInstance();

	private final NaviOverlayController naviOverlayController = NaviOverlayController.getInstance();

	private final LocationOverlayManager locationOverlayManager = LocationOverlayManager.getInstance();

	private final MapChangeEndListener mapChangeEndListener = new MapChangeEndListener();
	private final MapTouchListener mapTouchListener = new MapTouchListener();
	private final LocationListener2 locationListener = new LocationListener2();
	private final MapChangeStartListener mapChangeStartListener = new MapChangeStartListener();
	/**
	 * Collaborators are fetched once when the singleton is built and kept for its lifetime.
	 */
	private final LocationController locationController = LocationController.LocationControllerHolder.instance;
	private final MapCenterManager mapController = MapCenterManager.getInstance();

	private Listener.SimpleListener<LockMapMode> lockModeListener = new LockModeListener();
	private ElectronicEyeManager electronicEyeManager = ElectronicEyeManager.getInstance();
	private ElectronicEyeManager2 electronicEyeManager2 = ElectronicEyeManager2.getInstance();
	private MapLockManager mapLockManager = MapLockManager.getInstance();
	/**
	 * Package-private so nested and same-package code can start or stop simulation on the engine.
	 */
	NaviSessionManager navigationEngine = NaviSessionManager.getInstance();
	/**
	 * -1 means not loaded yet; getSimulationSpeed reads the stored setting on first use.
	 */
	private float simulationSpeed = -1;

	private MyPositionManager myPositionManager = MyPositionManager.getInstance();

	private NaviDataManager2 routePlanManager = NaviDataManager2.getInstance();

	private RouteOverlayUpdater routeOverlayUpdater = RouteOverlayUpdater.getInstance();

	private WalkOverlayUpdater walkOverlayUpdater = WalkOverlayUpdater.getInstance();
	private PoiOverlayLayer illegalPoiOverlay = PoiOverlayManager.getIllegalInstance();
	/**
	 * 和导航有关的状态变化监听者管理
	 */
	private WeakFilterSuccinctListeners statusListeners = new WeakFilterSuccinctListeners();
	/**
	 * 按关注的子状态过滤的导航状态监听者(NaviStatusListener)
	 */
	private WeakFilterSuccinctListeners naviStatusListeners = new WeakFilterSuccinctListeners();

	/**
	 * Null until the first location fix; vigilance and recoverLockMode fall back to lastPoint
	 * while it is null.
	 */
	private LocationInfo lastLocationInfo;

	/**
	 * Time of the last user interaction; recoverLockMode needs at least 10000 ms since it before
	 * returning to tracking.
	 */
	private long lastUpdateTime = System.currentTimeMillis();

	/**
	 * Position at the last user interaction: the reference for the moved-distance check and the
	 * map center when no fix exists.
	 */
	private Point lastPoint = new Point();

	/**
	 * Latest fix from the location listener, compared with lastPoint.
	 */
	private Point currentPoint = new Point();

	/**
	 * 是否允许自动回到跟踪状态
	 */
	private boolean walkModeFlag = true;

	/**
	 * AR修正状态，进入AR导航页面时修改为true。
	 */
	private boolean arMode = false;

	/**
	 * In walk mode vigilance feeds this reducer through highFrequency; when the reducer calls
	 * lowFrequency, recoverLockMode is tried, giving walk mode a recovery attempt that is not tied
	 * to location fixes.
	 */
	private LastFrequencyReducer lowFrequencyReducer = new LastFrequencyReducer(10000) {

		@Override
		protected void lowFrequency() {
			recoverLockMode();
		}
	};

	/**
	 * Set on NAVI_BEGIN in real navigation, cleared once the orientation statistic is sent.
	 */
	private boolean reroutePending = false;
	/**
	 * Lets SIM_NAVI_END tell a route replacement during simulation from a real end of simulation.
	 */
	private boolean simulatingReroute = false;

	/**
	 * Listeners are added once here and stay registered for the singleton's lifetime.
	 */
	private NaviStatusController() {
		mapController.addMapChangeStartListener(mapChangeStartListener);
		mapController.addMapChangeEndListener(mapChangeEndListener);
		mapController.addMapTouchListener(mapTouchListener);
		navigationEngine.addNaviEventListener(naviEventListener);
		navigationEngine.addNavigationListener(locationListener);
		mapLockManager.addLockListener(lockModeListener);
		routePlanManager.addNaviRouteListener(naviRouteListener);
		SceneController.SingletonHolder.INSTANCE.registerSceneChangedListener(new SceneChangedListener() {
			@Override
			public void onSceneChanged(Scene oldScene, Scene curScene) {
				if (null != curScene) {
					if (curScene == Scene.OBU) {
						if(Log.isLoggable(LogTag.SCENE, Log.DEBUG)){
							Log.i(LogTag.SCENE, "监听到场景切换");
						}
						//如果 在 实际导航状态下且正在步行  则退出导航状态
						if (NaviStatus.NAVIGATING.isActive() && NaviStatus.REAL_NAVI.isActive() && NaviStatus.NAVI_WALK.isActive()) {
							InstanceHolder.instance.exitNaviWithConfig(ExitNaviConfig.getForceExitConfigInstance(true));
							BackStackManager.getInstance().logPageHistory("onSceneChanged 回调中执行");
							if(Log.isLoggable(LogTag.SCENE, Log.DEBUG)){
								Log.i(LogTag.SCENE, "NAVIGATING REAL_NAVI NAVI_WALK is active;现在退出导航状态");
							}
						}
					}
				}
			}
		}, "com.ellaza.android.controller.NaviStatusController");
	}

	/**
	 * Only commits the flag; the walk-mode effects run in naviStatusRefresh when NAVI_WALK reports
	 * a change.
	 */
	public void setWalkMode(final boolean isWalkMode) {
		NaviStatus.commit(new Runnable() {
			@Override
			public void run() {
				NaviStatus.NAVI_WALK.setActive(isWalkMode);
			}
		});
	}

	/**
	 * Records the moment and position of a user interaction on the navigation or electronic-eye
	 * page, so recoverLockMode measures time and distance from here.
	 */
	public void vigilance() {
		boolean isProject = isFrontElectronEye();
		if (isFrontNavi2() || isProject) {
			lastUpdateTime = System.currentTimeMillis();
			// Without a fix the reference falls back to the current POI on the electronic-eye
			// page, or to destination 0 of the selected route on the navigation page.
			if (this.lastLocationInfo == null) {
				Point p = null;
				if (isProject) {
					p = LocationController.LocationControllerHolder.instance.getCurrentPoi().getPoint();
				} else {
					p = routePlanManager.getSelectedRoute().getRoutePlan().getDestination(0).pos;
				}
				lastPoint.set(p.x, p.y);
			} else {
				lastPoint.set(this.lastLocationInfo.getPoint().x, lastLocationInfo.getPoint().y);
			}

			if (NaviStatus.TRACK_NAVI.isActive()) {
				NaviStatus.commit(new Runnable() {
					@Override
					public void run() {
						NaviStatus.TRACK_NAVI.setActive(true);
						if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
							Log.ds(LogTag.DATA, " -1-lockMode-->> ");
						}
					}
				});
			}
			if (NaviStatus.TRACK_ELECTRON_EYE.isActive()) {
				NaviStatus.commit(new Runnable() {
					@Override
					public void run() {
						NaviStatus.TRACK_ELECTRON_EYE.setActive(true);
						if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
							Log.ds(LogTag.DATA, " -2-lockMode-->> ");
						}
					}
				});
			}
		}
		// Walk mode feeds the reducer on any interaction, even when neither page is in front.
		if (NaviStatus.NAVI_WALK.isActive()) {
			lowFrequencyReducer.highFrequency();
		}
	}

	/**
	 * These listeners get the full status, the meitu callback when navigating changes, and the
	 * simple user status when not navigating, from naviStatusRefresh.
	 */
	public void registStatusChangeListener(NaviStatusFilterListener listener) {
		statusListeners.add(listener);
	}

	/**
	 * 注册导航状态监听者，其关注的子状态改变时收到通知
	 */
	public void register(NaviStatusListener listener) {
		// These listeners are called at the start and the end of naviStatusRefresh through the
		// flag filters.
		naviStatusListeners.add(listener);
	}

	/**
	 * 地图被移动一段时间或距离后，恢复跟踪锁图模式
	 */
	public void recoverLockMode() {
		// inHighLight means the navigation or electronic-eye page is in front but not tracking;
		// nothing happens unless auto recovery is enabled and backToTrack allowed it.
		boolean inHighLight = (isFrontNavi2() && !NaviStatus.TRACK_NAVI.isActive()) || (isFrontElectronEye() && !NaviStatus.TRACK_ELECTRON_EYE.isActive());
		if (inHighLight && mapController.isAutoRecoverEnabled() && walkModeFlag) {
			// Walk mode needs only the 10000 ms wait; other modes need the wait and a move of at
			// least 30 from lastPoint. Example: 12 s after a touch, a car that moved 20 stays
			// untracked, one that moved 35 returns; a walker returns after 10 s however far it
			// moved.
			boolean oversizedByTime = System.currentTimeMillis() - lastUpdateTime >= 10000L;
			boolean oversizedByDistance = !NaviStatus.NAVI_WALK.isActive()
					&& GISUtils.calculateDistance(lastPoint, currentPoint) >= 30 && oversizedByTime;
			if ((NaviStatus.NAVI_WALK.isActive() && oversizedByTime) || oversizedByDistance) {
				// The annotation panel is hidden before the map jumps back to the car.
				AnnotationPanelController.AnnotationPanelHolder.instance.hideAnnotationPanel();
				NaviStatus.commit(new Runnable() {
					@Override
					public void run() {
						LockMapMode naviLockMapMode = getNaviLockMapMode();
						if (isFrontNavi2()) {
							NaviStatus.TRACK_NAVI.setActive(true);
						} else if (isFrontElectronEye()) {
							NaviStatus.TRACK_ELECTRON_EYE.setActive(true);
						}
						mapLockManager.setLockMode(naviLockMapMode);
						// Centers on the last fix, or on lastPoint when no fix has arrived yet.
						if (lastLocationInfo == null) {
							mapController.setCenter(lastPoint.x, lastPoint.y);
						} else {
							mapController.setCenter(lastLocationInfo.getPoint().x, lastLocationInfo.getPoint().y);
						}
					}
				});
				// Restores the zoom that MapChangeEndListener saved for navigation.
				myPositionManager.setRecommendZoomLevel(AppSettings.getNaviZoomLevel());
			}
		}
	}

	/**
	 * 设置是否允许自动回到跟踪状态
	 * @param backToTrack
	 */
	public void backToTrack(boolean backToTrack) {
		// walkModeFlag gates recoverLockMode in every mode, not only walking.
		walkModeFlag = backToTrack;
	}

	/**
	 * AR导航修正设置
	 * @param mode
	 */
	public void setArCorrectMode(boolean mode) {
		arMode = mode;
	}


	/**
	 * 获取AR修正是否开启
	 * @return
	 */
	public boolean isArMode() {
		return arMode;
	}

	/**
	 * 重新规划路线。
	 *
	 * @param reRoute    重新算路吗
	 * @param naviConfig 导航配置
	 */
	public void newRoute(boolean reRoute, @Nullable NaviConfig naviConfig) {
		// With reRoute true all page handling is skipped and only the save and redraw steps at the
		// end run.
		if (!reRoute) {
			// A caller-supplied config marks the session navi-related, runs its operation, and
			// opens its target page unless the operation returns true; a null operation counts as
			// false.
			if (naviConfig != null && naviConfig.useMineConfig()) {
				if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
					Log.i(LogTag.ROUTE, "跳转到指定页面" + naviConfig.getTargetPage().getClass().getSimpleName());
				}
				if (!NaviStatus.NAVI_RELATED.isActive()) {
					NaviStatus.commit(new Runnable() {
						@Override
						public void run() {
							NaviStatus.NAVI_RELATED.setActive(true);
						}
					});
				}
				AConfig.Operation operation = naviConfig.getOperation();
				boolean handle = operation == null ? false : operation.handleOperation();
				if (!handle) {
					if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
						Log.i(LogTag.ROUTE, "operation.handleOperation 没有阻断流程的自定义操作");
					}
					PageManager.go(naviConfig.getTargetPage());
				}
			} else {
				if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
					Log.i(LogTag.ROUTE, "1、使用默认情况（智能判断 target 页面）");
				}
				// Default path: the page is chosen from the current state below.
				SwitchManager.getInstance().setEnabled(false);
				EventManager.getInstance().sendToCycle(R.id.event_navi_new_route);
				ListenerManager.getInstance().setShowing(false);

				// While navigating, a front HUD page is left alone; otherwise the center page is
				// opened, or, if already in front, continueNavi restores tracking.
				if (NaviStatus.NAVIGATING.isActive()) {
					if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
						Log.i(LogTag.ROUTE, "导航中");
					}
					if (!(BackStackManager.getInstance().getCurrent() instanceof HUDCenterPage)) {
						if (!isFrontNavi2()) {
							PageManager.go(createCenterPage());
						} else {
							continueNavi();
						}
					}
				} else if (NaviStatus.NAVI_RELATED.isActive()) {
					if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
						Log.i(LogTag.ROUTE, "导航相关");
					}
					// Already navi-related: route browsing opens unless it is the current page.
					if (backStack.getCurrent().getClass() != RouteBrowsePage.class) {
						PageManager.go(new RouteBrowsePage());
					}
				} else {
					if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
						Log.i(LogTag.ROUTE, "非导航中，非导航相关");
					}
					if (!NaviStatus.NAVI_RELATED.isActive()) {
						NaviStatus.commit(new Runnable() {
							@Override
							public void run() {
								NaviStatus.NAVI_RELATED.setActive(true);
								if (Log.isLoggable(LogTag.ROUTE, Log.VERBOSE)) {
									Log.d(LogTag.ROUTE, " -->> " + NaviStatus.NAVI_RELATED.isActive());
								}
							}
						});
					}
					// Neither navigating nor navi-related: the flag is set and route browsing
					// always opens.
					PageManager.go(new RouteBrowsePage());
				}
			}
		}
		// Saving in real navigation keeps the stored plan in step with the new route; walking real
		// navigation also hands the route to the position marker.
		if (NaviStatus.REAL_NAVI.isActive()) {
			routePlanManager.getRoutePlanInfo().saveRoutePlanInfo();
		}
		if (NaviStatus.NAVI_WALK.isActive() && NaviStatus.REAL_NAVI.isActive()) {
			myPositionManager.onRouteChanged(routePlanManager.getSelectedRoute());
		}
		// Route and walk overlays are refreshed for both the navigation and the small map before
		// the route is shown and the explorer layer updated.
		routeOverlayUpdater.refreshNaviOverlay();
		routeOverlayUpdater.refreshOverlay();
		walkOverlayUpdater.refreshNaviOverlay();
		walkOverlayUpdater.refreshOverlay();
		naviOverlayController.showRoute();
		updateRouteExplorerLayer();
	}

	/**
	 * AR_NAVI picks the AR page and sets arMode true; this method never resets arMode to false.
	 */
	final AppBasePage createCenterPage() {
		MainContainerPage page;
		if (NaviStatus.AR_NAVI.isActive()) {
			arMode = true;
			page = new ArNaviCenterPage();
		} else {
			page = new NaviCenterPage();
		}
		return page;
	}

	/**
	 * 获取导航锁图模式
	 */
	public LockMapMode getNaviLockMapMode() {
		// Walking and driving keep separate lock-mode settings.
		return NaviStatus.NAVI_WALK.isActive() ? AppSettings.getWalkNaviLockMapMode() : AppSettings.getNaviLockMapMode();
	}

	public void setNaviLockMapMode(LockMapMode naviLockMapMode) {
		// UNLOCK is never stored, and an unchanged value is not written again.
		if (getNaviLockMapMode() != naviLockMapMode && naviLockMapMode != LockMapMode.UNLOCK) {
			if (NaviStatus.NAVI_WALK.isActive()) {
				AppSettings.setWalkNaviLockMapMode(naviLockMapMode);
			} else {
				AppSettings.setNaviLockMapMode(naviLockMapMode);
			}
		}
	}

	/**
	 * 获取电子眼锁图模式
	 */
	public LockMapMode getElectronEyeLockMapMode() {
		return AppSettings.getEDogLockMapMode();
	}

	public void setElectroneyeLockMapMode(LockMapMode naviLockMapMode) {
		// Unlike the navigation setter, any mode including UNLOCK is stored here.
		if (getElectronEyeLockMapMode() != naviLockMapMode) {
			AppSettings.setEDogLockMapMode(naviLockMapMode);
		}
	}

	public boolean isArNaviPage() {
		// Exact class match, and false when the stack has no current page.
		return backStack.getCurrent() != null && backStack.getCurrent().getClass() == ArNaviCenterPage.class;
	}

	private boolean isNaviCenterPage() {
		// instanceof also accepts subclasses of NaviCenterPage and is false for a null page.
		return backStack.getCurrent() instanceof NaviCenterPage;
	}

	/**
	 * 基于页面栈判断是否前台是导航页面
	 */
	public boolean isFrontNavi2() {
		// True for a NaviCenterPage or a subclass, or for exactly ArNaviCenterPage.
		return isNaviCenterPage() || isArNaviPage();
	}

	/**
	 * 基于页面栈判断是否是电子眼前台
	 */
	public boolean isFrontElectronEye() {
		BasePage currentPage = backStack.getCurrent();
		// Exact class match, so subclasses of ElectronEyeCenterPage do not count.
		return currentPage != null && currentPage.getClass() == ElectronEyeCenterPage.class;
	}

	/**
	 * Reacts to the last committed flag changes: each block tests a flag's isChange and isActive,
	 * so most work runs only on the change, while the lock, broadcast and road-line blocks near
	 * the end run on every call.
	 */
	void naviStatusRefresh() {
		// Flag-filtered listeners are notified first here and again at the end through the
		// not-flag filter.
		naviStatusListeners.conveyEvent(new StatusChangedWhenFlagFilter(this));
		statusListeners.conveyEvent(new NaviStatusInvoker() {
			@Override
			public void invoke(final NaviStatusFilterListener listener) {
				listener.handleNaviStatus(NaviStatus.getCurrentStatus());
				// The meitu callback runs when navigating changed and either tracking is on or
				// navigation is now active, so stopping without tracking sends none.
				if (NaviStatus.NAVIGATING.isChange() && (isTrackNaviActive() || NaviStatus.NAVIGATING.isActive())) {
					listener.handleMeituStatus(NaviStatus.NAVIGATING.isActive());
				}
			}
		});

		// A walk switch on the route browse page redraws and recalculates routes, unless a scene
		// switch is in progress, and hides illegal-POI markers while walking.
		if (NaviStatus.NAVI_WALK.isChange() && BackStackManager.getInstance().getCurrent() instanceof RouteBrowsePage) {
			// 在路线浏览画线
			routePlanManager.drawRoutes();
			if (!SceneManager.InstanceHolder.SCENE_MANAGER.isSwitchingScene()) {
				// 如果不在场景切换中
				NaviRouteManager.getInstance().navigate();
			} else {
				if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
					Log.i(LogTag.SCENE, "当前正在切换场景,所以不予算路");
				}
			}
			if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
				Log.i(LogTag.ROUTE, " -->> , this = " + this + ",  = " + "walk is change NAVI_WALK.isActive()--->" + NaviStatus.NAVI_WALK.isActive());
			}
			if (NaviStatus.NAVI_WALK.isActive()) {
				illegalPoiOverlay.hideAll();
			} else {
				illegalPoiOverlay.showAll();
			}

		}
		// 切换地图以及步行图层。
		if (NaviStatus.NAVI_WALK.isChange()) {
			// The car model flag follows the walk flag; walking uses voice play mode 1, driving
			// the stored guidance setting.
			locationOverlayManager.setCarModelEnabled(NaviStatus.NAVI_WALK.isActive());
			if (NaviStatus.NAVI_WALK.isActive()) {
				NaviController.SingletonHolder.INSTANCE.setVoicePlayMode(1);
			} else {
				NaviController.SingletonHolder.INSTANCE.setVoicePlayMode(NaviState.getGuidance());
			}

			if (NaviStatus.NAVI_WALK.isActive()) {
				// 竖屏显示步行地图
				final Runnable orientationTask = new Runnable() {
					@Override
					public void run() {
						PageSceneHelper.verifyCurrentPageOrientation();
					}
				};
				// Walking switches to the phone scene and then checks page orientation, unless a
				// HUD page is in front when the switch completes.
				SceneController.SingletonHolder.INSTANCE.switchScene(Scene.PHONE, new Runnable() {
					@Override
					public void run() {
						if (BackStackManager.getInstance().getCurrent() instanceof HUDCenterPage) {
							return;
						}
						orientationTask.run();
					}
				});
			} else {
				// 恢复 Phone 地图
				SceneController.SingletonHolder.INSTANCE.restoreScene(Scene.PHONE);
			}
			// Orientation is also checked right away, before any scene-switch callback runs.
			PageSceneHelper.verifyCurrentPageOrientation();
		}
		if (NaviStatus.REAL_NAVI.isChange()) {
			if (NaviStatus.REAL_NAVI.isActive()) {
				RealNaviHelper.getInstance().onStart();
			} else {
				RealNaviHelper.getInstance().onStop();
			}
		}

		if (NaviStatus.REAL_NAVI.isChange()) {
			// Map heading is enabled only for walking in real navigation; starting real navigation
			// saves the plan, stopping clears NaviState.
			boolean walkNavi = NaviStatus.NAVI_WALK.isActive() && NaviStatus.REAL_NAVI.isActive();
			locationOverlayManager.setMapHeadingEnabled(walkNavi);
			if (NaviStatus.REAL_NAVI.isActive()) {
				if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {

					Log.d(LogTag.NAVI, " -->> " + "routePlan num = " + NaviDataManager2.getInstance().getRoutePlanInfo().getRoutePlan().getDestinationNum());
				}
				routePlanManager.getRoutePlanInfo().saveRoutePlanInfo();
			} else {
				NaviState.clear();
			}
		}

		if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
			Log.d(LogTag.INTEGRAL, " -->> " + "NAVIGATING.isChange() = " + NaviStatus.NAVIGATING.isChange() + ",NAVIGATING.isActive() = " + NaviStatus.NAVIGATING.isActive()
					+ ",REAL_NAVI.isActive() = " + NaviStatus.REAL_NAVI.isActive() );
		}

		// 停止积分计算
		if (NaviStatus.NAVIGATING.isChange() && !NaviStatus.NAVIGATING.isActive()) {
			if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
				Log.d(LogTag.INTEGRAL, " -->> " + "停止了积分计算");
			}
			// Mileage tracking is left enabled only when the ended trip was not a group trip; the
			// en-route sign layer is turned off here and back on when navigation starts.
			boolean isNavi = NaviStatus.GROUP_NAVI.isActive();
			MileageTracker.getInstance().setEnabled(!isNavi);
			MileageTracker.getInstance().stopNavi();
			MapManager.getInstance().getMapRenderer().enableEnrouteSignLayer(false);
		}

		// 定位
		if (NaviStatus.NAVIGATING.isChange()) {
			// Location settings and the foreground service follow the navigating flag on every
			// change.
			locationController.update();
			startForgroundService(NaviStatus.NAVIGATING.isActive());
		}

		if (NaviStatus.NAVIGATING.isChange() && NaviStatus.NAVIGATING.isActive()) {
			// Starting navigation from another page posts a jump to the center page through
			// GlobalUtil's handler instead of opening it during this refresh.
			if (!isFrontNavi2()) {
				GlobalUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {
						PageManager.go(createCenterPage());
					}
				});
				if(Log.isLoggable(LogTag.ENGINE_NAVI, Log.DEBUG)) {
					Log.is(LogTag.ENGINE_NAVI, "findBUG naviStatusRefresh NAVIGATING.isChange() && NAVIGATING.isActive() && !isFrontNavi()------");
				}
			}
		}
		if (NaviStatus.AR_NAVI.isChange()) {
			final boolean isAr = NaviStatus.AR_NAVI.isActive();
			if (Log.isLoggable(LogTag.AR_NAVI, Log.VERBOSE)) {
				Log.d(LogTag.AR_NAVI, " -->> , this = " + this + ", isAr = " + isAr);
			}
			// A switch of AR mode during ongoing navigation goes straight to the matching page;
			// when AR changes together with navigation, or without it, an existing page of that
			// class is reused via backTo.
			if (!NaviStatus.NAVIGATING.isChange() && NaviStatus.NAVIGATING.isActive()) {
				GlobalUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {
						PageManager.go(isAr ? new ArNaviCenterPage() : new NaviCenterPage());
					}
				});
			} else {
				GlobalUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {
						Class<?> clazz;
						if (isAr) {
							clazz = ArNaviCenterPage.class;
						} else {
							clazz = NaviCenterPage.class;
						}
						if (!BackStackManager.getInstance().hasPage(clazz)) {
							// A new center page is opened unless the current page is the index or
							// route browse page with no selected route. Example: route browse with
							// a selected route opens it; index page without one does nothing.
							boolean deviateClassICanGoBack = !(BackStackManager.getInstance().getCurrent().getClass() == IndexPage.class ||
									BackStackManager.getInstance().getCurrent().getClass() == RouteBrowsePage.class)
									|| NaviDataManager2.getInstance().getSelectedRoute() != null;
							if (deviateClassICanGoBack) {
								PageManager.go(createCenterPage(), backStack.getCurrent().getClass());
							}
						} else {
							PageManager.backTo(clazz);
						}
					}
				});
			}
		}

		// Ending simulation unlocks the map; ending real navigation locks it.
		if (NaviStatus.SIMULATING.isChange() && !NaviStatus.SIMULATING.isActive()) {
			mapLockManager.setLockMode(LockMapMode.UNLOCK);
		}
		if (NaviStatus.REAL_NAVI.isChange() && !NaviStatus.REAL_NAVI.isActive()) {
			mapLockManager.setLockMode(LockMapMode.LOCK);
		}

		if (NaviStatus.NAVIGATING.isChange()) {
			// Starting navigation gives the position marker the selected route and starts the
			// route explorer; stopping ends the explorer.
			myPositionManager.refresh();
			myPositionManager.setNaviMode(NaviStatus.NAVIGATING.isActive());
			if (NaviStatus.NAVIGATING.isActive()) {
				myPositionManager.onRouteChanged(routePlanManager.getSelectedRoute());
				navigationEngine.startRouteExplorer();
			} else {
				navigationEngine.stopRouteExplorer();
			}
		}

		// Leaving navi-related clears the routes, and the navigation overlays are then redrawn
		// without them.
		if (NaviStatus.NAVI_RELATED.isChange() && !NaviStatus.NAVI_RELATED.isActive()) {
			routePlanManager.clearRoutes();
		}

		if (NaviStatus.NAVI_RELATED.isChange() && !NaviStatus.NAVI_RELATED.isActive()) {
			routeOverlayUpdater.refreshNaviOverlay();
			walkOverlayUpdater.refreshNaviOverlay();
		}
		// The planned routes are redrawn when navigation starts or ends or walk mode switches. The
		// small-map overlays are refreshed, for route and walk, only when not navigating.
		if (NaviStatus.NAVIGATING.isChange() || NaviStatus.NAVI_WALK.isChange()) {
			routeOverlayUpdater.refreshNaviOverlay();
			if (!NaviStatus.NAVIGATING.isActive()) {
				routeOverlayUpdater.refreshOverlay();
				walkOverlayUpdater.refreshOverlay();
			}
		}

		if (NaviStatus.NAVIGATING.isChange() && NaviStatus.NAVIGATING.isActive()) {
			naviOverlayController.showRoute();
			MapManager.getInstance().getMapRenderer().enableEnrouteSignLayer(true);
		}
		// Leaving or entering untracked navigation changes what the overlay controller shows.
		if (NaviStatus.UNTRACK_NAVI.isChange()) {
			naviOverlayController.refresh();
		}
		if (NaviStatus.NAVIGATING.isChange()) {
			routePlanManager.setNavigating(NaviStatus.NAVIGATING.isActive());
		}

		// Simulation runs at getSimulationSpeed, which may load the stored speed.
		if (NaviStatus.SIMULATING.isChange()) {
			if (NaviStatus.SIMULATING.isActive()) {
				navigationEngine.startSimulation(getSimulationSpeed());
			} else {
				navigationEngine.endSimulation();
			}
		}

		// 导航取消或结束
		if (NaviStatus.NAVIGATING.isChange()) {
			ListenerManager listenerManager = ListenerManager.getInstance();
			// Per-trip data is cleared before NaviEndController is told the trip ended.
			if (!NaviStatus.NAVIGATING.isActive()) {
				CameraWarningManager.getInstance().clear();
				NaviController.SingletonHolder.INSTANCE.clearNaviData();
				NaviVoiceController.getInstance().stop();
				electronicEyeManager.clear();
				electronicEyeManager2.clear();
				HighWayGuideManager.getInstance().clear();
				if (listenerManager.isShowing()) {
					listenerManager.setShowing(false);
				}
			}
		}

		if (NaviStatus.NAVIGATING.isChange() && !NaviStatus.NAVIGATING.isActive()) {
			NaviEndController.getInstance().onNaviEnd();
		}

		if (NaviStatus.TRACK_NAVI.isChange()) {
			TrackNaviController.InstanceHolder.INSTANCE.onTrackChanged();
		}
		if (NaviStatus.UNTRACK_NAVI.isChange()) {
			adjustAnnotationOperation(NaviStatus.UNTRACK_NAVI.isActive());
		}

		// When tracking turns on and the lock does not hold the world center, the navigation lock
		// mode from settings is applied.
		if (NaviStatus.TRACK_NAVI.isChange() && NaviStatus.TRACK_NAVI.isActive()) {
			boolean lock = mapLockManager.getLockMode().isLockWorldCenter();
			if (Log.isLoggable(LogTag.NAVI, 1)) {
				Log.v(LogTag.NAVI, " -->> , lock = " + lock);
			}
			if (!lock) {
				LockMapMode naviLockMapMode = getNaviLockMapMode();
				if (Log.isLoggable(LogTag.NAVI, 1)) {
					Log.v(LogTag.NAVI, " -->> , naviLockMapMode = " + naviLockMapMode);
				}
				mapLockManager.setLockMode(naviLockMapMode);
			}
		}

		if (NaviStatus.TRACK_NAVI.isChange()) {
			NaviPanelController.SingletonHolder.INSTANCE.refresh();
		}

		if (NaviStatus.TRACK_NAVI.isChange()) {
			MapViewStateController.InstanceHolder.INSTANCE.update();
		}

		// The out-begin and voice controllers are refreshed on navigation, cruise or tracking
		// changes.
		if (NaviStatus.NAVIGATING.isChange() || NaviStatus.ELECTRONING.isChange() || NaviStatus.UNTRACK_ELECTRON_EYE.isChange() || NaviStatus.UNTRACK_NAVI.isChange()) {
			OutBeginController.InstanceHolder.INSTANCE.refresh();
		}

		if (NaviStatus.NAVIGATING.isChange() || NaviStatus.ELECTRONING.isChange() ||
				NaviStatus.TRACK_ELECTRON_EYE.isChange() || NaviStatus.UNTRACK_NAVI.isChange() ) {
			NaviVoiceController.getInstance().refresh();
		}

		if (NaviStatus.GPS_LOG_NAVI.isChange()) {
			// Navigation and cruise each start or stop the same GPS-log replay on the engine.
			if (NaviStatus.GPS_LOG_NAVI.isActive()) {
				navigationEngine.gpsDebugPlay(2);
			} else {
				navigationEngine.gpsDebugStop();
			}
		}

		// Same as for navigation tracking, using the electronic-eye lock mode.
		if (NaviStatus.TRACK_ELECTRON_EYE.isChange() && NaviStatus.TRACK_ELECTRON_EYE.isActive()) {
			boolean lock = mapLockManager.getLockMode().isLockWorldCenter();
			if (!lock) {
				LockMapMode lockMode = getElectronEyeLockMapMode();
				mapLockManager.setLockMode(lockMode);
			}
		}

		/*
		 * 非电子眼巡航时，电子眼添加页锁图，电子眼查看页解锁
		 */
		if (!NaviStatus.ELECTRONING.isActive()) {
			// Runs on every refresh outside cruise and needs a current page on the back stack.
			Class<?> clazz = backStack.getCurrent().getClass();
			if (clazz == ElectronEyeAddPage.class) {
				mapLockManager.setLockMode(LockMapMode.LOCK);
			} else if (clazz == ElectronEyeLookPage.class) {
				mapLockManager.setLockMode(LockMapMode.UNLOCK);
			}
		}

		if (NaviStatus.GPS_LOG_ELECTRON.isChange()) {
			if (NaviStatus.GPS_LOG_ELECTRON.isActive()) {
				navigationEngine.gpsDebugPlay(2);
			} else {
				navigationEngine.gpsDebugStop();
			}
		}

		if (NaviStatus.NAVI_RELATED.isChange() && !NaviStatus.NAVI_RELATED.isActive()) {
			(ParkingSearcher.SingletonHolder.INSTANCE).exit();
		}

		// Exactly one broadcast mode is set: navigation (walk voice or real road play), else
		// electronic eye, else the main map setting.
		if (NaviStatus.NAVI_RELATED.isActive()) {
			if (NaviStatus.NAVI_WALK.isActive()) {
				if (SettingPrefs.walkNaviRoadPlay.get()) {
					NaviController.SingletonHolder.INSTANCE.enableNaviWalkVoice();
				} else {
					NaviController.SingletonHolder.INSTANCE.disableNaviWalkVoice();
				}
			} else {
				NaviBroadcastController.getInstance().setNaviBroadcast(SettingPrefs.realRoadPlay.get());
			}
		} else if (NaviStatus.ELECTRONING.isActive()) {
			NaviBroadcastController.getInstance().setElectronEyeBroadcast(true);
		} else {
			NaviBroadcastController.getInstance().setMapBroadcast(SettingPrefs.mainMapVoicePlay.get());
		}

		// The road-line detector is started on every refresh while navigating; otherwise a
		// road-line-gone event is sent.
		if (NaviStatus.NAVIGATING.isActive()) {
			RoadLineManager.getInstance().startDetector();
		} else {
			EventManager.getInstance().sendToCycle(R.id.event_road_line_gone);
		}

		if (NaviStatus.GROUP_NAVI.isChange()) {
			// Group users are cleared when group mode ends and redrawn when it starts, but only if
			// a current group exists.
			if (!NaviStatus.GROUP_NAVI.isActive()) {
				UserOverlayManager.getInstance().clearUsers();
			} else {
				if (GroupUserController.getInstance().getCurrentGroup() != null) {
					UserOverlayManager.getInstance().refreshUsers();
				}
			}

		}

		statusListeners.conveyEvent(new NaviStatusInvoker() {
			@Override
			public void invoke(final NaviStatusFilterListener listener) {
				if (!NaviStatus.NAVIGATING.isActive()) {
					listener.handleSimpleUserStatus(NaviStatus.getCurrentUserStatus());
				}
			}
		});
		naviStatusListeners.conveyEvent(new StatusChangedWhenNotFlagFilter(this));
	}

	void startForgroundService(boolean active) {
		// An explicit-component intent; the service starts while navigating and stops otherwise.
		Intent intent = new Intent().setComponent(new ComponentName(GlobalUtil.getContext(), ForgroundService.class));
		if (active) {
			GlobalUtil.getContext().startService(intent);
		} else {
			GlobalUtil.getContext().stopService(intent);
		}

	}

	/**
	 * 调整标注显示
	 */
	final void adjustAnnotationOperation(boolean operation) {
		AnnotationPanelController.AnnotationPanelHolder.instance.setOperation(operation);
	}

	void start(final boolean simulation, final boolean isAr) {
		// Does nothing if already navigating; otherwise one commit sets all four flags, with
		// SIMULATING and REAL_NAVI always opposite.
		boolean onlyClosingMyPosition = !NaviStatus.NAVIGATING.isActive();
		if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
			Log.i(LogTag.ROUTE, "是否不在导航中:" + onlyClosingMyPosition);
		}
		if (onlyClosingMyPosition) {
			NaviStatus.commit(new Runnable() {
				@Override
				public void run() {
					NaviStatus.NAVIGATING.setActive(true);
					NaviStatus.SIMULATING.setActive(simulation);
					NaviStatus.REAL_NAVI.setActive(!simulation);
					NaviStatus.AR_NAVI.setActive(isAr);
				}
			});
			UMengAnalysis.sendEvent("navi", "导航中状态:开");
		}
	}

	/**
	 * 车速超过阈值后，按屏幕方向发送一次统计
	 */
	private void sendNaviScreenOrientation() {
		// Sends one orientation statistic per armed trip, once speed exceeds 10: landscape when
		// not portrait, under the group or normal navigation event; below that speed it stays
		// armed for the next fix.
		LocationInfo info = NaviController.SingletonHolder.INSTANCE.getNaviInfo();
		if (info != null && info.getSpeed() > 10.0F) {
			reroutePending = false;
			if (LayoutUtils.isNotPortrait()) {
				if (NaviStatus.GROUP_NAVI.isActive()) {
					UMengAnalysis.runDelayed("Group_navi", new Runnable() {
						@Override
						public void run() {
							UMengAnalysis.sendEvent("Group_navi", "landscape");
						}
					});
				} else {
					UMengAnalysis.runDelayed("navi", new Runnable() {
						@Override
						public void run() {
							UMengAnalysis.sendEvent("navi", "landscape");
						}
					});
				}
			} else if (NaviStatus.GROUP_NAVI.isActive()) {
				UMengAnalysis.runDelayed("Group_navi", new Runnable() {
					@Override
					public void run() {
						UMengAnalysis.sendEvent("Group_navi", "portrait");
					}
				});
			} else {
				UMengAnalysis.runDelayed("navi", new Runnable() {
					@Override
					public void run() {
						UMengAnalysis.sendEvent("navi", "portrait");
					}
				});
			}
		}
	}

	public void exitOrFinishSafe(final boolean finish) {
		if (Log.isLoggable(LogTag.YAW, Log.DEBUG)) {
			Log.i(LogTag.YAW, "是否是自然结束?%s", finish);
		}

		// Stops the route event search only if NAVI_BEGIN started it, and clears the marker so a
		// second exit does not stop it again.
		if (AnnounceManager.paused) {
			AnnounceManager.paused = false;
			AnnounceManager.Holder.INSTANCE.stopRouteEventSearch();
		}

		// -1 when no navigation info exists, which keeps the count below 500 and skips all trip
		// statistics.
		int satelliteNumber = -1;
		LocationInfo info = NaviController.SingletonHolder.INSTANCE.getNaviInfo();
		if (info != null) {
			satelliteNumber = info.getSatelliteNumber();
			if ((satelliteNumber <= 0) && (NaviController.SingletonHolder.INSTANCE.getNaviInfo() != null)) {
				satelliteNumber = NaviController.SingletonHolder.INSTANCE.getNaviInfo().getSatelliteNumber();
			}
		}
		// At 500 or more every trip statistic is sent, with the automatic-end count added only
		// when finish is true.
		if (satelliteNumber >= 500) {
			if (finish) {
				AnalysisEvents.sendAutoEndNaviCount();
			}
			AnalysisEvents.sendNaviCount();
			AnalysisEvents.sendDeviationPerTrip();
		}
		// The default exit config is built from !finish.
		exitNaviWithConfig(ExitNaviConfig.getExitWithDefaultConfig(!finish));
	}

	public void exitNaviWithConfig(ExitNaviConfig config) {
		// Nothing happens when not navigating; a null config throws only while navigating.
		if (NaviStatus.NAVIGATING.isActive()) {
			if (config == null) {
				throw new IllegalArgumentException("config 不能为空");
			}
			if(Log.isLoggable(LogTag.ENGINE_NAVI, Log.DEBUG)) {
				Log.is(LogTag.ENGINE_NAVI, "findBUG exitOrFinishSafe------finish:" + config.isForceExit());
			}
			if (Log.isLoggable(LogTag.YAW, Log.DEBUG)) {
				Log.i(LogTag.YAW, "是否是强制结束?%s", config.isForceExit());
			}
			// The guidance-stop message goes out before the status is reset in exitOrFinish.
			WeLinkManager.InstanceHolder.instance.sendStopGuideNodeInfo(config.isForceExit());
			exitOrFinish(config);
		}
	}

	/**
	 * 完全退出程序
	 */
	public void exitApp() {
		NaviState.clear();
		AppExitController.InstanceHolder.INSTANCE.saveState(true);
		// The stored viewer zoom is clamped to between 11.01 and 13.01, then cut to int. Example:
		// 15 gives 13, 12.4 gives 12, 9 gives 11.
		float zoomLevel = -1;
		float nowZoom = MapController.SingletonHolder.instance.getZoomLevel();
		if (nowZoom >= 13.01f) {
			zoomLevel = 13.01f;
		} else if (nowZoom >= 11.01f) {
			zoomLevel = nowZoom;
		} else {
			zoomLevel = 11.01f;
		}
		LogConfig.SingletonHolder.INSTANCE.stopLogcat();
		AppSettings.mapZoomViewerInfo.set((int) zoomLevel);

		DatastoreController.exitAllDatastores();
		DatastoreDialectController.getInstance().exitDatastore();
		// The foreground service is stopped only if navigation was still running; the main
		// activity is finished last.
		if (NaviStatus.NAVIGATING.isActive()) {
			startForgroundService(false);
		}
		UMengAnalysis.onKill();
		VoiceControlImpl.InstanceHolder.INSTANCE.setVolume(2);
		GlobalUtil.getMainActivity().finish();
	}

	void exitOrFinish(ExitNaviConfig config) {
		if (!NaviStatus.NAVIGATING.isActive()) {
			if(Log.isLoggable(LogTag.ENGINE_NAVI, Log.DEBUG)) {
				Log.is(LogTag.ENGINE_NAVI, "findBUG exitOrFinish   !NAVIGATING.isActive()------");
			}
			return;
		}

		// Captured before the reset commit so the page choice below uses the trip that is ending.
		final boolean real = NaviStatus.REAL_NAVI.isActive();
		NaviStatus.commit(new ExitNaviStatusResetWithoutAr(this));
		UMengAnalysis.sendEvent("navi", "导航中状态:关");
		// A caller config runs only its operation and opens no page here.
		if (config.useMineConfig()) {
			AConfig.Operation operation = config.getOperation();
			if (operation != null) {
				operation.handleOperation();
			}
		} else {
			// Simulation returns to route browsing; real trips choose by group mode and whether
			// the exit was forced.
			if (!real) {
				PageManager.go(new RouteBrowsePage());
			} else {
				if (NaviStatus.GROUP_NAVI.isActive()) {
					if (config.isForceExit()) {
						PageManager.go(new RouteBrowsePage());
					} else {
						// A natural group end opens the group end page through a back-stack
						// transaction.
						BackStackManager.getInstance().beginTransaction()
								.backAndSkipTag(18, 2)
								.go(new GroupEndPage(), -100)
								.commit();
					}
				} else {
					if (config.isForceExit()) {
						PageManager.go(new RouteBrowsePage());
					} else {
						PageManager.go(new IndexPage());
					}
				}

				// Start statistics are collected only for real trips on the default path.
				DestinationStatisticsManager.collectStartInfo();
			}
		}
	}

	public void continueNavi() {
		// Opens the center page if it is not in front; otherwise restores tracking and the saved
		// navigation zoom, only when tracking was off.
		if (!isFrontNavi2()) {
			PageManager.go(createCenterPage());
			if(Log.isLoggable(LogTag.ENGINE_NAVI, Log.DEBUG)) {
				Log.is(LogTag.ENGINE_NAVI, "continueNavi------ !isFrontNavi() true");
			}
		} else {
			if(Log.isLoggable(LogTag.ENGINE_NAVI, Log.DEBUG)) {
				Log.is(LogTag.ENGINE_NAVI, "continueNavi------  !isFrontNavi() false");
			}
			if (!NaviStatus.TRACK_NAVI.isActive()) {
				NaviStatus.commit(new Runnable() {
					@Override
					public void run() {
						NaviStatus.TRACK_NAVI.setActive(true);
					}
				});
				myPositionManager.setRecommendZoomLevel(AppSettings.getNaviZoomLevel());
			}
		}
	}

	/**
	 * 开始导航
	 */
	public void startNavi() {
		// Real navigation without AR, then destination statistics.
		start(false, false);
		DestinationStatisticsManager.collectDestination();
	}

	/**
	 * 进入Ar导航启动导航
	 *
	 */
	public void statARNavi() {
		// Real navigation with AR, then destination statistics.
		start(false, true);
		DestinationStatisticsManager.collectDestination();
	}

	/**
	 * AR导航，普通导航之间的切换。
	 * @param enterAr 是否进入AR导航。
	 */
	public void switchArNaviMode(final boolean enterAr) {
		// Only commits the flag; naviStatusRefresh switches or opens the page when AR_NAVI
		// changes.
		NaviStatus.commit(new Runnable() {
			@Override
			public void run() {
				NaviStatus.AR_NAVI.setActive(enterAr);
			}
		});
	}

	/**
	 * 开始模拟导航
	 */
	public void startSimulateNavi() {
		// The analytics event depends on walk mode; simulation always starts without AR.
		boolean isWalkNavi = NaviStatus.NAVI_WALK.isActive();
		if (isWalkNavi) {
			UMengAnalysis.sendEvent("walk_route", "步行_模拟导航");
		} else {
			UMengAnalysis.sendEvent("route", "模拟导航");
		}
		start(true, false);
	}

	/**
	 * 是否正在导航
	 *
	 * @return 如果在电子眼巡航中也返回true
	 */
	public boolean isNaviRunning() {
		// Counts the front page as running unless its untracked flag is set, so it can be true
		// while the matching tracked flag is off.
		return (isFrontNavi2() && !NaviStatus.UNTRACK_NAVI.isActive())
				|| (isFrontElectronEye() && !NaviStatus.UNTRACK_ELECTRON_EYE.isActive());
	}

	/**
	 * 当前是否处于跟踪状态
	 *
	 */
	public boolean isTrackNaviActive() {
		// Requires the front page's tracked flag to be set.
		return (isFrontNavi2() && NaviStatus.TRACK_NAVI.isActive())
				|| (isFrontElectronEye() && NaviStatus.TRACK_ELECTRON_EYE.isActive());
	}

	/**
	 * 获取模拟导航的速度
	 *
	 */
	public float getSimulationSpeed() {
		// If the stored setting is itself -1, it is read again on each call.
		if (simulationSpeed == -1) {
			simulationSpeed = AppSettings.simNaviSpeed.get();
		}
		if (Log.isLoggable(LogTag.NAVI, Log.DEBUG)) {
			Log.i(LogTag.NAVI, " -->> , simulationSpeed = " + simulationSpeed);
		}
		return simulationSpeed;
	}

	/**
	 * 设置模拟导航的速度
	 */
	public void setSimulationSpeed(float speed) {
		// Stores the speed, persists it and applies it to the running engine.
		simulationSpeed = speed;
		AppSettings.simNaviSpeed.set(simulationSpeed);
		navigationEngine.setSimulationSpeed(simulationSpeed);
	}

	/**
	 * 暂停模拟导航
	 */
	public void pauseSimulation() {
		navigationEngine.pauseSimulation();
	}

	/**
	 * 继续模拟导航
	 */
	public void resumeSimulation() {
		navigationEngine.resumeSimulation();
	}

	/**
	 * 退出导航相关状态
	 */
	public void quitNaviRelatedStatus() {
		if (NaviStatus.NAVI_RELATED.isActive()) {
			NaviStatus.commit(new Runnable() {
				@Override
				public void run() {
					NaviStatus.NAVI_RELATED.setActive(false);
				}
			});
		}
	}

	/**
	 * 逻辑选择路线
	 *
	 * @param index the index
	 */
	public void selectedRoute(int index) {
		// Ignored in walk mode; the route-change event is sent only while navigating.
		if (!NaviStatus.NAVI_WALK.isActive()) {
			routePlanManager.selectRoute(index);
			routeOverlayUpdater.refreshNaviOverlay();
			routeOverlayUpdater.refreshOverlay();
			if (NaviStatus.NAVIGATING.isActive()) {
				EventManager.getInstance().sendToCycle(R.id.event_navi_explorer_change_rode);
			}
		}
	}

	/**
	 * 关闭 <font color='red'>导航中</font> 状态
	 */
	public void closeNaviingStatus() {
		NaviStatus.commit(new Runnable() {
			@Override
			public void run() {
				NaviStatus.NAVIGATING.setActive(false);
			}
		});
	}

	/**
	 * 开启或关闭群组导航状态
	 */
	public void setGroupMode(final boolean isGroupMode) {
		NaviStatus.commit(new Runnable() {
			@Override
			public void run() {
				NaviStatus.GROUP_NAVI.setActive(isGroupMode);
			}
		});
	}


	/**
	 * 导航中且在导航页面时，更新路线浏览图层
	 */
	private void updateRouteExplorerLayer() {
		// Either flag is enough; the explorer starts only on a NaviCenterPage or a subclass.
		boolean triggered = NaviStatus.NAVIGATING.isActive() || NaviStatus.REAL_NAVI.isActive();
		if (triggered) {
			if (isNaviCenterPage()) {
				navigationEngine.startRouteExplorer();
			}
		}
	}

}
