/*
 * Starts the navigation engine and handles its GPS, route session and walking callbacks, turning
 * their integer codes into typed event objects for weakly held listener groups. initNaviCore must
 * run before any other engine method, because it creates naviSession, pedestrianSession and the
 * guidance generator that later calls use. onNaviSessionEvent and the route explorer listener
 * share the `routing` flag and completePendingRoutes. While a calculation runs, routes the
 * explorer adds are collected, and the complete events wrap them into a RouteCollection2.
 * Smooth-tracking data is paced by the nested SmoothNaviTracker, and a GPS log found at start-up
 * turns on the gpsDebug* playback methods.
 */
package com.ellaza.android.manager;

import com.ellaza.android.controller.ArNaviController;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.listener.GPSStatus;
import com.ellaza.android.listener.GuidanceTextInfo;
import com.ellaza.android.listener.LocationInfo;
import com.ellaza.android.listener.PoiOverlayEvent;
import com.ellaza.android.listener.RouteTmcInfo;
import com.ellaza.android.listener.SmoothNaviInfo;
import com.ellaza.android.listener.UriType;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.manager.overlay.ArrowOverlayManager;
import com.ellaza.android.manager.overlay.MapOverlayManager;
import com.ellaza.android.manager.overlay.RouteOverlayManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.config.TestHelper;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.mapbarmap.util.listener.WeakSimpleListeners;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;
import com.ellaza.android.prefs.NaviState;
import com.ellaza.android.prefs.SettingPrefs;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.map.Mark;
import com.ellaza.map.RouteOverlay;
import com.ellaza.mapdal.GpsTracker;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NaviCore;
import com.ellaza.navi.ArrowInfo;
import com.ellaza.navi.GuidanceText;
import com.ellaza.navi.GuidanceTextGenerator;
import com.ellaza.navi.NaviProgressData;
import com.ellaza.navi.NaviProgressMonitor;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.NaviSessionData;
import com.ellaza.navi.NaviSessionParams;
import com.ellaza.navi.NaviSpeaker;
import com.ellaza.navi.PedestrianSession;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteCollection;
import com.ellaza.navi.RouteExplorer;
import com.ellaza.navi.RoutePlan;
import com.ellaza.navi.RouterErrorInfo;
import com.ellaza.navi.SmoothNaviData;
import com.ellaza.navi.TmcSections;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * 导航引擎初始化，引擎事件回调状态码处理集中管理类
 */
