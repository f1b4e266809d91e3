// Stand-in for the navigation engine's NaviSession: no routing data and no data licence, so a route request is answered, on the main thread, with routeStarted (1) then routeFailed (5) carrying RouterErrorInfo code 11 (no data permission at the start); the session's switches are kept in Java.
package com.ellaza.navi;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.mapdal.TTSRoleDescription;

public class NaviSession {
	/** Engine event codes (see NaviSessionManager.onNaviSessionEvent). */
	public static final int EVENT_ROUTE_STARTED = 1;
	public static final int EVENT_ROUTE_FAILED = 5;
	public static final int EVENT_ROUTE_CANCELLED = 10;
	public static final int EVENT_NEW_ROUTE_TAKEN = 14;
	public static final int EVENT_SIM_NAVI_BEGIN = 16;
	public static final int EVENT_SIM_NAVI_END = 17;
	public static final int EVENT_ROUTE_REMOVED = 25;
	/** RouterErrorInfo code: no data permission at the start point. */
	public static final int ERROR_NO_START_PERMISSION = 11;

	public interface EventHandler {
		void onNaviSessionEvent(int event, Object data);
	}

	private static NaviSession sInstance;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private EventHandler mEventHandler;
	private NaviSessionParams mParams;
	private boolean mInited;
	private RouteBase mRoute;
	private boolean mRouting;
	private boolean mInSimulation;
	private boolean mSimulationPaused;
	private boolean mNaviPaused;
	private float mSimulationSpeed = 1f;
	private boolean mSound = true;
	private int mModules;
	private TmcOptions mTmcOptions;
	private TTSRoleDescription mRole;
	private final NaviSessionData mNaviData = new NaviSessionData();

	public static synchronized NaviSession getInstance() {
		if (sInstance == null) {
			sInstance = new NaviSession();
		}
		return sInstance;
	}

	public void init(Context context, EventHandler handler, NaviSessionParams params) {
		mEventHandler = handler;
		mParams = params;
		mModules = params == null ? 0 : params.modules;
		mInited = true;
	}

	public boolean isInited() {
		return mInited;
	}

	public void cleanup() {
		mInited = false;
		mEventHandler = null;
	}

	private void post(final int event, final Object data) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mEventHandler != null) {
					mEventHandler.onNaviSessionEvent(event, data);
				}
			}
		});
	}

	// ---- routing ----

	public void startRoute(RoutePlan plan, int mode) {
		mRouting = true;
		post(EVENT_ROUTE_STARTED, null);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mRouting) {
					return;
				}
				mRouting = false;
				RouterErrorInfo info = new RouterErrorInfo();
				info.errCode = ERROR_NO_START_PERMISSION;
				info.additionalMessage = "";
				if (mEventHandler != null) {
					mEventHandler.onNaviSessionEvent(EVENT_ROUTE_FAILED, info);
				}
			}
		});
	}

	public void cancelRouting() {
		if (mRouting) {
			mRouting = false;
			post(EVENT_ROUTE_CANCELLED, null);
		}
	}

	public void takeRoute(RouteBase route) {
		mRoute = route;
		post(EVENT_NEW_ROUTE_TAKEN, route);
	}

	public void takeRouteQuietly(RouteBase route) {
		mRoute = route;
	}

	public RouteBase getRoute() {
		return mRoute;
	}

	public void removeRoute() {
		if (mRoute != null) {
			mRoute = null;
			post(EVENT_ROUTE_REMOVED, null);
		}
	}

	/** The plan of the taken route; with no route taken the session's plan is empty. */
	public RoutePlan getPlan() {
		return mRoute != null ? mRoute.getPlan() : new RoutePlan();
	}

	public NaviSessionData getNaviData() {
		return mNaviData;
	}

	// ---- simulation ----

	public void startSimulation() {
		if (mRoute != null && !mInSimulation) {
			mInSimulation = true;
			mSimulationPaused = false;
			post(EVENT_SIM_NAVI_BEGIN, null);
		}
	}

	public void endSimulation() {
		if (mInSimulation) {
			mInSimulation = false;
			mSimulationPaused = false;
			post(EVENT_SIM_NAVI_END, null);
		}
	}

	public boolean isInSimulation() {
		return mInSimulation;
	}

	public void pauseSimulation() {
		mSimulationPaused = mInSimulation;
	}

	public void resumeSimulation() {
		mSimulationPaused = false;
	}

	public boolean isSimulationPaused() {
		return mSimulationPaused;
	}

	public void setSimulationSpeed(float speed) {
		mSimulationSpeed = speed;
	}

	public float getSimulationSpeed() {
		return mSimulationSpeed;
	}

	public void pauseNavi() {
		mNaviPaused = true;
	}

	public void resumeNavi() {
		mNaviPaused = false;
	}

	public boolean isNaviPaused() {
		return mNaviPaused;
	}

	// ---- GPS log player (no log is ever loaded) ----

	public boolean GPSDebuggerLoad(String fileName) {
		return false;
	}

	public void GPSDebuggerPlay() {
	}

	public void GPSDebuggerPause() {
	}

	public void GPSDebuggerStop() {
	}

	public int GPSDebuggerGetFrameNumber() {
		return 0;
	}

	public void GPSDebuggerSetFrameByIndex(int index) {
	}

	public void GPSDebuggerSetSpeed(int speed) {
	}

	public void onLocationChanged(Location location) {
		if (location != null) {
			mNaviData.speed = location.getSpeed();
		}
	}

	// ---- speech roles ----

	public TTSRoleDescription[] TTSEnumRoles() {
		return new TTSRoleDescription[] { TTSGetRole() };
	}

	public TTSRoleDescription TTSGetRole() {
		if (mRole == null) {
			mRole = new TTSRoleDescription(1, "默认", null, 0);
		}
		return mRole;
	}

	public void TTSSetRole(TTSRoleDescription role) {
		mRole = role;
	}

	public void TTSResetRole() {
		mRole = null;
	}

	// ---- switches ----

	public void enableModule(int modules, boolean enable) {
		mModules = enable ? (mModules | modules) : (mModules & ~modules);
	}

	public void enableSound(boolean enable) {
		mSound = enable;
	}

	public boolean isSoundEnabled() {
		return mSound;
	}

	public void enableGpsVoice(boolean enable) {
	}

	public void enableVanGuide(boolean enable) {
	}

	public void enableDestinationOrientation(boolean enable) {
	}

	public void disableOfflineCameraData() {
	}

	public void setDataPreference(int preference) {
	}

	public void setEnrouteTiUrlBase(String url) {
	}

	public void setRouteUrlBase(String url) {
	}

	public void setGuidanceMode(int mode) {
	}

	public void setNaviMode(int mode) {
	}

	public void setNaviStartVoiceMode(int mode) {
	}

	public void setSignalLostDelay(int delayMs) {
	}

	public void requestTmcUpdate(int type) {
	}

	public TmcOptions getTmcOptions() {
		if (mTmcOptions == null) {
			mTmcOptions = new TmcOptions(true, 300, 60);
		}
		return mTmcOptions;
	}

	public void setTmcOptions(TmcOptions options) {
		mTmcOptions = options;
	}
}
