/*
 * Caches the latest navigation state that the session pushes: location and guidance info, route
 * data, two guidance texts and whether GPS is connected. It also offers switches for voice, TMC
 * and car-icon settings. The constructor registers listeners with NaviSessionManager and
 * CameraWarningManager; most of them store the event in a field and post a cycle event through
 * EventManager, and screens then read the values back through the getters. The state-changing
 * public methods build an AspectJ join point from a static part, pack this object, their arguments
 * and the join point into an array, and hand an around closure to AspectDispatcher.proceed. As
 * SetRouteCallbackAdvice shows, the closure unpacks that array and calls a static companion
 * method, which does the work. All holder classes expose one shared instance.
 */
package com.ellaza.android.controller;

import com.ellaza.android.intermediate.aspect.AspectAnnotation;
import com.ellaza.android.intermediate.aspect.AspectDispatcher;
import com.ellaza.android.listener.GPSStatus;
import com.ellaza.android.listener.GuidanceTextInfo;
import com.ellaza.android.listener.LocationInfo;
import com.ellaza.android.manager.GenericEventInfo;
import com.ellaza.android.manager.LocationManager2;
import com.ellaza.android.manager.NaviDataManager2;
import com.ellaza.android.manager.NaviSessionManager;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.manager.UserStorage;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.manager.camera.CameraWarningManager;
import com.ellaza.android.manager.overlay.LocationOverlayManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.scene.SystemManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.prefs.LayerPrefs;
import com.ellaza.android.prefs.NaviState;
import com.ellaza.android.query.controller.CityManager;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.viewer.title.NaviType;
import com.ellaza.navi.NaviSession;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.lang.ref.WeakReference;

@AspectAnnotation
public class NaviController {
	
	/**
	 * The static parts are filled once by initStaticParts from the static block, so they are set
	 * before the holder can build an instance.
	 */
	private static JoinPoint.StaticPart disableTMCPart = null;
	private static JoinPoint.StaticPart enableTMCVoicePart = null;
	private static JoinPoint.StaticPart enableGPSVoicePart = null;
	private static JoinPoint.StaticPart enableNaviWalkVoicePart = null;
	private static JoinPoint.StaticPart enableAllVoicePart = null;
	private static JoinPoint.StaticPart disableNaviWalkVoicePart = null;
	private static JoinPoint.StaticPart setVoicePlayModePart = null;
	private static JoinPoint.StaticPart enableDesignVoidPart = null;
	private static JoinPoint.StaticPart changeCarLogoPart = null;
	private static JoinPoint.StaticPart changeCarLogoTemporaryPart = null;
	private static JoinPoint.StaticPart changeCarScaleFactorPart = null;
	private static JoinPoint.StaticPart resetYawTimePart = null;
	private static JoinPoint.StaticPart updateRawTimePart = null;
	/**
	 * Milliseconds that must pass between two "GPS low" toasts; handleGpsStatus compares it with
	 * the time since lastGpsLowTime.
	 */
	private static final int GPS_NOTICE_INTERVAL = 30000;
	private static JoinPoint.StaticPart setListenerPart = null;
	private static JoinPoint.StaticPart removeListenerPart = null;
	private static JoinPoint.StaticPart clearNaviDataPart = null;
	private static JoinPoint.StaticPart enableTMCPart = null;
	
	// 数据的接收 callback
	private WeakReference<ARNaviDataChangeListener> callbackRef;
	// 上次GPS状态为低的时间
	private long lastGpsLowTime = 0;
	
	/**
	 * Field initializers run before the constructor body, including gpsStatusListener and
	 * electronicEyeListener, which are declared further down. So every listener is non-null when
	 * the constructor registers it.
	 */
	private NaviInfoListener naviInfoListener = new NaviInfoListener();
	private RouteDataListener routeDataListener = new RouteDataListener();
	private WalkTurnListener walkTurnListener = new WalkTurnListener();
	private SecondaryGuideTextListener secondaryGuideTextListener = new SecondaryGuideTextListener();
	private GuideTextListener guideTextListener = new GuideTextListener();
	/**
	 * Last LocationInfo delivered to NaviInfoListener; null before the first event and after
	 * clearNaviData.
	 */
	private LocationInfo naviInfo;
	private GenericEventInfo routeData;
	private GuidanceTextInfo guideText;
	private GuidanceTextInfo secondaryGuideText;
	// 当前GPS状态的连接情况
	private boolean gpsConnected;