public class NaviSessionManager implements // 
		GpsTracker.GPSEventHandler, // GPS信号回调
		NaviSession.EventHandler, // NaviSession事件回调
		PedestrianSession.EventHandler {


	/**
	 * The JVM builds INSTANCE when this holder class is first initialised, so the manager is
	 * created lazily and only once, without explicit locking.
	 */
	public static class NaviSessionManagerHolder {
		private final static NaviSessionManager INSTANCE = //
				new NaviSessionManager();
	}

	/**
	 * Does no engine work; callers must still call initNaviCore on the instance.
	 */
	private NaviSessionManager() {
	}

	public static NaviSessionManager getInstance() {
		return NaviSessionManagerHolder.INSTANCE;
	}

	/*
	 * 导航开始，回调事件处理
	 */
	private WeakGenericListeners<RouteEventInfo> routeStartListeners =
			new WeakGenericListeners<RouteEventInfo>();

	/**
	 * These listeners hear the first-calculation results: STARTED from event 1, COMPLETE from
	 * event 3, CANCELLED from event 10, and FAILED from event 5 or from an event 3 that gathered
	 * no routes.
	 */
	public void addRouteStartListener(Listener.GenericListener<RouteEventInfo> listener) {
		routeStartListeners.add(listener);
	}

	/*
	 * 路径计算结果，回调事件事件处理
	 */
	private WeakGenericListeners<RouteEventInfo> routeResultListeners =
			new WeakGenericListeners<RouteEventInfo>();

	/**
	 * These listeners hear the reroute counterparts: STARTED from event 2, COMPLETE from 4, FAILED
	 * from 6 and CANCELLED from 11.
	 */
	public void addRouteResultListener(Listener.GenericListener<RouteEventInfo> listener) {
		routeResultListeners.add(listener);
	}

	/*
	 * 导航事件处理，如重算，偏航，到达目的地
	 */
	private WeakGenericListeners<RouteEventInfo2> naviEventListeners =
			new WeakGenericListeners<RouteEventInfo2>();

	/**
	 * These listeners get RouteEventInfo2 events for navigation progress, such as naviBegin, way
	 * points, arrival, speech start and end, and simulation state.
	 */
	public void addNaviEventListener(Listener.GenericListener<RouteEventInfo2> listener) {
		naviEventListeners.add(listener);
	}

	/*
	 * 导航车辆当前状态事件处理，如方向，速度，位置等
	 */
	private WeakGenericListeners<LocationInfo> navigationListeners =
			new WeakGenericListeners<LocationInfo>();

	public void addNavigationListener(Listener.GenericListener<LocationInfo> listener) {
		navigationListeners.add(listener);
	}

	/*
	 * 导航引擎原始事件
	 */
	private WeakGenericListeners<GenericEventInfo> naviSessionListeners =
			new WeakGenericListeners<GenericEventInfo>();

	/**
	 * Every engine event reaches these listeners before the typed switch runs, including codes the
	 * switch ignores. The data is attached only when it is a NaviSessionData.
	 */
	public void addNaviSessionListener(Listener.GenericListener<GenericEventInfo> listener) {
		naviSessionListeners.add(listener);
	}

	/*
	 * 平滑跟车事件
	 */
	private static WeakGenericListeners<SmoothNaviInfo> smoothNaviListeners =
			new WeakGenericListeners<SmoothNaviInfo>();

	/**
	 * The listener goes into the static smoothNaviListeners group through the tracker, which is
	 * the group dispatchSmoothData feeds.
	 */
	public void addSmoothNaviListener(Listener.GenericListener<SmoothNaviInfo> listener) {
		smoothTracker.addSmoothListener(listener);
	}

	/*
	 * 拥堵信息更新事件
	 */
	private WeakGenericListeners<RouteTmcInfo> routeTmcListeners =
			new WeakGenericListeners<RouteTmcInfo>();

	public void addRouteTmcListener(Listener.GenericListener<RouteTmcInfo> listener) {
		routeTmcListeners.add(listener);
	}

	/*
	 * 道路信息
	 */
	private WeakSuccinctListeners succinctListeners =
			new WeakSuccinctListeners();

	/**
	 * updateSuccinctState fires these listeners, only when the tracking status changes back to 0.
	 */
	public void addSuccinctListener(Listener.SuccinctListener listener) {
		succinctListeners.add(listener);
	}

	/*
	 * GPS连接状态事件
	 */
	private WeakSimpleListeners<GPSStatus> gpsStatusListeners =
			new WeakSimpleListeners<GPSStatus>();

	public void addGpsStatusListener(Listener.SimpleListener<GPSStatus> listener) {
		gpsStatusListeners.add(listener);
	}

	private WeakGenericListeners<GuidanceTextInfo> guidanceListeners =
			new WeakGenericListeners<GuidanceTextInfo>();

	/**
	 * 添加诱导信息监听器.
	 * 
	 * @param listener
	 *            诱导信息监听器.
	 */
	public void addGuidanceListener(Listener.GenericListener<GuidanceTextInfo> listener) {
		// Both this method and addGuidanceTextListener register into the same guidanceListeners
		// group.
		guidanceListeners.add(listener);
	}
	
	/**添加诱导信息监听器
	 * @param listener
	 */
	public void addGuidanceTextListener(Listener.GenericListener<GuidanceTextInfo> listener){
		guidanceListeners.add(listener);
	}

	/**
	 * 初始化导航模块
	 */
	public void initNaviCore() {
		// Must be called once, before any other method that touches naviSession or
		// pedestrianSession, since those fields stay null until here.
		if (Log.isLoggable(LogTag.ENGINE_NAVI, Log.DEBUG)) {
			Log.i(LogTag.ENGINE_NAVI, " -->> , this = " + this);
		}
		// The debug GPS log is looked up in the "gpstracking" folder under the engine root
		// directory.
		File gpsTrackingDir =
				new File(NativeEnv.getRootDirectory() + File.separator + GPS_TRACKING_DIR);
		if (gpsTrackingDir.exists()) {
			// GpsLogFilter accepts only the first .info or .nmea name it sees, so filenames holds
			// at most one entry. If there is none, gpsLogPath stays null and debug mode stays off.
			String[] filenames = gpsTrackingDir.list(new GpsLogFilter());
			if (filenames.length > 0) {
				gpsLogPath = gpsTrackingDir.getPath() + File.separator + filenames[0];
			}
		}

		// NOTE 判断gps log文件是否存在
		boolean hasGpsLog = !StringUtil.isEmpty(gpsLogPath);

		if (hasGpsLog) {
			ToastUtil.showLong("gps log 文件存在");
		}

		// NOTE 初始化引擎
		naviSession = NaviSession.getInstance();
		NaviSessionParams ps = new NaviSessionParams();
		// 开启全部模块，再去掉 0x10 与 0x80 两个模块
		ps.modules = 1023;

		// Clearing bits 0x10 and 0x80 from 1023 leaves 1023 - 16 - 128 = 879, and the same mask is
		// passed to enableModule below.
		ps.modules &= ~0x10;
		ps.modules &= ~0x80;
		ps.needNavInfoId = true;
		ps.useNaviCoreGPS = false;

		// Debug GPS mode follows whether a log file was found, and that is what lets
		// GPSDebuggerLoad work later.
		ps.debugGPSMode = hasGpsLog;
		ps.autoReroute = true;
		ps.allowManualStartMode = false;
		ps.enableOnlineJunctionView = true;
		try {
			// An exception from init is printed and swallowed, so the rest of the setup still runs
			// on the same naviSession object.
			naviSession.init(GlobalUtil.getContext(), this, ps);
		} catch (Exception e) {
			e.printStackTrace();
		}

		naviSession.enableModule(ps.modules, true);

		// NOTE 关闭营运模块
		naviSession.enableVanGuide(false);

		// NOTE 读gps log文件信息
		if (hasGpsLog) {
			// The result gates every gpsDebug* method; if loading fails, they all become no-ops.
			gpsDebugLoaded = loadGpsDebugFile(gpsLogPath);
			if (gpsDebugLoaded) {
				ToastUtil.showLong("gps log 加载成功");
			}
		}

		// guidanceText must exist before the generator listener is attached, because that listener
		// skips updates while it is null.
		guidanceText = new GuidanceTextInfo();

		guidanceTextGenerator = new GuidanceTextGenerator();

		guidanceTextGenerator.addListener(guidanceTextChangedListener);

		// NOTE 初始化步行引擎
		pedestrianSession = PedestrianSession.getInstance();
		// Walking-navigation callbacks arrive in onPedestrianGuide.
		pedestrianSession.setHandler(this);

		// The stored guidance setting is converted to the engine's voice mode by
		// setNaviStartVoiceMode.
		setNaviStartVoiceMode(NaviState.getGuidance());

		// XXX 信号中断延时，慎改！
		naviSession.setSignalLostDelay(45 * 1000);

		// NOTE 设置路径请求地址：
		String routeUrl = TestHelper.getInstance().getReplaceURL(UriType.ROUTE);
		// Test URL overrides are applied only when TestHelper returns a non-empty value; otherwise
		// the engine keeps its own base URLs.
		if (!StringUtil.isNull(routeUrl)) {
			naviSession.setRouteUrlBase(routeUrl);
		}
		String routeTmcUrl = TestHelper.getInstance().getReplaceURL(UriType.ROUTE_TMC);
		if (!StringUtil.isNull(routeTmcUrl)) {
		}
		String newRouteTmcUrl = TestHelper.getInstance().getReplaceURL(UriType.NEW_ROUTE_TMC);
		if (!StringUtil.isNull(newRouteTmcUrl)) {
			naviSession.setEnrouteTiUrlBase(newRouteTmcUrl);
		}
		// NOTE 添加路径回调
		RouteExplorer explorer = RouteExplorer.getInstance();
		// This listener must be in place before routing starts, or routes added during calculation
		// would not reach completePendingRoutes.
		explorer.addListener(routeExplorerListener);
		explorer.enable(true);

		// Sets the engine data preference from the online-first setting; startRoute may later
		// override it for single routes.
		updateDataPreference();

		GpsTracker gpsTracker = GpsTracker.getInstance();
		// GPS connection and switch events arrive in onGPSEvent.
		gpsTracker.registerGpsTrackerListener(this, null);

		// NOTE 添加进度监听器
		NaviProgressMonitor.NaviProgressUpdatedListener naviProgressUpdatedListener =
				new NaviProgressMonitor.NaviProgressUpdatedListener() {
					@Override
					public void onDataUpdated(NaviProgressData data) {
						// Only the latest progress snapshot is kept, and each tracking event
						// merges it into the LocationInfo it builds.
						naviProgressData = data;
					}

					@Override
					public void onTiBarUpdated(TmcSections sections) {
					}
				};
		// onTiBarUpdated is empty, so only the progress data from onDataUpdated is used.
		NaviProgressMonitor.getInstance().addListener(naviProgressUpdatedListener);

	}

	/**
	 * 加载gps log文件信息
	 * @param fileName
	 * @return 是否加载成功
	 */
	public boolean loadGpsDebugFile(String fileName) {
		// Returns the engine's load result without setting gpsDebugLoaded. Only initNaviCore
		// stores it, so calling this alone does not enable playback.
		return naviSession.GPSDebuggerLoad(fileName);
	}

	/**
	 * 开始导航设置播报模式
	 * @param mode
	 */
	public void setNaviStartVoiceMode(int mode) {
		// Maps guidance setting 0 to engine mode 1 and 2 to 2; any other value, for example 1,
		// gives engine mode 0.
		int voiceMode = 0;
		switch (mode) {
		case 0:
			voiceMode = 1;
			break;
		case 2:
			voiceMode = 2;
			break;
		default:
			break;
		}
		naviSession.setNaviStartVoiceMode(voiceMode);
	}

	/**
	 * Online-first gives preference 3 and otherwise 2. startRoute sets 1 for home, company or TMC
	 * routes and calls back here for all other routes to restore it.
	 */
	public void updateDataPreference() {
		// 设置中选择线上优先时使用 3，否则使用 2
		if (SettingPrefs.onlineRoutePrior.get()) {
			naviSession.setDataPreference(3);
		} else {
			naviSession.setDataPreference(2);
		}
	}

	private static final String GPS_TRACKING_DIR = "gpstracking";

	private NaviSession naviSession;
	private PedestrianSession pedestrianSession;

	/**
	 * Null until the progress monitor first reports, so early tracking events build a LocationInfo
	 * with null progress.
	 */
	private NaviProgressData naviProgressData;
	/** 诱导信息生成器 */
	private GuidanceTextGenerator guidanceTextGenerator;
	/** 诱导数据 */
	private GuidanceTextInfo guidanceText;

	/** 诱导信息变化时更新诱导数据并通知监听器 */
	private GuidanceTextGenerator.GuidanceTextGeneratorChangedListener guidanceTextChangedListener =
			new GuidanceTextGenerator.GuidanceTextGeneratorChangedListener() {
				@Override
				public void onTextChanged(GuidanceText text) {
					// The same GuidanceTextInfo object is changed and re-sent on every update, so
					// a listener that keeps the reference will see later values.
					if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
						Log.d(LogTag.NAVI, " -->> , this = " + this + ", guidanceText.action = "
								+ text.action + ", guidanceText.name = " + text.name);
					}
					if (guidanceText != null) {
						guidanceText.action = text.action;
						guidanceText.name = text.name;
						guidanceText.turnIconId = text.turnIconId;
						guidanceListeners.conveyEvent(guidanceText);
					}
				}

				// A distance update changes only the distance, so action, name and icon keep their
				// last values.
				@Override
				public void onDistanceChanged(int distance) {
					if (guidanceText != null) {
						guidanceText.distance = distance;
						guidanceListeners.conveyEvent(guidanceText);
					}
				}
			};

	/** 标记gps log文件是否读取成功 */
	private boolean gpsDebugLoaded = false;
	/** gps log文件路径 */
	private String gpsLogPath = null;
	/**
	 * Holds the RouteCollection objects delivered with routeComplete events; resetNavi releases
	 * and clears them.
	 */
	private List<RouteCollection> routeCollections;
	/** 记录调试跟车数据的播放速度 */
	private int gpsDebugSpeed = 0;
	/** 是否正在计算路径 */
	private boolean routing;
	/** 正在启动导航 */
	private boolean naviStarting = false;
	/** true 步行导航 */
	private boolean walkNavi = false;
	/** Gps切换一次就保持状态,直到下一次切换 */
	private boolean gpsSwitched = false;

	/**
	 * 0x21 is 33; the same constant labels the event in eventName.
	 */
	private static final int TMC_UPDATED_EVENT = 0x21;
	/**
	 * Starts true, so the first status of 0 after start-up fires the succinct listeners.
	 */
	private boolean succinctEventPending = true;
	/**
	 * When false, routes the explorer adds or removes during navigation are not forwarded to
	 * NaviDataManager2.
	 */
	private boolean routeOverlayVisible = true;
	public static final int VOICE_MODE_OFF = 0;
	public static final int VOICE_MODE_ON = 1;
	public static final int VOICE_MODE_DEFAULT = 2;

	/*
	 * GPS信号回调
	 */
	@Override
	public void onGPSEvent(int paramInt, Object paramObject) {
		// Codes 0, 1 and 13 become GPSStatus events. Codes 5 and 6 set and clear gpsSwitched and
		// send the same cycle event. Any other code is ignored.
		switch (paramInt) {
		case 0:
			gpsStatusListeners.conveyEvent(GPSStatus.GPS_CONNECTED);
			break;
		case 1:
			gpsStatusListeners.conveyEvent(GPSStatus.GPS_DISCONNECTED);
			break;
		case 5:
			// The switch choice is read only for the log below.
			int switchChoice = GpsTracker.getInstance().getSwitchChoice();
			if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
				Log.d(LogTag.DATA, " -->> " + switchChoice);
			}
			gpsSwitched = true;
			// 发送定位方式改变事件
			EventManager.getInstance().sendToCycle(R.id.event_navi_change_rode);
			break;
		case 6:
			gpsSwitched = false;
			// 发送定位方式改变事件
			EventManager.getInstance().sendToCycle(R.id.event_navi_change_rode);
			break;
		case 13:
			gpsStatusListeners.conveyEvent(GPSStatus.GPS_DISCONNECTED_DELAY);
			break;
		default:
			// do nothing
		}
	}

	/**
	 * 重置部分Navi引擎参数
	 */
	public void resetNavi() {
		// Releases every stored RouteCollection before clearing the list, then drops the switch
		// pair and the pending routes. The `routing` flag is left as it is.
		if (routeCollections != null && routeCollections.size() > 0) {
			for (RouteCollection routeCollection : routeCollections) {
				routeCollection.release();
			}
			routeCollections.clear();
		}
		for (int i = 0; i < routeSwitchPair.length; i++) {
			routeSwitchPair[i] = null;
		}
		completePendingRoutes.clear();
	}

	/**
	 * 退出程序时，Navi资源释放
	 */
	public void cleanup() {
		// Needs initNaviCore to have set naviSession first.
		naviSession.cleanup();
	}

	/**
	 * 导航模块事件回调
	 * @param event
	 * @param data
	 */
	@Override
	public void onNaviSessionEvent(int event, Object data) {
		if (Log.isLoggable(LogTag.ENGINE_NAVI, Log.DEBUG)) {
			String eventName = eventName(event);
			Log.i(LogTag.ENGINE_NAVI, " -->>  , event = " + eventName + ", data = " + data);
		}

		// Raw forwarding happens before the typed handling, so raw listeners see each code first.
		GenericEventInfo la = new GenericEventInfo();
		la.setType(event);
		if (data instanceof NaviSessionData) {
			la.setData(data);
		}
		naviSessionListeners.conveyEvent(la);

		switch (event) {
		case 1: // routeStarted
			if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
				Log.ds(LogTag.NAVI, " -->> " + ", routeStarted --> = ");
			}
			// Clearing the pending list here makes routeAdded callbacks collect only this
			// calculation's routes until event 3 ends it.
			routing = true;
			completePendingRoutes.clear();

			RouteEventInfo ei = new RouteEventInfo();
			ei.setEvent(RouteEventType.STARTED);
			routeStartListeners.conveyEvent(ei);

			break;
		case 2: // rerouteStarted
			// Same collection set-up as event 1, but the STARTED event goes to
			// routeResultListeners, the reroute audience.
			routing = true;
			completePendingRoutes.clear();

			ei = new RouteEventInfo();
			ei.setEvent(RouteEventType.STARTED);
			routeResultListeners.conveyEvent(ei);

			break;
		case 3: // routeComplete
			// `routing` is cleared first, so explorer additions after this point go to
			// NaviDataManager2 instead of the pending list.
			routing = false;

			// No collected routes is treated as a failure; notifyRouteFailed then sends failure
			// code 103 without engine error info.
			boolean paramInvalid = completePendingRoutes.isEmpty();
			if (paramInvalid) {
				// NOTE 没有得到任何路径，按失败处理
				notifyRouteFailed(null);
			} else {
				// Listeners get a RouteCollection2 built from the routes gathered through the
				// explorer since event 1.
				RouteCollection2 routeCollection = new RouteCollection2(completePendingRoutes);
				ei = new RouteEventInfo();
				ei.setEvent(RouteEventType.COMPLETE);
				ei.setRouteCollection(routeCollection);
				routeStartListeners.conveyEvent(ei);
			}
			// The engine's own collection is kept only so that resetNavi can release it later.
			if (data instanceof RouteCollection) {
				RouteCollection rc = (RouteCollection) data;
				if (routeCollections == null) {
					routeCollections = new ArrayList<RouteCollection>();
				}
				routeCollections.add(rc);
			}
			break;
		case 4: // rerouteComplete
			routing = false;
			// The engine's RouteBase is used only in the log; listeners get the routes gathered
			// through the explorer.
			RouteBase routeBase = (RouteBase) data;
			if (Log.isLoggable(LogTag.ENGINE_RELEASE, Log.DEBUG)) {
				Log.i(LogTag.ENGINE_RELEASE, " -->> , this = " + this
						+ ", 偏航重算路成功后，产生一个 routeBase = " + routeBase);
			}

			// Unlike event 3, there is no empty check here, so an empty pending list is still sent
			// as COMPLETE.
			RouteCollection2 routeCollection = new RouteCollection2(completePendingRoutes);

			ei = new RouteEventInfo();
			ei.setEvent(RouteEventType.COMPLETE);
			ei.setRouteCollection(routeCollection);
			routeResultListeners.conveyEvent(ei);
			break;
		case 5: // routeFailed
			// Initial calculation failures go to routeStartListeners with the engine's error info.
			RouterErrorInfo naviErrInfo = (RouterErrorInfo) data;
			// NOTE 路径请求结束
			notifyRouteFailed(naviErrInfo);
			break;
		case 6: // rerouteFailed
			// Reroute failures go to routeResultListeners and carry the engine's error info.
			naviErrInfo = (RouterErrorInfo) data;
			ei = new RouteEventInfo();
			ei.setEvent(RouteEventType.FAILED);
			ei.setRouterErrorInfo(naviErrInfo);
			routeResultListeners.conveyEvent(ei);
			break;
		case 7: // destArrived
			// NAVI_END is delivered 500 ms later on the global handler, after this callback has
			// returned.
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					RouteEventInfo2 eventInfo = new RouteEventInfo2();
					eventInfo.setEvent(NaviEventType.NAVI_END);
					naviEventListeners.conveyEvent(eventInfo);
					if (Log.isLoggable(LogTag.ENGINE_NAVI, Log.DEBUG)) {
						Log.is(LogTag.ENGINE_NAVI,
								"findBUG naviListeners.conveyEvent(eventInfo) within runnable ------");
					}
				}
			};

			GlobalUtil.getHandler().postDelayed(runnable, 500L);
			if (Log.isLoggable(LogTag.ENGINE_NAVI, Log.DEBUG)) {
				Log.is(LogTag.ENGINE_NAVI,
						"findBUG NaviSession.Event.destArrived ------" + "naviStarting :"
								+ naviStarting);
			}
			break;
		case 8: // tracking
			// Combines the engine's position data with the last cached progress snapshot.
			LocationInfo locationInfo = new LocationInfo((NaviSessionData) data, naviProgressData);
			// The succinct status is handled before navigation listeners get the location.
			updateSuccinctState(locationInfo.getSuccinctStatus());
			navigationListeners.conveyEvent(locationInfo);

			// 约每秒处理一次
			if (System.currentTimeMillis() - lastTrackingTime > 1000 - 50) {
				lastTrackingTime = System.currentTimeMillis();
				// Speed cameras refresh only when AR navigation is on, while the highway guide
				// refreshes on every throttled tick.
				if (ArNaviController.isEnabled()) {
					SpeedCameraManager.getInstance().refreshCameras();
				}
				HighWayGuideManager.getInstance().refresh();
			}
			break;
		case 10: // routeCancelled
			ei = new RouteEventInfo();
			ei.setEvent(RouteEventType.CANCELLED);
			routeStartListeners.conveyEvent(ei);
			break;
		case 11: // rerouteCancelled
			ei = new RouteEventInfo();
			ei.setEvent(RouteEventType.CANCELLED);
			routeResultListeners.conveyEvent(ei);
			break;
		case 14: // newRouteTaken
			RouteEventInfo2 eventInfo = new RouteEventInfo2();
			eventInfo.setEvent(NaviEventType.ROUTE_TAKE);
			// The route is read from naviSession when the event arrives, so listeners get the
			// route that has just been taken.
			eventInfo.setRoute(naviSession.getRoute());
			naviEventListeners.conveyEvent(eventInfo);
			break;
		case 15: // needsReroute
			eventInfo = new RouteEventInfo2();
			eventInfo.setEvent(NaviEventType.NEED_REROUTE);
			naviEventListeners.conveyEvent(eventInfo);

			break;
		case 16: // simNaviBegin
			eventInfo = new RouteEventInfo2();
			eventInfo.setEvent(NaviEventType.SIM_NAVI_BEGIN);
			naviEventListeners.conveyEvent(eventInfo);

			break;
		case 17: // simNaviEnd
			eventInfo = new RouteEventInfo2();
			eventInfo.setEvent(NaviEventType.SIM_NAVI_END);
			naviEventListeners.conveyEvent(eventInfo);

			break;
		case 19: // wayPointArrived
			// The data is unboxed as the way point index and carried in the event's type field.
			int wayPointIndex = (Integer) data;
			eventInfo = new RouteEventInfo2();
			eventInfo.setType(wayPointIndex);
			eventInfo.setEvent(NaviEventType.ARRIVED_WAY_POINT);
			naviEventListeners.conveyEvent(eventInfo);

			break;
		case 20: // naviBegin
			eventInfo = new RouteEventInfo2();
			eventInfo.setEvent(NaviEventType.NAVI_BEGIN);
			naviEventListeners.conveyEvent(eventInfo);

			break;
		case 21: // 导航播报开始
			if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
				Log.i(LogTag.LIGHT_NAVI, "导航播报开始");
			}
			eventInfo = new RouteEventInfo2();
			eventInfo.setEvent(NaviEventType.NAVI_TTS_BEGIN);
			// Speech start and end each pass a different value to VoiceControlImpl.setVolume
			// before the listeners hear about it.
			VoiceControlImpl.InstanceHolder.INSTANCE.setVolume(10);
			naviEventListeners.conveyEvent(eventInfo);
			break;
		case 22: // 导航播报结束
			if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
				Log.i(LogTag.LIGHT_NAVI, "导航播报结束");
			}
			eventInfo = new RouteEventInfo2();
			eventInfo.setEvent(NaviEventType.NAVI_TTS_END);
			VoiceControlImpl.InstanceHolder.INSTANCE.setVolume(11);
			naviEventListeners.conveyEvent(eventInfo);
			break;
		case 25: // routeRemoved
			eventInfo = new RouteEventInfo2();
			eventInfo.setEvent(NaviEventType.ROUTE_REMOVED);
			naviEventListeners.conveyEvent(eventInfo);
			break;
		case 27: // newArrow
			ArrowInfo arrowInfo = (ArrowInfo) data ;
			// The arrow overlay shows the engine's ArrowInfo; event 28 clears it by passing null.
			ArrowOverlayManager.getInstance().setArrowInfo(arrowInfo);
			break;
		case 28: // deleteArrow
			ArrowOverlayManager.getInstance().setArrowInfo(null);
			break;
		case TMC_UPDATED_EVENT:
			// The RouteBase from the event is wrapped in RouteTmcInfo for traffic listeners.
			RouteTmcInfo tmcInfo = new RouteTmcInfo((RouteBase) data);
			routeTmcListeners.conveyEvent(tmcInfo);
			break;
		// Code 56 sends NAVI_ENDED right away, while destArrived sends NAVI_END after a delay.
		case 56:
			eventInfo = new RouteEventInfo2();
			eventInfo.setEvent(NaviEventType.NAVI_ENDED);
			naviEventListeners.conveyEvent(eventInfo);
			break;
		case 57: // smoothTracking
			// Only the newest data is stored. If the tracker is already ticking, startTracking
			// does nothing and the next tick sends this data.
			smoothTracker.setPendingData((SmoothNaviData) data);
			smoothTracker.startTracking(125L);
			break;
		case 58:
			eventInfo = new RouteEventInfo2();
			eventInfo.setEvent(NaviEventType.SIM_NAVI_DISTANCE_RESET);
			naviEventListeners.conveyEvent(eventInfo);
			break;
		case 59:
			eventInfo = new RouteEventInfo2();
			eventInfo.setEvent(NaviEventType.SIM_NAVI_PAUSE);
			naviEventListeners.conveyEvent(eventInfo);
			break;
		default:
			break;
		}
	}

	/**
	 * Without engine error info, the event carries failure code 103 instead. Both event 5 and an
	 * empty event 3 send it to routeStartListeners.
	 */
	private void notifyRouteFailed(RouterErrorInfo naviErrInfo) {
		RouteEventInfo ei = new RouteEventInfo();
		ei.setEvent(RouteEventType.FAILED);
		if (naviErrInfo == null) {
			ei.setFailureCode(103);
		} else {
			ei.setRouterErrorInfo(naviErrInfo);
		}
		routeStartListeners.conveyEvent(ei);
	}

	/**
	 * Starts at 0, so the first tracking event always passes the one-second throttle.
	 */
	private long lastTrackingTime = 0;

	/**
	 * Used only for debug logging. Codes not listed give "eventId: N"; for example, 56 gives
	 * "eventId: 56".
	 */
	private String eventName(int event) {
		String name = "";
		switch (event) {
		case 1:
			name = "routeStarted";
			break;
		case 2:
			name = "rerouteStarted";
			break;
		case 3:
			name = "routeComplete";
			break;
		case 4:
			name = "rerouteComplete";
			break;
		case 5:
			name = "routeFailed";
			break;
		case 6:
			name = "rerouteFailed";
			break;
		case 7:
			name = "destArrived";
			break;
		case 8:
			name = "tracking";
			break;
		case 9:
			name = "routing";
			break;
		case 10:
			name = "routeCancelled";
			break;
		case 11:
			name = "rerouteCancelled";
			break;
		case 12:
			name = "manualStartStateBegin";
			break;
		case 13:
			name = "manualStartStateEnd";
			break;
		case 14:
			name = "newRouteTaken";
			break;
		case 15:
			name = "needsReroute";
			break;
		case 16:
			name = "simNaviBegin";
			break;
		case 17:
			name = "simNaviEnd";
			break;
		case 18:
			name = "cameraAuthFailed";
			break;
		case 19:
			name = "wayPointArrived";
			break;
		case 20:
			name = "naviBegin";
			break;
		case 25:
			name = "routeRemoved";
			break;
		case 27:
			name = "newArrow";
			break;
		case 28:
			name = "deleteArrow";
			break;
		case TMC_UPDATED_EVENT:
			name = "routeTmcUpdated";
			break;
		case 34:
			name = "offlineRouteFaildInAutoMode";
			break;
		case 57:
			name = "smoothTracking";
			break;
		default:
			name = "eventId: " + event;
		}
		return name;
	}

	/**
	 * Fires only on a change to 0. For example, statuses 1, 0, 0, 2, 0 fire the listeners on the
	 * second and fifth values only.
	 */
	private void updateSuccinctState(int status) {
		if (status == 0) {
			if (succinctEventPending) {
				if (succinctListeners != null) {
					succinctListeners.conveyEvent();
				}
				succinctEventPending = false;
			}
		} else {
			succinctEventPending = true;
		}
	}

	/**
	 * 步行导航回调
	 * @param event
	 * @param data
	 */
	@Override
	public void onPedestrianGuide(int event, String data) {
		// Both known events are only logged, and no listener hears about walking-navigation
		// callbacks.
		switch (event) {
		case 0:
			if (Log.isLoggable(LogTag.WALK_NAVI, Log.DEBUG)) {
				Log.i(LogTag.WALK_NAVI, "步行导航回调了,event: %s, data:%s", event, data);
			}
			break;
		case 1:
			if (Log.isLoggable(LogTag.WALK_NAVI, Log.DEBUG)) {
				Log.i(LogTag.WALK_NAVI, "步行导航回调了,event: %s, data: %s", event, data);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 导航中开启路线探索(备选路线的添加、删除和切换)
	 */
	public void startRouteExplorer() {
		// Turns on alternative-route discovery, whose callbacks reach routeExplorerListener.
		RouteExplorer.getInstance().enable(true);
	}

	/**
	 * 停止路线探索
	 */
	public void stopRouteExplorer() {
		RouteExplorer.getInstance().enable(false);
	}

	/*
	 * 导航跟车模拟
	 * @param speed  模拟速度
	 */
	public void startSimulation(float speed) {
		// The speed is applied only when a new simulation starts; while one is already running,
		// use setSimulationSpeed.
		if (!isInSimulation()) {
			naviSession.startSimulation();
			setSimulationSpeed(speed);
		}
	}

	/**
	 * 是否在模拟导航中
	 * @return
	 */
	public boolean isInSimulation() {
		return naviSession.isInSimulation();
	}

	/**
	 * 设置模拟导航速度
	 * @param speed
	 */
	public void setSimulationSpeed(float speed) {
		naviSession.setSimulationSpeed(speed);
	}

	/**
	 * 结束模拟导航
	 */
	public void endSimulation() {
		if (isInSimulation()) {
			naviSession.endSimulation();
		}
	}

	public void removeRoute() {
		// Removes the engine route only while real navigation is active; in other states the call
		// does nothing.
		if (NaviStatus.REAL_NAVI.isActive()) {
			if (Log.isLoggable(LogTag.ENGINE_RELEASE, Log.DEBUG)) {
				Log.i(LogTag.ENGINE_RELEASE, " -->> , this = " + this
						+ ", naviSession.removeRoute() 移除RouteBase ");
			}
			naviSession.removeRoute();
		}
	}

	/**
	 * 暂停模拟导航
	 */
	public void pauseSimulation() {
		naviSession.pauseSimulation();
	}

	/**
	 * 未在模拟导航或模拟导航已暂停
	 * @return
	 */
	public boolean isSimulationIdle() {
		// True when no simulation is running, or when one is running but paused.
		if (!naviSession.isInSimulation() || naviSession.isSimulationPaused()) {
			return true;
		}
		return false;
	}

	/**
	 * 继续模拟导航
	 */
	public void resumeSimulation() {
		naviSession.resumeSimulation();
	}

	/**
	 * 启动路径搜索
	 * @param routePoisInfo
	 */
	public void startRoute(RoutePoisInfo routePoisInfo) {
		if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
			Log.is(LogTag.ROUTE, " -->> , routePoisInfo = " + routePoisInfo);
		}
		// Home, company or TMC routes hide added explorer routes and use data preference 1; other
		// routes show them and restore the setting-based preference.
		if (routePoisInfo.isHomeOrCompanyOrTmcRoute()) {
			routeOverlayVisible = false;
			naviSession.setDataPreference(1);
		} else {
			routeOverlayVisible = true;
			updateDataPreference();
		}

		RoutePlan routePlan = null;
		// Walking routes are planned without via points.
		if (NaviStatus.NAVI_WALK.isActive()) {// 步行-路径搜索
			routePlan = routePoisInfo.getRoutePlanNoVia();
		} else {
			routePlan = routePoisInfo.getRoutePlan();
		}

		if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
			Log.d(LogTag.NAVI, " -->> rule = " + routePlan.getRoutePreference());
		}
		int pathCacheMode;
		// Walking uses path cache mode 0 and all other routes use 2.
		if (NaviStatus.NAVI_WALK.isActive()) {
			pathCacheMode = 0;
		} else {
			pathCacheMode = 2;
		}
		naviSession.startRoute(routePlan, pathCacheMode);
	}

	/**
	 * Points at the tracker's single instance, shared through its holder class.
	 */
	private SmoothNaviTracker smoothTracker = SmoothNaviTracker.SmoothNaviTrackerHolder.INSTANCE;
	/**
	 * Holds one slot of smooth-tracking data. Each tick sends the newest data, schedules the next
	 * tick, and stops when a tick finds nothing new.
	 */
	private static class SmoothNaviTracker {
		public static SmoothNaviTracker getInstance() {
			return SmoothNaviTrackerHolder.INSTANCE;
		}

		/**添加平滑跟车监听事件
		 * @param listener
		 */
		public void addSmoothListener(Listener.GenericListener<SmoothNaviInfo> listener){
			smoothNaviListeners.add(listener);
		}
		private static final class SmoothNaviTrackerHolder {
			private final static SmoothNaviTracker INSTANCE = new SmoothNaviTracker();
		}

		private SmoothNaviData pendingData;
		private boolean tracking = false;
		private long intervalMs = 0;
		/**
		 * The runnable reposted on the global handler for each tick.
		 */
		private Runnable tickRunnable = new Runnable() {
			@Override
			public void run() {
				dispatchSmoothData();
			}
		};

		public void setPendingData(SmoothNaviData smoothNaviData) {
			pendingData = smoothNaviData;
		}

		/**
		 * The interval is taken only when ticking starts; a call made while tracking does not
		 * change it.
		 */
		public void startTracking(long intervalMs) {
			if (!tracking) {
				tracking = true;
				this.intervalMs = intervalMs;
				dispatchSmoothData();
			}
		}

		/** 分发最新的平滑跟车数据，没有新数据时停止定时分发 */
		private void dispatchSmoothData() {
			if (Log.isLoggable(LogTag.NAVI, Log.DEBUG)) {
				Log.i(LogTag.NAVI, " -->> smoothTrackingData = " + pendingData);
			}
			// Taking the data and clearing the slot means each item is sent at most once. For
			// example, data arriving at 0 and 50 ms with a tick at 125 ms sends only the 50 ms
			// item.
			SmoothNaviData data = pendingData;
			pendingData = null;
			if (data == null) {
				tracking = false;
			} else {
				tracking = true;
				SmoothNaviInfo la = new SmoothNaviInfo(data);
				smoothNaviListeners.conveyEvent(la);

				// The next tick runs only after this one found data, so the chain ends at the
				// first tick with an empty slot.
				GlobalUtil.getHandler().postDelayed(tickRunnable, intervalMs);
			}
		}
	}

	/**
	 * Filled by routeAdded while `routing` is true, cleared when a route or reroute starts and by
	 * resetNavi.
	 */
	private ArrayList<RouteBase> completePendingRoutes = new ArrayList<RouteBase>();

	/** 仅用于传递切换前后的路径 */
	private RouteBase[] routeSwitchPair = new RouteBase[2];

	/**
	 * Tracks changes to alternative routes reported by the route explorer.
	 */
	private RouteExplorer.RouteExplorerListener routeExplorerListener =
			new RouteExplorer.RouteExplorerListener() {

				@Override
				public void onRefreshStatusChanged(int status, Object data) {
				}

				@Override
				public void onRouteChanged(int event, RouteBase[] routeBases) {
					switch (event) {
					case 1: // routeAdded
						if (Log.isLoggable(LogTag.ROUTE_EXPLORER, Log.VERBOSE)) {
							Log.d(LogTag.ROUTE_EXPLORER,
									"Engint callback: routeAdded- " + routeBases[0]
											+ " mIsRouting = " + routing + ", isShowRouteOverlay ="
											+ routeOverlayVisible);
						}
						// During calculation, routes are only gathered for the complete event.
						// Afterwards, they reach NaviDataManager2 only if overlays are visible and
						// navigation is active.
						if (routing) {
							completePendingRoutes.add(routeBases[0]);
						} else {
							if (routeOverlayVisible && NaviStatus.NAVIGATING.isActive()) {
								RouteInfo2 route =
										new RouteInfo2(NaviDataManager2.getInstance().getRouteName(), routeBases[0]);
								NaviDataManager2.getInstance().addRoute(route);
							}
						}
						break;
					case 2: // routeRemoved
						if (Log.isLoggable(LogTag.ROUTE_EXPLORER, Log.VERBOSE)) {
							Log.d(LogTag.ROUTE_EXPLORER,
									"Engint callback: routeRemoved- " + routeBases[0]
											+ " mIsRouting = " + routing + ", isShowRouteOverlay ="
											+ routeOverlayVisible);
						}
						// Removal is forwarded only under the same visibility and navigating
						// conditions as additions.
						if (routeOverlayVisible && NaviStatus.NAVIGATING.isActive()) {
							RouteInfo2 route =
									new RouteInfo2(NaviDataManager2.getInstance().getRouteName(), routeBases[0]);
							NaviDataManager2.getInstance().removeRoute(route);
						}
						break;
					case 3: // routeSwitch
						if (Log.isLoggable(LogTag.ROUTE_EXPLORER, Log.VERBOSE)) {
							Log.d(LogTag.ROUTE_EXPLORER, "Engint callback: routeSwitch");
						}
						// Entry 0 is the previous route and entry 1 the new one. The new route is
						// matched against the available routes by getRouteBase identity, and only
						// a match updates the selected index and, while navigating, speaks the
						// notice.
						int selectedIdx = 0;
						RouteBase last = routeBases[0];
						RouteBase current = routeBases[1];
						routeSwitchPair[0] = last;
						routeSwitchPair[1] = current;
						RouteInfo2[] availableRoutes = NaviDataManager2.getInstance().getRoutes();
						for (int i = 0; i < availableRoutes.length; i++) {
							if (current.getRouteBase() == availableRoutes[i].getRoute().getRouteBase()) {
								selectedIdx = i;
								
								NaviStatusController.InstanceHolder.INSTANCE.selectedRoute(selectedIdx);
								
								if (NaviStatus.NAVIGATING.isActive()) {
									NaviSpeaker.enqueue("已为您切换新路线");
								}
								break;
							}
						}
						// Overlays are redrawn after every switch, whether or not a matching route
						// was found.
						refreshRouteOverlays();
						break;

					default:
						break;
					}
				}
			};

	/**
	 * Returns the field's array itself, so later switches overwrite the entries a caller holds.
	 */
	public RouteBase[] getRouteSwitchPair() {
		return routeSwitchPair;
	}

	/** 导航中点击其他路线时切换到该路线 */
	Listener.GenericListener<PoiOverlayEvent> poiOverlayListener = new Listener.GenericListener() {

		@Override
		public void onEvent(BaseEventInfo event) {
			handleEvent((PoiOverlayEvent) event);
		}

		// During navigation, clicking a route overlay that is not the current route switches to it
		// quietly; clicking the current route does nothing.
		public void handleEvent(PoiOverlayEvent ev) {
			if (NaviStatus.NAVIGATING.isActive()
					&& ev.getItem() instanceof RouteOverlayManager.RouteOverlayItem) {
				RouteOverlayManager.RouteOverlayItem evTT =
						(RouteOverlayManager.RouteOverlayItem) ev.getItem();
				switch (ev.getEvent()) {
				case CLICK:
					if (evTT.getOrigin().getRoute().getRouteBase() != naviSession.getRoute().getRouteBase()) {
						RouteBase switchToRouteBase = evTT.getOrigin().getRoute();
						naviSession.takeRouteQuietly(switchToRouteBase);
					}
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * 重新设置路线覆盖物，当前路线高亮显示
	 */
	public void refreshRouteOverlays() {
		// The current selection is cleared first; when no overlays are collected, the map's route
		// overlays are not replaced.
		clearRouteOverlays();
		List<RouteOverlay> routeOverlays = collectRouteOverlays();
		if (routeOverlays != null && routeOverlays.size() > 0) {
			RouteOverlay[] routes = new RouteOverlay[routeOverlays.size()];
			routeOverlays.toArray(routes);
			MapOverlayManager.getInstance().setRouteOverlays(routes);
		}
	}

	/**
	 * 收集所有需要重绘的路径
	 * @return
	 */
	private List<RouteOverlay> collectRouteOverlays() {
		// Returns null when there is no current route or no route items; otherwise it marks the
		// overlay whose RouteBase is the current route as highlighted and clears the highlight on
		// the rest.
		RouteInfo2 currentRouteInfo = NaviDataManager2.getInstance().getCurrentRoute();
		if (currentRouteInfo == null) {
			return null;
		}
		List<RouteOverlayManager.RouteOverlayItem> routePoiItems =
				RouteOverlayManager.getInstance().getRouteItems();
		if (routePoiItems == null || routePoiItems.size() <= 0) {
			return null;
		}
		List<RouteOverlay> routeOverlays = null;
		for (int i = 0; i < routePoiItems.size(); i++) {
			Mark mark = routePoiItems.get(i).getMark();
			if (mark instanceof RouteOverlay) {
				if (routeOverlays == null) {
					routeOverlays = new ArrayList<RouteOverlay>();
				}
				RouteOverlay ro = (RouteOverlay) mark;
				routeOverlays.add(ro);
				// Identity comparison: only the overlay built on the same RouteBase object is
				// highlighted.
				if (currentRouteInfo.getRoute() == ro.getRouteBase()) {
					ro.enableHighlighted(true);
				} else {
					ro.enableHighlighted(false);
				}
			}
		}
		return routeOverlays;
	}

	public void clearRouteOverlays() {
		MapOverlayManager.getInstance().deselect();
	}

	public int getGpsSwitchChoice() {
		return GpsTracker.getInstance().getSwitchChoice();
	}

	/**
	 * True after GPS event 5 until event 6 arrives.
	 */
	public boolean isGpsSwitched() {
		return gpsSwitched;
	}

	public void setGpsSwitchChoice(int gpsSwitchChoice) {
		GpsTracker.getInstance().setSwitchChoice(gpsSwitchChoice);
	}

	/**
	 * 查看调试的GPS log文件是否已经载入
	 * @return
	 */
	public boolean isGpsDebugLoaded() {
		return gpsDebugLoaded;
	}

	/**
	 * 模拟跟踪播放gps log文件内容
	 * @param speed  播放速度
	 */
	public void gpsDebugPlay(int speed) {
		// Sets the speed before playback starts; does nothing if no log was loaded.
		if (gpsDebugLoaded) {
			setGpsDebugSpeed(speed);
			naviSession.GPSDebuggerPlay();
		}
	}

	/**
	 * 停止播放gps log
	 */
	public void gpsDebugStop() {
		if (gpsDebugLoaded) {
			naviSession.GPSDebuggerStop();
		}
	}

	/**
	 * 暂停播放gps log
	 */
	public void gpsDebugPause() {
		if (gpsDebugLoaded) {
			naviSession.GPSDebuggerPause();
		}
	}

	public int getGpsDebugSpeed() {
		return gpsDebugSpeed;
	}

	/**
	 * 设置gps log播放速度
	 * @param speed
	 */
	public void setGpsDebugSpeed(int speed) {
		// The speed is stored only when a log is loaded, so getGpsDebugSpeed otherwise keeps
		// returning its last value, 0 at first.
		if (gpsDebugLoaded) {
			gpsDebugSpeed = speed;
			naviSession.GPSDebuggerSetSpeed(speed);
		}
	}

	/**
	 * 获取跟车的总帧数
	 * @return
	 */
	public int getGpsDebugFrameNumber() {
		// Reports 0 frames when no log is loaded.
		return gpsDebugLoaded ? naviSession.GPSDebuggerGetFrameNumber(): 0;
	}

	public void setGpsDebugFrame(int frame) {
		if (gpsDebugLoaded) {
			naviSession.GPSDebuggerSetFrameByIndex(frame);
		}
	}

	public String getEngineVersion() {
		if (Log.isLoggable(LogTag.ENGINE_NAVI, Log.DEBUG)) {
			Log.i(LogTag.ENGINE_NAVI, " -->> getEngineVersion");
		}
		return NaviCore.getVersion();
	}

	public NaviSession getNaviSession() {
		return naviSession;
	}

	public boolean isWalkNavi() {
		return walkNavi;
	}

	public void setWalkNavi(boolean walkNavi) {
		this.walkNavi = walkNavi;
	}

	public void enablePedestrianVoice() {
		pedestrianSession.enableVoice(true);
	}

	public void disablePedestrianVoice() {
		pedestrianSession.enableVoice(false);
	}

	public boolean isPedestrianVoiceEnabled() {
		return pedestrianSession.isVoiceEnabled();
	}

	/** 只接受第一个 .info 或 .nmea 文件 */
	private static class GpsLogFilter implements FilenameFilter {

		/**
		 * The filter keeps state, so a fresh instance is needed for each directory listing, as
		 * initNaviCore does.
		 */
		private boolean foundLog = false;

		@Override
		public boolean accept(File dir, String filename) {
			if (!foundLog) {
				if (filename.endsWith(".info") || filename.endsWith(".nmea")) {
					foundLog = true;
					return true;
				}
			}
			return false;
		}

	}

	/**
	 * naviStarting is true only while this method runs. Simulation takes the route with
	 * takeRouteQuietly, and real navigation uses takeRoute.
	 */
	public void startNavi2(RouteBase routeBase, boolean simulation) {
		naviStarting = true;
		if (Log.isLoggable(LogTag.ENGINE_NAVI, Log.DEBUG)) {
			Log.is(LogTag.ENGINE_NAVI,
					"findBUG startNavi(RouteBase routeBase, boolean simulation)   naviStarting = true");
		}
		if (Log.isLoggable(LogTag.ENGINE_RELEASE, Log.DEBUG)) {
			Log.i(LogTag.ENGINE_RELEASE, " -->> , this = " + this + ", startNavi routeBase = "
					+ routeBase);
		}

		if (simulation) {
			getNaviSession().takeRouteQuietly(routeBase);
		} else {
			getNaviSession().takeRoute(routeBase);
		}

		// 路径点选中机制
		RouteOverlayManager.getInstance().addListener(poiOverlayListener);
		if (Log.isLoggable(LogTag.ENGINE_NAVI, Log.DEBUG)) {
			Log.is(LogTag.ENGINE_NAVI,
					"findBUG startNavi(RouteBase routeBase, boolean simulation)   naviStarting = false");
		}
		// Cleared after the route is taken and the overlay click listener is registered.
		naviStarting = false;

		// State 8 is reported, then the route info is sent, after the route has been taken.
		VoiceControlImpl.InstanceHolder.INSTANCE.setVolume(8);
		// Runs right after the volume state is set.
		VoiceControlImpl.InstanceHolder.INSTANCE.reset();
	}

}
