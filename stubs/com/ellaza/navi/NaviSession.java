// Stand-in for the navigation engine's NaviSession: a route request is answered on the main thread with routeStarted (1), then the straight route through the plan's points (PlainRoute) is handed to RouteExplorer's listener as added and routeComplete (3) follows with its RouteCollection; a plan with an unset point or two points too near fails (5) with a RouterErrorInfo. A taken route is followed: in simulation the car moves along the legs on the main looper, otherwise each GPS fix is projected onto the route; each step sends tracking (8) with NaviSessionData, progress, guidance texts and spoken texts before each turn, and destinationArrived (7) at the end. The session's switches are kept in Java.
package com.ellaza.navi;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.mapdal.TTSRoleDescription;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NaviSession {
	/** Engine event codes (see NaviSessionManager.onNaviSessionEvent). */
	public static final int EVENT_ROUTE_STARTED = 1;
	public static final int EVENT_ROUTE_COMPLETE = 3;
	public static final int EVENT_ROUTE_FAILED = 5;
	public static final int EVENT_DEST_ARRIVED = 7;
	public static final int EVENT_TRACKING = 8;
	public static final int EVENT_ROUTE_CANCELLED = 10;
	public static final int EVENT_NEW_ROUTE_TAKEN = 14;
	public static final int EVENT_SIM_NAVI_BEGIN = 16;
	public static final int EVENT_SIM_NAVI_END = 17;
	public static final int EVENT_ROUTE_REMOVED = 25;
	/** Simulation and tracking step, and the distances at which a turn is announced and its junction shown. */
	private static final int STEP_MS = 1000;
	private static final int TURN_AHEAD = 300;
	private static final int ARRIVAL_RADIUS = 30;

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
	private NaviSessionData mNaviData = new NaviSessionData();
	private int mTravelled;
	private int mAnnouncedLeg = -1;
	private boolean mArrived;
	private final Runnable mSimulationStep = new Runnable() {
		@Override
		public void run() {
			if (!mInSimulation) {
				return;
			}
			if (!mSimulationPaused) {
				PlainRoute route = taken();
				track(mTravelled + Math.round(route.speed() * mSimulationSpeed * STEP_MS / 1000f), route.speed() * mSimulationSpeed);
			}
			if (mInSimulation) {
				mHandler.postDelayed(this, STEP_MS);
			}
		}
	};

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
		final Object result = PlainRoute.compute(plan);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mRouting) {
					return;
				}
				mRouting = false;
				if (result instanceof PlainRoute) {
					long handle = ((PlainRoute) result).handle;
					routeAdded(handle);
					if (mEventHandler != null) {
						mEventHandler.onNaviSessionEvent(EVENT_ROUTE_COMPLETE, routeCollection(handle));
					}
				} else {
					RouterErrorInfo info = new RouterErrorInfo();
					info.errCode = (Integer) result;
					info.additionalMessage = "";
					if (mEventHandler != null) {
						mEventHandler.onNaviSessionEvent(EVENT_ROUTE_FAILED, info);
					}
				}
			}
		});
	}

	/** As the engine's native side does: RouteExplorer's own (private) listener hears of the added route. */
	private static void routeAdded(long handle) {
		try {
			Field field = RouteExplorer.class.getDeclaredField("mInnerListener");
			field.setAccessible(true);
			Object listener = field.get(RouteExplorer.getInstance());
			Method method = listener.getClass().getMethod("onRouteChanged", int.class, long[].class);
			method.setAccessible(true);
			method.invoke(listener, RouteExplorer.RouteExplorerEvent.routeAdded, new long[] { handle });
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** As the engine's native side does: the collection of one route, made through its private constructor. */
	private static RouteCollection routeCollection(long handle) {
		try {
			Constructor<RouteCollection> make = RouteCollection.class.getDeclaredConstructor(long.class, long.class,
					long.class, long.class, long.class, int.class);
			make.setAccessible(true);
			return make.newInstance(handle, handle, 0L, 0L, 0L, 1);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public void cancelRouting() {
		if (mRouting) {
			mRouting = false;
			post(EVENT_ROUTE_CANCELLED, null);
		}
	}

	public void takeRoute(RouteBase route) {
		takeRouteQuietly(route);
		post(EVENT_NEW_ROUTE_TAKEN, route);
	}

	public void takeRouteQuietly(RouteBase route) {
		mRoute = route;
		mTravelled = 0;
		mAnnouncedLeg = -1;
		mArrived = false;
	}

	private PlainRoute taken() {
		return mRoute == null ? null : PlainRoute.of(mRoute.getRouteBase());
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
		if (taken() != null && !mInSimulation) {
			mInSimulation = true;
			mSimulationPaused = false;
			mTravelled = 0;
			mAnnouncedLeg = -1;
			mArrived = false;
			post(EVENT_SIM_NAVI_BEGIN, null);
			mHandler.postDelayed(mSimulationStep, STEP_MS);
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

	/** A GPS fix: in a navigation that is not simulated, the car is where the fix projects onto the route. */
	public void onLocationChanged(Location location) {
		PlainRoute route = taken();
		if (location == null || route == null || mInSimulation || mArrived) {
			return;
		}
		// The device's fix is turned into map coordinates as the app itself does.
		Point fix = new Point();
		GISUtils.locationToPoint(GISUtils.getLocation02(location), fix);
		track(route.project(fix), location.getSpeed());
	}

	/**
	 * The car has travelled a distance along the taken route at a speed (m/s): progress, guidance text,
	 * tracking, the spoken text on coming near a turn, and the arrival at the end.
	 */
	private void track(int travelled, float speed) {
		PlainRoute route = taken();
		mTravelled = Math.min(travelled, route.length);
		int leg = route.legAt(mTravelled);
		int toTurn = route.legStart(leg + 1) - mTravelled;
		NaviSessionData data = new NaviSessionData();
		data.carPos = route.pointAt(mTravelled);
		data.carOri = (short) Math.round((450 - route.heading(leg)) % 360);
		data.speed = speed * 3.6f;
		data.roadName = route.roadName(leg);
		data.nextRoadName = leg + 1 < route.legs() ? route.roadName(leg + 1) : route.names[leg + 1];
		data.turnIcon = route.icon(leg);
		data.turnIconDistance = toTurn;
		data.distanceToTurn = toTurn;
		data.turnDistanceStr = NaviCoreUtil.distance2String(toTurn, 0, false).distanceString;
		data.turnIconProgress = route.legLengths[leg] == 0 ? 100 : 100 - toTurn * 100 / route.legLengths[leg];
		data.hasTurn = true;
		data.curManeuverLength = route.legLengths[leg];
		data.currentSegmentIndex = route.pieceAt(mTravelled);
		data.routeLength = route.length;
		data.travelledDistance = mTravelled;
		mNaviData = data;

		NaviProgressData progress = new NaviProgressData();
		progress.travelledDistance = mTravelled;
		progress.remainingDistance = route.length - mTravelled;
		progress.remainingTime = remainingTime();
		NaviProgressMonitor.getInstance().update(progress);
		GuidanceText text = new GuidanceText();
		text.action = route.action(leg);
		text.name = data.nextRoadName;
		text.turnIconId = data.turnIcon;
		GuidanceTextGenerator.update(text, toTurn);
		if (mEventHandler != null) {
			mEventHandler.onNaviSessionEvent(EVENT_TRACKING, data);
		}
		if (toTurn <= TURN_AHEAD && mAnnouncedLeg < leg) {
			mAnnouncedLeg = leg;
			speak("前方" + data.turnDistanceStr + text.action, route);
		}
		if (route.length - mTravelled <= ARRIVAL_RADIUS && !mArrived) {
			mArrived = true;
			speak("到达目的地，本次导航结束", route);
			if (mEventHandler != null) {
				mEventHandler.onNaviSessionEvent(EVENT_DEST_ARRIVED, null);
			}
			endSimulation();
		}
	}

	/** Seconds left on the taken route, its remaining length at the route's speed (0 with no route). */
	int remainingTime() {
		PlainRoute route = taken();
		return route == null ? 0 : Math.round((route.length - mTravelled) / route.speed());
	}

	private void speak(String text, PlainRoute route) {
		if (route.walk) {
			PedestrianSession.getInstance().guide(text);
		} else if (mSound) {
			NaviSpeaker.enqueue(text);
		}
	}

	/** Within a few hundred metres before a turn (not the arrival) of the followed route. */
	boolean isNearJunction() {
		PlainRoute route = taken();
		return route != null && !mArrived && mNaviData.hasTurn && mNaviData.turnIcon != PlainRoute.ICON_ARRIVE
				&& mNaviData.distanceToTurn <= TURN_AHEAD;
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