	// 导航控制, 当前路线和规划控制
	private NaviSessionManager naviManager;
	/**
	 * Source for the current route, the alternative routes and the current route index; the
	 * getters only delegate to it.
	 */
	private NaviDataManager2 routeManager;
	private LocationOverlayManager carOverlayManager;
	private NetStatusManager netStatusManager;
	/**
	 * Snapshot taken once in the constructor; restoreRoutePlan asks netStatusManager.isConnected()
	 * rather than reading this field.
	 */
	private NetStatusManager.NetState netStatus;
	/**
	 * Cleared on the first GPS_CONNECTED event, so the city toast appears once for the life of the
	 * shared instance.
	 */
	private boolean firstGpsConnect = true;
	
	/**
	 * Raised by updateRawTime, set back to zero by resetYawTime and read by getYawCount.
	 */
	private int yawCount = 0;

	static {
		// Runs when the class is initialized, which happens before InstanceHolder creates the
		// instance, so no wrapper can see a null static part.
		initStaticParts();
	}

	// 构建切面织入所需的连接点信息
	private static void initStaticParts() {
		// Each makeSJP call describes a method-execution join point by modifier string, name,
		// declaring type, parameter types, parameter names, exceptions and return type. Methods
		// with several parameters join their types and names with ':'.
		Factory factory = new Factory("NaviController.java", NaviController.class);
		setListenerPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setARNaviDataChangeListener", "com.ellaza.android.controller.NaviController",
				"com.ellaza.android.controller.NaviController$ARNaviDataChangeListener", "mARNaviDataChangeListener",
				"", "void"), 143);
		removeListenerPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "removeARNaviDataChangeListener", "com.ellaza.android.controller.NaviController", "", "", "",
				"void"), 147);
		setVoicePlayModePart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setVoicePlayMode", "com.ellaza.android.controller.NaviController", "int", "type", "", "void"),
				293);
		// Two parameters here, so types read "int:boolean" and names "module:enable", in the same
		// order as the arguments given to Factory.makeJP in enableDesignVoid.
		enableDesignVoidPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "enableDesignVoid", "com.ellaza.android.controller.NaviController", "int:boolean",
				"module:enable", "", "void"), 303);
		changeCarLogoPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "changeCarLogo", "com.ellaza.android.controller.NaviController", "java.lang.String",
				"carIcon", "", "void"), 330);
		changeCarLogoTemporaryPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "changeCarLogoTemporary", "com.ellaza.android.controller.NaviController", "java.lang.String",
				"carIcon", "", "void"), 339);
		changeCarScaleFactorPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "changeCarScaleFactor", "com.ellaza.android.controller.NaviController", "float",
				"scaleFactor", "", "void"), 346);
		resetYawTimePart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "resetYawTime", "com.ellaza.android.controller.NaviController", "", "", "", "void"), 362);
		updateRawTimePart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "updateRawTime", "com.ellaza.android.controller.NaviController", "", "", "", "void"), 366);
		clearNaviDataPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "clearNaviData", "com.ellaza.android.controller.NaviController", "", "", "", "void"), 167);
		enableTMCPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "enableTMC", "com.ellaza.android.controller.NaviController", "", "", "", "void"), 198);
		disableTMCPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "disableTMC", "com.ellaza.android.controller.NaviController", "", "", "", "void"), 207);
		enableTMCVoicePart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "enableTMCVoice", "com.ellaza.android.controller.NaviController", "boolean", "enable", "",
				"void"), 226);
		enableGPSVoicePart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "enableGPSVoice", "com.ellaza.android.controller.NaviController", "boolean", "enable", "",
				"void"), 236);
		enableNaviWalkVoicePart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "enableNaviWalkVoice", "com.ellaza.android.controller.NaviController", "", "", "", "void"),
				243);
		enableAllVoicePart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "enableAllVoice", "com.ellaza.android.controller.NaviController", "boolean", "enable", "",
				"void"), 266);
		disableNaviWalkVoicePart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "disableNaviWalkVoice", "com.ellaza.android.controller.NaviController", "", "", "", "void"),
				281);
	}
	
	/**
	 * Private, so the holder classes are the only way to get a controller. The manager singletons
	 * are looked up before any listener is registered, because the listeners use these fields once
	 * events arrive.
	 */
	private NaviController() {
		naviManager = NaviSessionManager.getInstance();
		routeManager = NaviDataManager2.getInstance();
		carOverlayManager = LocationOverlayManager.getInstance();
		netStatusManager = NetStatusManager.getInstance();
		netStatus = netStatusManager.getNetState();
		
		// After these calls the session's threads can reach this object's fields through the
		// listeners, so everything the handlers read is set above.
		naviManager.addNaviSessionListener(routeDataListener);
		naviManager.addGpsStatusListener(gpsStatusListener);
		naviManager.addSuccinctListener(walkTurnListener);
		naviManager.addNavigationListener(naviInfoListener);
		naviManager.addGuidanceTextListener(secondaryGuideTextListener);
		naviManager.addGuidanceListener(guideTextListener);
		
		CameraWarningManager.getInstance().addListener(electronicEyeListener);
	}

	/**
	 * The listener is held only weakly: the caller must keep its own strong reference, or route
	 * callbacks stop once it is collected. A null listener produces a reference whose get() is
	 * null, so updateRouteData skips the call.
	 */
	static final void bindRouteCallback(NaviController controller, ARNaviDataChangeListener listener, JoinPoint joinPoint) {
		controller.callbackRef = new WeakReference<ARNaviDataChangeListener>(listener);
	}

	/**
	 * The state array order this, listener, joinPoint must match the indexes 0, 1 and 2 that
	 * SetRouteCallbackAdvice.run reads back.
	 */
	public void setARNaviDataChangeListener(ARNaviDataChangeListener listener) {
		try {
			JoinPoint joinPoint = Factory.makeJP(setListenerPart, this, this, listener);
			AspectDispatcher dispatcher = AspectDispatcher.getInstance();
			Object[] state = {this, listener, joinPoint};
			// The same flag value goes to linkClosureAndJoinPoint in every wrapper of this class.
			dispatcher.proceed(new SetRouteCallbackAdvice(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			// Whatever proceed throws is rethrown unchanged, checked or not; the throw keyword
			// only satisfies the compiler, because sneakyThrow never returns.
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * With the reference cleared, updateRouteData still caches route data but notifies nobody.
	 */
	static final void unbindRouteCallback(NaviController controller, JoinPoint joinPoint) {
		controller.callbackRef = null;
	}
	
	/**
	 * It has no argument, so the state array holds just this and the join point.
	 */
	public void removeARNaviDataChangeListener() {
		try {
			JoinPoint joinPoint = Factory.makeJP(removeListenerPart, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.getInstance();
			Object[] state = {this, joinPoint};
			dispatcher.proceed(new ClearRouteCallbackInvoker(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}
	
	/**
	 * 获取最新的导航信息。
	 * 
	 * @return 封装的当前路线和路段信息。
	 */
	public LocationInfo getNaviInfo() {
		// Callers must handle null, for example right after clearNaviData or before navigation has
		// produced data.
		return naviInfo;
	}

	static final void doClearNaviData(NaviController controller, JoinPoint joinPoint) {
		controller.naviInfo = null;
	}
	
	/**
	 * 清除NaviInfo
	 * 
	 */
	public void clearNaviData() {
		// After this runs, getNaviType returns NO_NEXT_ROAD until the next navigation event
		// refills naviInfo.
		try {
			JoinPoint joinPoint = Factory.makeJP(clearNaviDataPart, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.getInstance();
			Object[] state = {this, joinPoint};
			dispatcher.proceed(new ClearNaviInfoInvoker(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}
	
	/**
	 * 获取当前规划好的路线。
	 */
	public RouteInfo2 getCurrentRouteInfo() {
		return routeManager.getCurrentRoute();
	}
	/**
	 * 获得备选路线的信息。
	 * 
	 */
	public RouteInfo2[] getRouteInfos() {
		return routeManager.getRoutes();
	}
	
	/**
	 * 当前GPS状态是否连接。
	 */
	public boolean isGpsConnected() {
		// Starts false. Only GPS_CONNECTED sets it true and only GPS_DISCONNECTED_DELAY sets it
		// false, and both are ignored while simulating.
		return gpsConnected;
	}

	/**
	 * Switches the map's live TMC layer first, then persists the choice that isTmcEnabled reads
	 * back.
	 */
	static final void doEnableTMC(NaviController controller, JoinPoint joinPoint) {
		MapManager.getInstance().setTmcEnabled(true);
		LayerPrefs.setTmcStateEnabled(true);
	}
	
	public void enableTMC() {
		try {
			JoinPoint joinPoint = Factory.makeJP(enableTMCPart, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.getInstance();
			Object[] state = {this, joinPoint};
			dispatcher.proceed(new OnEnableTmcInvoker(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Mirrors doEnableTMC in the same order: the map layer first, then the stored preference.
	 */
	static final void doDisableTMC(NaviController controller, JoinPoint joinPoint) {
		MapManager.getInstance().setTmcEnabled(false);
		LayerPrefs.setTmcStateEnabled(false);
	}
	
	public void disableTMC() {
		try {
			JoinPoint joinPoint = Factory.makeJP(disableTMCPart, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.getInstance();
			Object[] state = {this, joinPoint};
			dispatcher.proceed(new OnDisableTmcInvoker(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}
	
	/**
	 * TMC 是否开启
	 */
	public boolean isTmcEnabled() {
		// Reports the stored preference, not the map's live layer state.
		return LayerPrefs.isTmcStateEnabled();
	}

	static final void doEnableTMCVoice(NaviController controller, boolean enable, JoinPoint joinPoint) {
		// Switches a session module chosen by a fixed id; enableDesignVoid reaches the same
		// enableModule call with a module id chosen by the caller.
		NaviSession.getInstance().enableModule(64, enable);
	}
	
	public void enableTMCVoice(boolean enable) {
		try {
			// The boolean is boxed once for the join point's arguments and again for the closure
			// state.
			JoinPoint joinPoint = Factory.makeJP(enableTMCVoicePart, this, this, Conversions.booleanObject(enable));
			AspectDispatcher dispatcher = AspectDispatcher.getInstance();
			Object[] state = {this, Conversions.booleanObject(enable), joinPoint};
			dispatcher.proceed(new ApplyTmcVoiceStateInvoker(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	static final void doEnableGPSVoice(NaviController controller, boolean enable, JoinPoint joinPoint) {}

	public void enableGPSVoice(boolean enable) {
		try {
			JoinPoint joinPoint = Factory.makeJP(enableGPSVoicePart, this, this, Conversions.booleanObject(enable));
			AspectDispatcher dispatcher = AspectDispatcher.getInstance();
			Object[] state = {this, Conversions.booleanObject(enable), joinPoint};
			dispatcher.proceed(new OnGpsVoiceChangedInvoker(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Order matters. Sound is first turned on through the public enableAllVoice, so that change
	 * also goes through the dispatcher. Pedestrian voice is then enabled only outside active
	 * navigation. Example: sound off and navigating gives sound on, pedestrian voice untouched,
	 * and the voice switch stopped and disabled.
	 */
	static final void doEnableNaviWalkVoice(NaviController controller, JoinPoint joinPoint) {
		if (!controller.isSoundEnabled2()) {
			controller.enableAllVoice(true);
		}
		if (!controller.isNavigating()) {
			controller.naviManager.enablePedestrianVoice();
		}
		// Playback is stopped only while the switch is enabled; the switch is then disabled in
		// every case.
		if (VoiceSwitchController.InstanceHolder.instance.isEnabled()) {
			VoiceSwitchController.InstanceHolder.instance.setPlaying(false);
		}
		VoiceSwitchController.InstanceHolder.instance.setEnabled(false);
	}

	public void enableNaviWalkVoice() {
		try {
			JoinPoint joinPoint = Factory.makeJP(enableNaviWalkVoicePart, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.getInstance();
			Object[] state = {this, joinPoint};
			dispatcher.proceed(new OnNaviStartInvoker(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Restarts the count that getYawCount reports.
	 */
	static final void doResetYawTime(NaviController controller, JoinPoint joinPoint) {
		controller.yawCount = 0;
	}
	
	public void resetYawTime() {
		try {
			JoinPoint joinPoint = Factory.makeJP(resetYawTimePart, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.getInstance();
			Object[] state = {this, joinPoint};
			dispatcher.proceed(new ResetYawCountInvoker(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Plain int increment; it wraps to a negative value past Integer.MAX_VALUE.
	 */
	static final void doUpdateRawTime(NaviController controller, JoinPoint joinPoint) {
		controller.yawCount++;
	}

	public void updateRawTime() {
		try {
			JoinPoint joinPoint = Factory.makeJP(updateRawTimePart, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.getInstance();
			Object[] state = {this, joinPoint};
			dispatcher.proceed(new IncreaseYawCountInvoker(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Acts on the whole session's sound, which isSoundEnabled2 reads back.
	 */
	static final void doEnableAllVoice(NaviController controller, boolean enable, JoinPoint joinPoint) {
		NaviSession.getInstance().enableSound(enable);
	}
	
	public void enableAllVoice(boolean enable) {
		try {
			JoinPoint joinPoint = Factory.makeJP(enableAllVoicePart, this, this, Conversions.booleanObject(enable));
			AspectDispatcher dispatcher = AspectDispatcher.getInstance();
			Object[] state = {this, Conversions.booleanObject(enable), joinPoint};
			dispatcher.proceed(new ApplyAllVoiceInvoker(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}
	
	/**
	 * Queries the session each call rather than caching, so it reflects changes made outside this
	 * class.
	 */
	public boolean isSoundEnabled2() {
		return NaviSession.getInstance().isSoundEnabled();
	}
	
	public boolean isNavigating() {
		return NaviStatus.NAVIGATING.isActive();
	}

	/**
	 * Mutes all sound first, then turns pedestrian voice off; unlike the enable path,
	 * VoiceSwitchController is not touched.
	 */
	static final void doDisableNaviWalkVoice(NaviController controller, JoinPoint joinPoint) {
		controller.enableAllVoice(false);
		controller.naviManager.disablePedestrianVoice();
	}
	
	public void disableNaviWalkVoice() {
		try {
			JoinPoint joinPoint = Factory.makeJP(disableNaviWalkVoicePart, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.getInstance();
			Object[] state = {this, joinPoint};
			dispatcher.proceed(new OnNaviStopInvoker(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	static final void doSetVoicePlayMode(NaviController controller, int type, JoinPoint joinPoint) {
		controller.naviManager.setNaviStartVoiceMode(type);
	}

	/**
	 * 设置语音播报方式
	 * @param type 播报方式
	 */
	public void setVoicePlayMode(int type) {
		try {
			JoinPoint joinPoint = Factory.makeJP(setVoicePlayModePart, this, this, Conversions.intObject(type));
			AspectDispatcher dispatcher = AspectDispatcher.getInstance();
			Object[] state = {this, Conversions.intObject(type), joinPoint};
			dispatcher.proceed(new ApplyVoicePlayModeInvoker(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * The module id is passed through unchecked, so its meaning and valid range are set by
	 * NaviSession.
	 */
	static final void doEnableDesignVoid(NaviController controller, int module, boolean enable, JoinPoint joinPoint) {
		NaviSession.getInstance().enableModule(module, enable);
	}
	
	public void enableDesignVoid(int module, boolean enable) {
		try {
			JoinPoint joinPoint = Factory.makeJP(enableDesignVoidPart, this, this, Conversions.intObject(module), Conversions.booleanObject(enable));
			AspectDispatcher dispatcher = AspectDispatcher.getInstance();
			Object[] state = {this, Conversions.intObject(module), Conversions.booleanObject(enable), joinPoint};
			dispatcher.proceed(new ApplyDesignModuleInvoker(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	public Integer getCurrentRouteIndex() {
		return routeManager.getCurrentRouteIndex();
	}
	
	/**
	 * 获得当前的路段名称。
	 * 
	 * @return 返回当前的路段名称。
	 */
	public String getCurrentRoadName() {
		// Reads the session's live navigation data, not the cached naviInfo, so it can differ from
		// getNaviInfo().getCurrentRoadName().
		return naviManager.getNaviSession().getNaviData().roadName;
	}

	/**
	 * Calls saveCarIcon, whereas changeCarLogoTemporary calls setCarIconPath on the same overlay
	 * manager.
	 */
	static final void doChangeCarLogo(NaviController controller, String carIcon, JoinPoint joinPoint) {
		controller.carOverlayManager.saveCarIcon(carIcon);
	}
	
	public void changeCarLogo(String carIcon) {
		try {
			JoinPoint joinPoint = Factory.makeJP(changeCarLogoPart, this, this, carIcon);
			AspectDispatcher dispatcher = AspectDispatcher.getInstance();
			Object[] state = {this, carIcon, joinPoint};
			dispatcher.proceed(new ApplyCarLogoInvoker(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	static final void doChangeCarLogoTemporary(NaviController controller, String carIcon, JoinPoint joinPoint) {
		controller.carOverlayManager.setCarIconPath(carIcon);
	}
	
	public void changeCarLogoTemporary(String carIcon) {
		try {
			JoinPoint joinPoint = Factory.makeJP(changeCarLogoTemporaryPart, this, this, carIcon);
			AspectDispatcher dispatcher = AspectDispatcher.getInstance();
			Object[] state = {this, carIcon, joinPoint};
			dispatcher.proceed(new ApplyCarLogoTemporaryInvoker(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * The factor is passed to the overlay manager unchanged; no range is checked here.
	 */
	static final void doChangeCarScaleFactor(NaviController controller, float scaleFactor, JoinPoint joinPoint) {
		controller.carOverlayManager.setCarScale(scaleFactor);
	}
	
	public void changeCarScaleFactor(float scaleFactor) {
		try {
			JoinPoint joinPoint = Factory.makeJP(changeCarScaleFactorPart, this, this, Conversions.floatObject(scaleFactor));
			AspectDispatcher dispatcher = AspectDispatcher.getInstance();
			Object[] state = {this, Conversions.floatObject(scaleFactor), joinPoint};
			dispatcher.proceed(new ApplyCarScaleInvoker(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}
	
	/**
	 * 尝试恢复最后所展示的路径到导航中。
	 * 
	 */
	public boolean restoreRoutePlan() {
		// All four conditions must hold. The && evaluates them left to right and stops at the
		// first false one, so the file system is checked only after the stored state and network
		// checks pass.
		boolean result = NaviState.hasLastRoadName()
				&& !NaviState.isStartTimeExpired(0L) && netStatusManager.isConnected()
				&& RoutePoisInfo.saveFile.exists();
		// When any check fails this returns false without loading; otherwise it returns whatever
		// loadRoutePlanInfo reports.
		return result ? NaviDataManager2.getInstance().getRoutePoisInfo().loadRoutePlanInfo() : result;
	}
	
	public int getYawCount() {
		return yawCount;
	}
	
	public GenericEventInfo getRouteData() {
		return routeData;
	}
	
	public GuidanceTextInfo getGuideText() {
		return guideText;
	}
	
	public GuidanceTextInfo getSecondaryGuideText() {
		return secondaryGuideText;
	}
	
	/**
	 * 获取导航饼图下的导航类型
	 */
	public NaviType getNaviType() {
		// Both the cached navi info and the current route must be present; otherwise the default
		// NO_NEXT_ROAD is returned.
		LocationInfo info = getNaviInfo();
		NaviType type = NaviType.NO_NEXT_ROAD;//默认没有下一条路的类型
		RouteInfo2 routeInfo = getCurrentRouteInfo();
		
		if (info != null && routeInfo != null) {
			//如果有下段路径
			String nextRoadName = info.getNextRoadName();//二次诱导信息(名称+方向+)
			int special = info.getSpecialType();//路段特征
			
			/*
			 * 当路段特征为：
			 * (1) 出口
			 * (2) 方向指示牌
			 * 
			 * 对应以下状态
			 * (1) NEXT_HAS_EXIT
			 * (2) NEXT_HAS_DIRECTION
			 * 其余情况按下一段路段名称判断
			 */
			switch(special) {
			// Segment special types 1 and 2 decide the type outright, before any name is looked
			// at.
			case 1: 
				type = NaviType.NEXT_HAS_EXIT; 
				break;
			case 2:
				type = NaviType.NEXT_HAS_DIRECTION; 
				break;
			default:
				String currentRoadName = info.getCurrentRoadName();//获取当前路段名
				// Both names are fetched before the empty check, so getEndPoi() is called even
				// when the next road name turns out to be empty.
				String endRoadName = routeInfo.getEndPoi().getFitName();//终点名称
				// A null or empty next road name leaves the default NO_NEXT_ROAD.
				if(StringUtil.isEmpty(nextRoadName)){
					break;
				}
				// Check order decides ties. "X方向出口" yields NEXT_HAS_DIRECTION, because this test
				// runs first, and a next name equal to the current name yields NEXT_EQUALS_CURRENT
				// even if it contains "出口".
				if(nextRoadName.contains(",") || nextRoadName.contains("方向")){
					type = NaviType.NEXT_HAS_DIRECTION; //当前路段为方向提示
				} else if(nextRoadName.equals(currentRoadName)) {
					type = NaviType.NEXT_EQUALS_CURRENT; //下一条路段和当前路段相同
				} else if(nextRoadName.equals(endRoadName)){
					type = NaviType.NEXT_EQUALS_END; //下一条路段为终点
				} else if(nextRoadName.contains("出口")) {
					type = NaviType.NEXT_HAS_EXIT; //下一条路段含有出口字样
				} else {
					type = NaviType.FORMAL_NEXT;//正常路段
				}
				break;
			}
		}
		
		return type;
	}

	// 不声明受检异常而直接抛出
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
	/**
	 * Anonymous raw SimpleListener: onEvent receives a plain Enum, which handleGpsStatus treats as
	 * GPSStatus.
	 */
	private Listener.SimpleListener<GPSStatus> gpsStatusListener = new Listener.SimpleListener() {
		@Override
		public void onEvent(Enum e) {
			handleGpsStatus((GPSStatus) e);
		}

		public void handleGpsStatus(GPSStatus event) {
			// The message is built only when TMC debug logging is on.
			if (Log.isLoggable(LogTag.TMC, Log.DEBUG)) {
				Log.i(LogTag.TMC, " -->> " + ", event = " + event);
			}
			// While simulating, GPS events are dropped entirely: gpsConnected, UserStorage and the
			// UI event are all left unchanged.
			if (!NaviStatus.SIMULATING.isActive()) {
				switch (event) {
				case GPS_CONNECTED:
					gpsConnected = true;
					UserStorage.getInstance().onGpsConnected();
					EventManager.getInstance().sendToCycle(R.id.event_navi_gps_status_change);// 修改GPS状态等显示
					// The city name comes from the current position held by LocationManager2 at
					// the moment of the first connection.
					if (firstGpsConnect) {
						firstGpsConnect = false;
						ToastUtil
								.showLong("卫星已连接，您当前在"
										+ CityManager
												.getInstance()
												.getCityName(LocationManager2
														.getInstance()
														.getMyPoi()
														.getPoint()));
					}
					break;
				case GPS_DISCONNECTED_DELAY:
					gpsConnected = false;
					UserStorage.getInstance().onGpsDisconnected();
					EventManager.getInstance().sendToCycle(R.id.event_navi_gps_status_change);// 修改GPS状态等显示
					// Example: a toast at 100000 ms blocks the one at 120000 ms, since 20000 is
					// not over 30000, but allows one at 131000 ms, which becomes the new
					// lastGpsLowTime. The time is not updated while backgrounded, so a toast can
					// follow right after returning to the foreground.
					long nowTime = System.currentTimeMillis();
					if (!GlobalUtil.isBackGround()
							&& nowTime - lastGpsLowTime > GPS_NOTICE_INTERVAL) {
						lastGpsLowTime = nowTime;
						ToastUtil.showLongRes(R.string.gps_low);
					}
					break;
				// Other GPS statuses are ignored.
				default :
					break;
				}
			}
		}
	};
	
	/**
	 * Implement this and pass it to setARNaviDataChangeListener to receive route data; only a weak
	 * reference to it is kept.
	 */
	public interface ARNaviDataChangeListener {
		/**
		 * 接收导航的规划线路。
		 * @param routeData GenericEventInfo对象，为当前返回的数据。
		 */
		void onRouteDataChanged(GenericEventInfo routeData);
	}

	/**
	 * 接收线路规划数据
	 * 
	 */
	private class RouteDataListener implements Listener.GenericListener {
		@Override
		public void onEvent(BaseEventInfo event) {
			updateRouteData((GenericEventInfo) event);
		}

		/**
		 * Stores the data first, so getRouteData returns the new value even when no callback is
		 * bound.
		 */
		public void updateRouteData(GenericEventInfo eventInfo) {
			NaviController.this.routeData = eventInfo;
			if (callbackRef != null && callbackRef.get() != null) {
				callbackRef.get().onRouteDataChanged(eventInfo);
			}
		}
	}
	
	/**
	 * A turn vibrates only during walking navigation; in every other state it only logs.
	 */
	private class WalkTurnListener implements Listener.SuccinctListener {
		@Override
		public void onEvent() {
			//保证只有在步行导航的时候只有转弯才会震动.
			if (NaviStatus.NAVI_WALK.isActive()) {
				SystemManager.Vibrator.InstanceHolder.VIBRATE_MGR.vibrate();

				if (Log.isLoggable(LogTag.WALK_NAVI, Log.DEBUG)) {
					Log.i(LogTag.WALK_NAVI, "现在是步行导航的转弯");
				}
			} else {
				if (Log.isLoggable(LogTag.WALK_NAVI, Log.DEBUG)) {
					Log.i(LogTag.WALK_NAVI, "现在是非步行导航的转弯");
				}
			}
		}
	}
	
	/**
	 * It posts the same cycle event id as GuideTextListener, so receivers cannot tell which text
	 * changed and should read both getters.
	 */
	public class SecondaryGuideTextListener implements Listener.GenericListener {
		@Override
		public void onEvent(BaseEventInfo event) {
			updateSecondaryGuideText((GuidanceTextInfo) event);
		}

		public void updateSecondaryGuideText(GuidanceTextInfo eventInfo) {
			secondaryGuideText = eventInfo;
			EventManager.getInstance().sendToCycle(R.id.event_navi_guide_text_change);
		}
	}

	/** 进行线路导航引导 */
	private class NaviInfoListener implements Listener.GenericListener {
		@Override
		public void onEvent(BaseEventInfo event) {
			updateNaviInfo((LocationInfo) event);
		}

		/**
		 * naviInfo must be stored before the lines below, because they read the distance back
		 * through getNaviInfo(). The cycle event is sent last, after the scene and the push
		 * controller have seen the new data.
		 */
		public void updateNaviInfo(LocationInfo eventInfo) {
			if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
				String state = " -->> " 
						+ ", GlobalUtil.isNotUIThread() = " + GlobalUtil.isNotUIThread() 
						+ ", eventInfo = " + eventInfo;
			}
			
			naviInfo = eventInfo;
			SceneController.InstanceHolder.instance.onNaviDataChanged(eventInfo);

			if (Log.isFileLoggable(LogTag.SEND2CAR, Log.DEBUG)) {
				String message = "与终点的距离--------->"
						+ getNaviInfo().getDistanceToEnd();
				Log.filePrint(Log.DEBUG, LogTag.SEND2CAR, message, null);
			}
			// Every navigation update passes the current distance to the destination, and the push
			// controller decides whether to act on it.
			Send2CarAndLastMileController.getInstance().autoPushMessage2Phone(getNaviInfo().getDistanceToEnd());
			
			EventManager.getInstance().sendToCycle(R.id.event_navi_data_change);
		}
	}

	/** 更新二次诱导信息 */
	public class GuideTextListener implements Listener.GenericListener {
		@Override
		public void onEvent(BaseEventInfo event) {
			updateGuideText((GuidanceTextInfo) event);
		}

		/**
		 * Stores the text before posting, so receivers of the cycle event read the new value
		 * through getGuideText.
		 */
		public void updateGuideText(GuidanceTextInfo eventInfo) {
			guideText = eventInfo;
			EventManager.getInstance().sendToCycle(R.id.event_navi_guide_text_change);
		}
	}
	
	// 电子眼的状态监听
	private Listener.SuccinctListener electronicEyeListener = new Listener.SuccinctListener() {
		@Override
		public void onEvent() {
			EventManager.getInstance().sendToCycle(R.id.event_electronic_eye_info_change);
		}
	};
	
	/**
	 * The JVM initializes this holder once, on first access, with thread-safe class
	 * initialization; all three fields point to the same controller.
	 */
	public static final class InstanceHolder {
		public static final NaviController instance = new NaviController();
		public static final NaviController INSTANCE = instance;
		public static final NaviController naviController = instance;
	}
	/**
	 * An alias of InstanceHolder.instance; using it creates no second controller.
	 */
	public static final class NaviControllerHolder { public static final NaviController instance = InstanceHolder.instance; }
	/**
	 * Both fields are the same shared instance taken from InstanceHolder.
	 */
	public static final class SingletonHolder { public static final NaviController INSTANCE = InstanceHolder.instance, instance = INSTANCE; }

}
