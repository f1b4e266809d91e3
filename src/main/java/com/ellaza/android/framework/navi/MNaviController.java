/*
 * Wraps a singleton navigation engine session: init configures and starts it, then callers build a
 * route plan from start, via and end points, request route calculation, and drive navigation,
 * simulation, voice and module switches through it. Engine events arrive in onNaviSessionEvent,
 * which turns routes into MRouteInfo arrays and per-tick session data into a shared NaviData. It
 * then reports them as numbered process codes through onNaviProcessEvent. Listeners registered
 * under generated keys receive those codes and data, and calls from threads other than the main
 * one are posted to a Handler first. The isStartRouting flag blocks new route requests until the
 * engine reports success, failure or a taken route, or cancelRouting clears it. init must run
 * first, since it creates the session and the route plan that the routing and session methods use.
 */
package com.ellaza.android.framework.navi;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import com.ellaza.android.MPoiObject;
import com.ellaza.android.base.TestHelper;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.navi.NaviController;
import com.ellaza.android.navi.NaviMapView;
import com.ellaza.android.naviengine.MRouteInfo;
import com.ellaza.android.naviengine.MRoutePoisInfo;
import com.ellaza.android.naviengine.NaviData;
import com.ellaza.android.naviengine.NavigationListener;
import com.ellaza.android.naviengine.ProcessEvent;
import com.ellaza.android.naviengine.RoutePoiObject;
import com.ellaza.mapdal.GpsTracker;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NaviCore;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.mapdal.TTSRoleDescription;
import com.ellaza.navi.CameraSystem;
import com.ellaza.navi.Eta;
import com.ellaza.navi.ExpandView;
import com.ellaza.navi.FourServices;
import com.ellaza.navi.FourServicesInfo;
import com.ellaza.navi.HighwayGuide;
import com.ellaza.navi.HighwayGuideItem;
import com.ellaza.navi.License;
import com.ellaza.navi.NaviLaneCollection;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.NaviSessionData;
import com.ellaza.navi.NaviSessionParams;
import com.ellaza.navi.NaviSpeaker;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteCollection;
import com.ellaza.navi.RoutePlan;
import com.ellaza.navi.RouterErrorInfo;
import com.ellaza.navi.TmcOptions;
import com.ellaza.navi.TmcReporter;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

/**
 * Implements NaviSession.EventHandler so init can register this instance with the session, and
 * NavigationListener so its own data and process callbacks can be rebroadcast to every registered
 * listener.
 */
public final class MNaviController implements NavigationListener, NaviSession.EventHandler {
	private Context mContext;
	private NaviMapView mNaviMapView;
	/**
	 * Registered listeners by generated key; HashMap iteration order is unspecified, so listeners
	 * are called in no fixed order.
	 */
	private HashMap<String, NavigationListener> mArrsListener = null;

	/**
	 * Static and created only after the session initializes; it stays null if init fails or has
	 * not run.
	 */
	public static Eta eta = null;
	String[] fileLists;
	private License license;
	private LicenseMgr licenseMgr;
	private RouteBase mTmcRoute;
	/**
	 * Last value passed to setEngineType, -1 until then; the setNaviMode(2) call inside init does
	 * not change it.
	 */
	private int mEngineFlag = -1;
	private int mCurRouteType = 1;
	private int mRouteType = 1;
	private int mTryConnectNum = 0;
	private float simSpeedPosition = 0.3F;
	private boolean isGpsConnected = false;
	private boolean mIsScanForGps = false;
	private boolean isStartRouting = false;
	private boolean isEngineChanging = false;
	private boolean isFirstStartRouteing = false;
	private boolean isReStartRouting = false;
	private boolean isPlayForNet = true;
	private boolean isNetUnavailable = false;
	private int temp_engine = -1;
	private boolean isGpsCollect = false;
	/**
	 * Assigned only in init, so any method that calls into the session before init dereferences
	 * null and throws NullPointerException.
	 */
	private NaviSession mNaviSession = null;

	public void cleanExpandView() {
	}

    /**
     * Set when setDestPoint borrows lastOrigPoint as the start; a successful route then speaks a
     * notice once and clears it.
     */
    private boolean isSumRouteByLastOrig ;

	private static final String MAPBAR_SOUND_PATH = "";

	/**
	 * The value, 2 for multiple and 0 otherwise, is passed as the method argument to every later
	 * session startRoute call; it starts at 2.
	 */
	public void setMultipleRoute(boolean isMultiple) {
		if (isMultiple) {
			routeMethod = 2;
		} else {
			routeMethod = 0;
		}
	}

	private static MNaviController mNaviLogicController = null;

	/**
	 * Lazily creates the one instance; later calls return it and ignore their arguments, so the
	 * first caller fixes the context and map view.
	 */
	public static MNaviController getInstance(Context context, NaviMapView naviView) {
		if (mNaviLogicController == null) {
			mNaviLogicController = new MNaviController(context, naviView);
		}
		return mNaviLogicController;
	}

	/**
	 * Engine type 0 maps to navi mode 1 and 1 maps to 0, while 2 stays 2; any other value is
	 * stored but leaves the mode unchanged.
	 */
	public void setEngineType(int engineType) {
		mEngineFlag = engineType;
		if (engineType == 0) {
			mNaviSession.setNaviMode(1);
		} else if (engineType == 1) {
			mNaviSession.setNaviMode(0);
		} else if (engineType == 2) {
			mNaviSession.setNaviMode(2);
		}
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	private MNaviController(Context context, NaviMapView naviView) {
		// The listener map must exist before any registration; the session itself is only created
		// in init.
		mArrsListener = new HashMap<String, NavigationListener>();
		mContext = context;
		mNaviMapView = naviView;
	}

	/**
	 * Static and shared by every update: case 8 of onNaviSessionEvent refills this same object and
	 * posts it, so a listener holding it sees it overwritten on the next tick.
	 */
	private static NaviData naviData = new NaviData();

	/**
	 * 此方法为同步方法，在方法执行完成后 , 引擎就被初始化结束，可以使用了。
	 * 
	 * @param initPath
	 * @return 0, or -1 if session init fails
	 */
	public int init(String initPath, String routeFileName, String voiceDir, Display dd, String imei, String branch) {

		if (Log.isLoggable(LogTag.LAUNCH, Log.VERBOSE)) {
			Log.ds(LogTag.LAUNCH, " -->> ");
		}

		// Concatenated directly with the saved route file name when removeRouteInfo deletes it, so
		// it needs a trailing separator.
		this.sdcardPath = initPath;
		DisplayMetrics dm = new DisplayMetrics();
		dd.getMetrics(dm);

		TestHelper.getInstance().init();
		// In the new authorization mode the license is loaded here, before the session starts; the
		// old mode instead creates License and LicenseMgr after session init.
		if (!NaviController.isOldInit) {// 判断是否以老的License鉴权模式工作
			AuthMgr.init(imei, branch);// 初始化license
			AuthMgr.reloadLicense("license.dat");
		}
		// 引擎初始化
		mNaviSession = NaviSession.getInstance();
		NaviSessionParams params = new NaviSessionParams();
		// The OBD and lane managers get the params before they reach the session, so their
		// settings take part in session init.
		OBDEventCenter.getInstance().initNaviSessionParams(params);
		params.autoTakeRoute = false;
		// 111 is 1+2+4+8+32+64, the bits the enable methods below map to monitor, expand view,
		// arrow renderer, highway guide, admin speaker and TMC voice; speed limit (16) and lane
		// line (512) are not in it. enableModule later switches on whatever mask params holds
		// after the lane manager has seen it.
		params.modules = 111;
		//是否开启高速车道线
		 LaneLineManager.getInstance().initLaneParams(params);

		// The expand view gets the full map width and half its height, e.g. a 1080 by 1600 map
		// gives 1080 by 800; mExpandWidth and mExpandHeight below repeat this for the bitmap
		// cache.
		params.expandViewWidth = mNaviMapView.getMapWidth();
		params.expandViewHeight = mNaviMapView.getMapHeight() / 2;
		params.useNaviCoreGPS = false;
		params.allowManualStartMode = false;
		params.allowTunnelGpsPredicting = true;
		params.allowObdGpsPredicting = true;

		// A gps_log.nmea or gps_log.info file under initPath + "gpstracking/" turns on debug GPS
		// mode and marks which log is replayed further down.
		boolean isCheck = checkTraceFile(initPath);

		if (isCheck) {
			params.debugGPSMode = true;
		}

		this.mMapWidth = mNaviMapView.getMapWidth();
		this.mMapHeight = mNaviMapView.getMapHeight();

		mExpandWidth = mNaviMapView.getMapWidth();
		mExpandHeight = mNaviMapView.getMapHeight() / 2;
		params.expandViewSmallFontSize = 30;
		params.expandViewBigFontSize = 50;
		params.expandViewSuperDigitFont = 50;
		// If session init throws, eta stays null and init returns -1 without further setup.
		try {
			mNaviSession.init(mContext, this, params);
			eta = new Eta();
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}

		ElectronicEyeManager.getInstance().initRoadSpeedLimit();
		OBDEventCenter.getInstance().initListener(mContext);

		TmcReporter.setMode(1);
		mNaviSession.setSignalLostDelay(45000);// 信号中断时间,当多久不收到GPS数据时,进入脱离GPS导航
		mNaviSession.enableModule(params.modules, true);
		mNaviSession.enableGpsVoice(false);// 不调用引擎声音
		com.ellaza.navi.TmcOptions options = mNaviSession.getTmcOptions();
		// Keeps the session's current reroute-check and route-colour intervals and only turns TMC
		// on.
		mNaviSession.setTmcOptions(new TmcOptions(true, options.rerouteCheckInterval, options.routeColorUpdateInterval));
		// Mode 2 is forced here regardless of any earlier setEngineType call.
		mNaviSession.setNaviMode(2);
		mNaviSession.setRouteUrlBase("http://route.example/navicore/route/getline.jsp");

		if (NaviController.isOldInit) {
			license = License.getInstance();
			licenseMgr = new LicenseMgr(license);
		}
		// The route plan is created only here, so setOrigPoint, setDestPoint and the way-point and
		// preference methods need init to have run.
		if (mRoutePlan == null) {
			mRoutePlan = new RoutePlan();
		}

		mNaviSession.enableDestinationOrientation(true);

		// 扩大图样式自定义
		ExpandView.setSizeConfig(16, 78);
		ExpandView.setOtherConfig(33, false);
		ExpandView.setColorConfig(2, false, 0x2b5c85);
		ExpandView.setColorConfig(2, true, 0x2b5c85);

		// checkTraceFile sets at most one of the two flags per call, preferring the NMEA log, so
		// normally only one log is loaded and played.
		if (isGpsNmeaDebug) {
			mNaviSession.GPSDebuggerLoad("gpstracking/gps_log.nmea");
			mNaviSession.GPSDebuggerPlay();
		}
		if (isGpsInfoDebug) {
			mNaviSession.GPSDebuggerLoad("gpstracking/gps_log.info");
			mNaviSession.GPSDebuggerPlay();
		}

		// A failed FourServices init is only printed; the query methods check isInited before use.
		if (enableFourServices) {
			mFourServices = FourServices.getInstance();
			try {
				mFourServices.init();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mNaviMapView.getController().loadStyleSheet("map4_style_sheet.json");
		mNaviMapView.getSmallMapRenderer().loadStyleSheet("small_map3_style_sheet.json");//导航小地图
		// 5*60*1000 ms is 300000 ms, a five-minute TMC refresh.
		mNaviMapView.getController().setTmcRefreshInterval(5*60*1000);
		// Tracker events go to mGPSEventHandler, which updates isGpsConnected; destroy unregisters
		// it, while reloadDestroy does not.
		GpsTracker.getInstance().registerGpsTrackerListener(mGPSEventHandler,null);
		return 0;
	}

	/**
	 * 播放语音提示
	 * 
	 * @param msg：需要播放的字符串
	 */
	public void playText(String msg) {
		NaviSpeaker.enqueue(msg);
	}

	/**
	 * 停止当前的播放（如有）
	 */
	public void playStop() {
		NaviSpeaker.stop();
	}

	/**
	 * 设置扩大图的大小
	 * 
	 * @param width
	 * @param height
	 */
	public void initExpandView(int width, int height) {
		// Allocates a fresh bitmap for this size directly; checkExpandView later looks up its own
		// per-size cache and replaces mBitmap with that entry.
		mExpandWidth = width;
		mExpandHeight = height;
		mBitmap = Bitmap.createBitmap(mExpandWidth, mExpandHeight, Bitmap.Config.ARGB_8888);
		ExpandView.resizeScreen(width, height);
	}

	public void resizeExpandView(int width, int height) {
		mExpandWidth = width;
		mExpandHeight = height;
		// Unlike initExpandView no bitmap is made here; the next checkExpandView creates or reuses
		// one keyed by the new size.
		ExpandView.resizeScreen(width, height);
	}

	/**
	 * 获取保存路线的文件名
	 * 
	 * @return 路线文件名
	 */
	public String getRouteFileName() {
		return saveFileName;
	}

	/**
	 * 删除路线信息
	 * 
	 * @param isDelFile
	 *            ：是否同时删除保存的路线文件
	 */
	public void removeRouteInfo(boolean isDelFile) {
		// Drops the engine route, optionally deletes the saved file at sdcardPath plus
		// saveFileName, and clears way points and every cached route; the plan's start and end
		// points are not removed.
		mNaviSession.removeRoute();
		if (isDelFile) {
			File tempFile = new File(sdcardPath + this.saveFileName);
			if (tempFile.exists() && tempFile.isFile()) {
				tempFile.delete();
			}
		}
		mRoutePlan.removeAllWayPoint();
        // Nulling the POI holder means the next setDestPoint builds a new one and may again borrow
        // lastOrigPoint as the start.
        mTmpRoutePoisInfo = null ;
		this.routeInfo = null;
		this.walkRouteInfo = null;
		setRouteInfos(null);
		setmWalkRouteInfos(null);
	}

	public void setSpeakMode(int mode) {
		mNaviSession.setGuidanceMode(mode);

		// Guidance modes 0, 1 and 2 are mirrored into the camera filter mode; other modes change
		// guidance only.
		if (mode == 2) {
			CameraSystem.setFilterMode(2);
		}
		if (mode == 1) {
			CameraSystem.setFilterMode(1);
		}
		if (mode == 0) {
			CameraSystem.setFilterMode(0);
		}
	}

	public void cancelRouting() {
		// Both flags are cleared so startRoute and reStartRoute accept the next request.
		isStartRouting = false;
		isReStartRouting = false;
		mNaviSession.cancelRouting();
	}

	public int saveRouteToFile(int mSelectLine, String selectRecord) {
		return 0;
	}

	/**
	 * 加载已保存的路线信息,并开始算路
	 */
	public void initRoute() {
		
		// Loads the saved plan into the live mRoutePlan, replacing its points; setUseTmc(false)
		// then rewrites the plan's preference without traffic.
		mRoutePlan.load(saveFileName); //加载路线文件
		setUseTmc(false);

		if (mTmpRoutePoisInfo == null) {
			mTmpRoutePoisInfo = new MRoutePoisInfo();
		}
		// Start and end POIs are rebuilt from the first and last plan destinations only when there
		// are at least two. The route is requested even with fewer, and without setting
		// isStartRouting, unlike onStartRoute.
		if (mRoutePlan.getDestinationNum() >= 2) {
			RoutePoiObject startPoi = new RoutePoiObject();
			PoiFavorite startPoiFavorite = mRoutePlan.getDestination(0);
			startPoi.setLon(startPoiFavorite.displayPos.x);
			startPoi.setLat(startPoiFavorite.displayPos.y);
			startPoi.setNaviLon(startPoiFavorite.pos.x);
			startPoi.setNaviLat(startPoiFavorite.pos.y);
			startPoi.setName(startPoiFavorite.name);
			startPoi.setAddress(startPoiFavorite.address);
			startPoi.setRegionName(startPoiFavorite.regionName);
			mTmpRoutePoisInfo.setStartPoi(startPoi);

			RoutePoiObject endPoi = new RoutePoiObject();
			PoiFavorite endPoiFavorite = mRoutePlan.getDestination(mRoutePlan.getDestinationNum() - 1);
			endPoi.setLon(endPoiFavorite.displayPos.x);
			endPoi.setLat(endPoiFavorite.displayPos.y);
			endPoi.setNaviLon(endPoiFavorite.pos.x);
			endPoi.setNaviLat(endPoiFavorite.pos.y);
			endPoi.setName(endPoiFavorite.name);
			endPoi.setAddress(endPoiFavorite.address);
			endPoi.setRegionName(endPoiFavorite.regionName);
			mTmpRoutePoisInfo.setEndPoi(endPoi);
		}
		
		// 开始算路
		mNaviSession.startRoute(mRoutePlan, routeMethod);
	}

	/**
	 * 获取记录的线路的终点名称
	 * 
	 * @return 如果线路文件中没有完整的起终点，返回空字符串
	 */
	public String getSaveRouteEndName() {
		// A separate plan is loaded so the live mRoutePlan is untouched; with fewer than two
		// destinations the result is the empty string.
		RoutePlan routePlan = new RoutePlan();
		routePlan.load(this.saveFileName);
		if (routePlan.getDestinationNum() >= 2) {
			PoiFavorite destPoiFavorite = routePlan.getDestination(routePlan.getDestinationNum() - 1);
			return destPoiFavorite.name;
		}
		return "";
	}

	public MRouteInfo getWalkRouteInfo() {
		return walkRouteInfo;
	}

	public void setWalkRouteInfo(MRouteInfo walkRouteInfo) {
		this.walkRouteInfo = walkRouteInfo;
	}

	/**
	 * 
	 * @return 获取当前的路线
	 */
	public MRouteInfo getRouteInfo() {
		return routeInfo;
	}

	/**
	 * 设置当前的路线
	 * 
	 * @param ri
	 */
	private void setRouteInfo(MRouteInfo ri) {
		this.routeInfo = ri;
		if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
			Log.ds(LogTag.NAVI, " -->> 设置当前路线:" + ri);
		}
	}

	/**
	 * 设置返回的路线
	 * 
	 * @param ris
	 */
	private void setRouteInfos(MRouteInfo[] ris) {
		this.mRouteInfos = ris;
	}

	/**
	 * 获取返回的路线
	 * 
	 * @return
	 */
	public MRouteInfo[] getRouteInfos() {
		return this.mRouteInfos;
	}

	public MRouteInfo[] getmWalkRouteInfos() {
		return mWalkRouteInfos;
	}

	public void setmWalkRouteInfos(MRouteInfo[] mWalkRouteInfos) {
		this.mWalkRouteInfos = mWalkRouteInfos;
	}

	public void takeRoute(int index) {
		// The index must be non-negative; an index at or past the array length is ignored.
		if (mRouteInfos != null && mRouteInfos.length > index) {
			mNaviSession.takeRoute(mRouteInfos[index].getRouteBase());
		}
	}

	/**
	 * 设置当前的路线
	 * 
	 * @param index
	 */
	public void selectRoad(int index) {
		// Only changes which MRouteInfo is current; the engine route changes through takeRoute or
		// session event 4.
		if (mRouteInfos != null && mRouteInfos.length > index) {
			setRouteInfo(mRouteInfos[index]);
		}
	}

	public void selectWalkRoad(int index) {
		if (mWalkRouteInfos != null && mWalkRouteInfos.length > index) {
			setWalkRouteInfo(mWalkRouteInfos[index]);
		}
	}

	/**
	 * GPS是否已连接
	 * 
	 * @return
	 */
	public boolean isRealNaving() {
		// Reflects tracker events only: set on code 0 and cleared on code 1 in mGPSEventHandler.
		return isGpsConnected ;
	}

	/**
	 * 设置导航回调
	 * 
	 * @param listener
	 * @return
	 */
	public String setNavigationListener(NavigationListener listener) {
		// A null listener registers nothing and returns null; the returned key is needed to remove
		// the listener later.
		String key = null;
		if (null != listener) {
			key = generateKey();
			mArrsListener.put(key, listener);
		}
		return key;
	}

	public boolean removeNavigationListener(String key) {
		boolean isSuccess = false;
		// Returns false for a null, empty or unknown key.
		if (!TextUtils.isEmpty(key) && mArrsListener.containsKey(key)) {
			mArrsListener.remove(key);
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * 生产key为了导航回调
	 * 
	 * @return
	 */
	private String generateKey() {
		Random r = new Random();
		String key = "NAVI_LISTENER_";
		// Keys look like "NAVI_LISTENER_-123456", the prefix plus any int including negatives.
		key += r.nextInt();
		return key;
	}

	/**
	 * 重新算路
	 */
	private void reStartRoute() {
		// Runs only when no route request is marked as running and an earlier route's POI info
		// exists; it marks both flags, reuses that end point and passes the last route type to
		// startRoute.
		if (!isStartRouting && !isReStartRouting) {
			if (mRoutePoisInfo != null) {
				isStartRouting = true;
				isReStartRouting = true;
				setDestPoint(mRoutePoisInfo.getEndPoi());
				startRoute(mRouteType);
			}
		}
	}

	public void takeNewTmcRoute() {
		// Replays the TMC route stored by session event 23 through case 4, which makes it the only
		// listed route and takes it; nothing happens if no such route arrived.
		if (mTmcRoute != null) {
			onNaviSessionEvent(4, mTmcRoute);
			mNaviMapView.showCurrentRoute();
		}
	}

	public void onLocationChanged(Location loc, boolean cellLoc) {
		if (Log.isLoggable(LogTag.LOCATION, Log.VERBOSE)) {
			Log.ds(LogTag.LOCATION, " -->> ,loc=" + loc + ",loc.getLatitude()=" + loc.getLatitude()
					+ ",loc.getLongitude()=" + loc.getLongitude() + ",cellLoc=" + cellLoc);
		}
		// Locations from the app are pushed straight into the session; init sets useNaviCoreGPS to
		// false.
		mNaviSession.onLocationChanged(loc);
	}

	public void setGpsCollect(boolean isGpsCollect) {
		this.isGpsCollect = isGpsCollect;
	}

	private Location mCurrentLoc;

	@Override
	public void onNaviDataChange(NaviData naviData) {
		// Data is dropped while a route request runs, and when the map operation type is 1, which
		// is delivered through message 11 instead.
		if (naviData != null && !isStartRouting && mNaviMapView.getMapOperationType() != 1) {
			Collection<NavigationListener> col = mArrsListener.values();
			for (NavigationListener nl : col) {
				nl.onNaviDataChange(naviData);
			}
		}
	}

	private boolean checkArriveDest(NaviData naviData) {
		return isStopProcessEvent;
	}

	@Override
	public void onNaviProcessEvent(int processEvent, ProcessEvent event) {
		if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
			Log.d(LogTag.NAVI, " -----------processCode=--------- " + processEvent);
			Log.d(LogTag.NAVI, " -----------event=--------- " + event);
		}
		debug(tag,true,"onNaviProcessEvent");
		// Only code 0, which clears the route and deletes the saved file, and codes 14 and 15,
		// which set the simulation flag, change state here; the other branches only call the empty
		// debug method.
		switch (processEvent) {
		case 0:
			this.removeRouteInfo(true);
			debug(tag,false,"到达目的地");
			break;
		case 2:
			debug(tag,false,"算路失败");
			break;
		case 3:
			debug(tag,false,"开始算路");
			break;
		case 5:
			debug(tag,false,"算路成功");
			break;
		case 9:
			debug(tag,false,"偏航重新算路");
			break;
		case 10:
			break;
		case 12:
			debug(tag,false,"GPS连接");
			break;
		case 13:
			debug(tag,false,"GPS丢失");
			break;
		case 14:
			isSimulation = true;
			debug(tag,false,"模拟导航开始");
			break;
		case 15:
			isSimulation = false;
			debug(tag,false,"模拟导航结束");
			break;
		case 16:
			debug(tag,false,"初始化路线");
			break;
		default:
			debug(tag,false,"不明回调："+processEvent);
			break;
		}

		// 非主线程的回调交给Handler在主线程分发
		String threadName = Thread.currentThread().getName();
		// Callbacks from engine threads are handed to the main thread as message 9, queued in
		// order so listeners see every process code. Calls already on the thread named "main"
		// reach listeners directly and in order.
		if (!"main".equals(threadName)) {
			Message msg = Message.obtain();
			msg.obj = event;
			msg.what = 9;
			msg.arg1 = processEvent;
			mHandler.sendMessage(msg);
		} else {
			Collection<NavigationListener> col = mArrsListener.values();
			for (NavigationListener nl : col) {
				nl.onNaviProcessEvent(processEvent, event);
			}
		}
	}

	private boolean isCompleteRoute(int event) {
		return event == 5 || event == 2
				|| event == 10 || event == 6;
	}

	public void startSimulation() {
		// Starts only with a selected route and no simulation already running, at speed 1.
		if (!isSimulating() && this.routeInfo != null
				  && !mNaviSession.isInSimulation()) {
			isSimulation = true;
			mNaviSession.startSimulation();
			mNaviSession.setSimulationSpeed(1);
		}
	}

	public boolean isSimulating() {
		return mNaviSession.isInSimulation();
	}

	public void pauseSimulation() {
		mNaviSession.pauseSimulation();
	}

	public boolean isPauseSimulation() {
		return mNaviSession.isSimulationPaused();
	}

	public void rePlaySimulation() {
		mNaviSession.resumeSimulation();
	}

	public void stopSimulation() {
		mNaviSession.endSimulation();
	}

	public void setSimulationSpeed(float position) {
		mNaviSession.setSimulationSpeed(position);
	}

	public float getSimSpeedPosition() {
		return mNaviSession.getSimulationSpeed();
	}

	/**
	 * 提供算路及添加途经点用起点
	 * 
	 * @param poi
	 */
	public void setOrigPoint(MPoiObject poi) {
		// poi must not be null. The display POI goes to mTmpRoutePoisInfo, while the plan gets a
		// PoiFavorite at the navigation point when both navigation coordinates are positive, else
		// at the display point; e.g. naviLon 0 falls back to the display point.
		if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
			Log.ds(LogTag.NAVI, " -->>设置起点 ,poi=" + poi);
		}
		if (mTmpRoutePoisInfo == null) {
			mTmpRoutePoisInfo = new MRoutePoisInfo();
		}
		RoutePoiObject startPoi = new RoutePoiObject();
		startPoi.setName(poi.getName());
		startPoi.setLat(poi.getLat());
		startPoi.setLon(poi.getLon());
		mTmpRoutePoisInfo.setStartPoi(startPoi);

		Point mPt = poi.getPoint();
		if (poi.getNaviLon() > 0 && poi.getNaviLat() > 0) {
			mPt = poi.getNaviPoint();
		}
		PoiFavorite mPoi = new PoiFavorite(mPt);
		mPoi.name = poi.getName();
		// displayPos is a copy made with new Point here, while setWayPoint and setDestPoint store
		// the returned Point itself.
		mPoi.displayPos = new Point(poi.getPoint());

		mRoutePlan.setStartPoint(mPoi);
	}

	public MPoiObject getOrigPoint() {
		return mTmpRoutePoisInfo != null ? mTmpRoutePoisInfo.getStartPoi() : null;

	}

	/**
	 * 添加POI作为途经点
	 * 
	 * @param poi
	 */
	public void setWayPoint(int index, MPoiObject poi) {
		if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
			Log.d(LogTag.NAVI, " -->> ,index=" + index + ",poi=" + poi);
		}
		if (mTmpRoutePoisInfo == null) {
			mTmpRoutePoisInfo = new MRoutePoisInfo();
		}
		if (mTmpRoutePoisInfo.mViaPois == null) {
			mTmpRoutePoisInfo.mViaPois = new Vector<MPoiObject>();
		}

		Point mPt = poi.getPoint();
		if (poi.getNaviLon() > 0 && poi.getNaviLat() > 0) {
			mPt = poi.getNaviPoint();
		}
		PoiFavorite mPoi = new PoiFavorite(mPt);
		mPoi.name = poi.getName();
		mPoi.displayPos = poi.getPoint();
		// The index is clamped to 0..2, then the POI list and the plan each replace at that index
		// only if they already hold that many entries, otherwise they append; e.g. with one via
		// point, index 5 becomes 2 and the POI is appended at position 1.
		if (index > 2) {
			index = 2;
		}
		if (index < 0) {
			index = 0;
		}
		if (index >= 0 && index < mTmpRoutePoisInfo.mViaPois.size()) {
			mTmpRoutePoisInfo.mViaPois.set(index, poi);
		} else {
			mTmpRoutePoisInfo.mViaPois.add(poi);
		}
		if (index >= 0 && index < mRoutePlan.getWayPointNumber()) {
			mRoutePlan.setWayPoint(index, mPoi);
		} else {
			mRoutePlan.addWayPoint(mPoi);
		}

	}

	/**
	 * 添加终点
	 * 
	 * @param poi
	 */
	public void setDestPoint(MPoiObject poi) {
		if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
			Log.d(LogTag.NAVI, " -->> ,poi=" + poi);
		}
		// A null destination is ignored.
		if (poi == null) {
			return;
		}
		debug(tag,true,"setDestPoint");
		debug(tag,false,""+poi.getLon()+","+poi.getLat());
		if (mTmpRoutePoisInfo == null) {
			mTmpRoutePoisInfo = new MRoutePoisInfo();
		}
		// With no start yet, the stored lastOrigPoint becomes the start, and the flag makes a
		// successful route speak that it will be corrected once GPS locates.
		if (mTmpRoutePoisInfo.getStartPoi() == null && lastOrigPoint != null) {
			setOrigPoint(lastOrigPoint);
			isSumRouteByLastOrig = true ;
        }
		mTmpRoutePoisInfo.setEndPoi(poi);
		Point mPt = poi.getPoint();
		if (poi.getNaviLon() > 0 && poi.getNaviLat() > 0) {
			mPt = poi.getNaviPoint();
		}
		PoiFavorite mPoi = new PoiFavorite(mPt);
		mPoi.name = poi.getName();
		mPoi.displayPos = poi.getPoint();
		mRoutePlan.setEndPoint(mPoi);
	}

	/**
	 * Same preconditions as startRoute, checked without logging.
	 */
	public void noPlayStartRoute(int routeType) {
		if (mTmpRoutePoisInfo != null && mTmpRoutePoisInfo.getStartPoi() != null
				&& mTmpRoutePoisInfo.getEndPoi() != null && !isStartRouting) {
			onStartRoute(routeType);
		}
	}

	private void onStartRoute(int routeType) {
		isStartRouting = true;
		isFirstStartRouteing = true;
		// The route type is kept so session event 3 can tell walking (4) from driving, and it is
		// written as the rule through setRule.
		mRouteType = routeType;

		if (mRoutePlan.getDestinationNum() >= 2) {
			setRule(routeType);
			if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
				Log.d(LogTag.NAVI, " -----------onStartRoute--------- ");
			}
			mNaviSession.startRoute(mRoutePlan, routeMethod); // 开始算路
			// Traffic use is turned off after the request is issued, so it only changes the
			// preference for later requests.
			if (getTrafficMode()) {
				enableTrafficMode(false);
			}
		} else {
			if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
				Log.d(LogTag.NAVI, " -----------mRoutePlan.getDestinationNum() < 2 ,不发起算路请求--------- ");
			}
		}
	}

	/**
	 * 调用算路方法
	 * 
	 * @param routeType
	 */
	public void startRoute(int routeType) {
		// Each guard logs and returns: a start, an end and no running request are all required.
		if (mTmpRoutePoisInfo == null) {
			if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
				Log.d(LogTag.NAVI, " -----------mTmpRoutePoisInfo == null--------- ");
			}
			return;
		}
		if (mTmpRoutePoisInfo.getStartPoi() == null) {
			if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
				Log.d(LogTag.NAVI, " -----------mTmpRoutePoisInfo.getStartPoi() == null--------- ");
			}
			return;
		}
		if (mTmpRoutePoisInfo.getEndPoi() == null) {
			if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
				Log.d(LogTag.NAVI, " -----------mTmpRoutePoisInfo.getEndPoi() == null--------- ");
			}
			return;
		}
		if (isStartRouting) {
			if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
				Log.d(LogTag.NAVI, " -----------isStartRouting == true--------- ");
			}
			return;
		}
		onStartRoute(routeType);
	}

	public void addAvoidRoadType(int avoidRoadType) {
		// Avoid types form a bitmask (1 highway, 2 toll, 4 ferry); adding 2 to a current 1 gives
		// 3, and each change is rewritten into the plan preference.
		setAvoidRoadType(getAvoidRoadType() | avoidRoadType);
	}

	public void removeAvoidRoadType() {
		setAvoidRoadType(0);
	}

	public void removeAvoidRoadType(int index) {
		// Clears the given bits, e.g. 3 & ~1 leaves 2.
		setAvoidRoadType(getAvoidRoadType() & (~index));
	}

	public boolean isAvoidRoadType(int type) {
		// True only if every bit in type is set, so with only 2 set, isAvoidRoadType(3) is false.
		return (getAvoidRoadType() & type) == type;
	}

	public boolean isRouteExist() {
		return getRouteInfo() != null;
	}

	public boolean isWalkRouteExist() {
		return getWalkRouteInfo() != null;
	}

	private int mExpandHeight;
	private int mExpandWidth;

	public void setMapWH(int mWidth, int mHeight) {
	}

	public void destroy() {
		// Full teardown: besides the session, license and FourServices, it unregisters the GPS
		// tracker listener and cleans the native environment, which reloadDestroy leaves in place.
		mNaviSession.cleanup();
		// 释放license
		if (NaviController.isOldInit) {
			license.cleanupChecker();
		} else {
			AuthMgr.cleanup();
		}

		if (enableFourServices) {
			mFourServices.cleanup();
		}
		GpsTracker.getInstance().unregisterGpsTrackerListener();
		NativeEnv.cleanup();
	}

	public void reloadDestroy() {
		mNaviSession.cleanup();
		if (NaviController.isOldInit) {
			license.cleanupChecker();
		} else {
			AuthMgr.cleanup();
		}

		if (enableFourServices) {
			mFourServices.cleanup();
		}
	}

	public void playCurrent() {
		NaviSpeaker.forcePlay();
	}

	public void debug(String tag, boolean isMethodInvoke, String msg) {
	}

	public void setPlayRoad(boolean isPlay) {
	}

	public String getEngineVersion() {
		return NaviCore.getVersion();
	}

	public void enableDebug(boolean enable) {
	}

	private long mMarkGpsTime;

	public void setmMarkGpsTime(long time) {
		mMarkGpsTime = time;
	}

	public int getEngineType() {
		return mEngineFlag;
	}

	/**
	 * true : set monitor on false : set monitor off
	 * 
	 * @param enable
	 */
	public void enableMonitor(boolean enable) {
		// Each enable method toggles one bit of the module mask that init starts at 111: 1
		// monitor, 2 expand view, 4 arrow renderer, 8 highway guide, 16 speed limit, 32 admin
		// speaker, 64 TMC voice, 512 lane line.
		mNaviSession.enableModule(1, enable);
	}

	public void enableExpandView(boolean enable) {
		mNaviSession.enableModule(2, enable);
	}

	public void enableArrowRenderer(boolean enable) {
		mNaviSession.enableModule(4, enable);
	}

	public void enableHighwayGuide(boolean enable) {
		mNaviSession.enableModule(8, enable);
	}
	/**
	 * 是否打开高速车道线路模块
	 * @param enable
	 */
	public void enableLaneLine(boolean enable) {
		mNaviSession.enableModule(512, enable);
	}

	public void enableSpeedLimitWarning(boolean enable) {
		mNaviSession.enableModule(16, enable);
	}

	public void enableAdminSpeaker(boolean enable) {
		mNaviSession.enableModule(32, enable);
	}

	public void enableTrafficMode(boolean enable) {
		setUseTmc(enable);
	}

	/**
	 * 
	 * @return 算路是否使用路况
	 */
	public boolean getTrafficMode() {
		return getUseTmc();
	}

	private int routeMethod = 2;
	private String sdcardPath = "";
	private MRouteInfo[] mRouteInfos;
	private MRouteInfo[] mWalkRouteInfos;
	private boolean isGpsNmeaDebug = false;
	private boolean isGpsInfoDebug = false;
	/**
	 * Tracker code 0 means connected and 1 lost; a pending message of the same kind is removed
	 * first so at most one is queued, and the handler turns it into process code 12 or 13.
	 */
	private GpsTracker.GPSEventHandler mGPSEventHandler = new GpsTracker.GPSEventHandler() {
		
		@Override
		public void onGPSEvent(int code, Object info) {
			if (Log.isLoggable(LogTag.LOCATION, Log.VERBOSE)) {
				String str = String.valueOf(info) ;
				Log.ds(LogTag.LOCATION, " -->> ,event=" + code + ",data=" + str);
			}
			switch (code) {
			case 0: //已连接
				isGpsConnected = true;
				mHandler.removeMessages(6);
				mHandler.sendEmptyMessage(6);
				break;
			case 1: //丢失
				isGpsConnected = false;
				mHandler.removeMessages(7);
				mHandler.sendEmptyMessage(7);
				break;
			default:
				break;
			}
			
		}
	};
	private boolean isStopProcessEvent = false;

	public void enableTMCVoice(boolean enable) {
		NaviSession.getInstance().enableModule(64, enable);
	}

	private boolean isSimulation = false;
	/**
	 * Built with the looper of the thread that creates this instance, the first getInstance
	 * caller; every message posted here is handled on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 8: {
				NaviData naviData = (NaviData) msg.obj;
				onNaviDataChange(naviData);
				break;
			}
			case 9: {
				int processCode = msg.arg1;
				ProcessEvent event = (ProcessEvent) msg.obj;
				Collection<NavigationListener> col = mArrsListener.values();
				for (NavigationListener nl : col) {
					nl.onNaviProcessEvent(processCode, event);
				}
				break;
			}
			// Reposts itself every 100 ms while a simulation runs and is not paused, resending the
			// shared naviData; it stops once either check fails.
			case 10:
				if (!isPauseSimulation()) {
					if (isSimulating()) {
						onNaviDataChange(naviData);
						mHandler.removeMessages(10);
						mHandler.sendEmptyMessageDelayed(10, 100);
					}
				}
				break;
			// Sent while the map operation type is 1; it skips the operation-type check in
			// onNaviDataChange so listeners still get data.
			case 11:
				if (naviData != null && !isStartRouting) {
					Collection<NavigationListener> col1 = mArrsListener.values();
					for (NavigationListener nl : col1) {
						nl.onNaviDataChange(naviData);
					}
				}
				break;
			// GPS state from the tracker is reported as process code 12 (connected) or 13 (lost)
			// through onNaviProcessEvent.
			case 6:
				onNaviProcessEvent(12, new ProcessEvent(0));
				break;
			case 7:
				onNaviProcessEvent(13, new ProcessEvent(0));
				break;

			case 5:
				isNetUnavailable = false;
				break;
			default:
				break;
			}
		}
	};
	private String tag = getClass().getSimpleName() ;
	private FourServices mFourServices;
	private int mMapWidth;
	private int mMapHeight;
	private Bitmap mBitmap=null;
	/**
	 * One bitmap per "width*height" key, reused on every expand-view update and kept for the life
	 * of the instance.
	 */
	private HashMap<String,Bitmap> bitmaps = new HashMap<String,Bitmap>();
	/**
	 * The highway list is built anew on every update and set only once filled, as listeners on
	 * the main thread may still be reading the previous one. With no items it becomes null
	 * rather than empty, so listeners must handle both.
	 */
	private void checkHighWayGuide(){
		HighwayGuide.setMode(1);
		HighwayGuideItem[] guideItem = HighwayGuide.getItems();
		HighwayGuideItem serviceItem = HighwayGuide.getNextServiceArea();
		if(guideItem!=null&&guideItem.length>0){
				Vector<NaviData.HighwayGuideInfo> guideInfos = new Vector<NaviData.HighwayGuideInfo>();
				for(HighwayGuideItem hgi:guideItem){
					NaviData.HighwayGuideInfo info = new NaviData.HighwayGuideInfo();
					info.absDistance = hgi.absDistance;
					info.distance = hgi.distance;
					info.type = hgi.type;
					info.info = hgi.name;
					guideInfos.add(info);
				}
				naviData.mHighwayGuideInfo = guideInfos;
		}else{
			naviData.mHighwayGuideInfo = null;
		}
		// The next service area is copied separately and becomes null when there is none.
		if(serviceItem!=null){
			NaviData.HighwayServiceAreaInfo info = new NaviData.HighwayServiceAreaInfo();
				info.absDistance = serviceItem.absDistance;
				info.distance = serviceItem.distance;
				info.type = serviceItem.type;
				info.info = serviceItem.name;
				naviData.mHighwayServiceAreaInfo = info;
		}else{
			naviData.mHighwayServiceAreaInfo = null;
		}
	}
	private void checkExpandView(){
		// The info object is created once and kept; when the view is hidden only its bitmap is
		// cleared.
		if(naviData.mExpandViewInfo==null){
			naviData.mExpandViewInfo = new NaviData.MExpandViewInfo();
		}
		if(ExpandView.shouldDisplay()){
			// The cache key is width and height, e.g. "1080*800"; the bitmap for that key is
			// rendered in place on each update, so listeners holding it see new content.
			StringBuilder sb = new StringBuilder();
			sb.append(mExpandWidth)
			.append("*")
			.append(mExpandHeight);
			String key = sb.toString();
			mBitmap = bitmaps.get(key);
			if(mBitmap==null){
				Bitmap bm = Bitmap.createBitmap(mExpandWidth, mExpandHeight, Bitmap.Config.ARGB_8888);
				bitmaps.put(key, bm);
				mBitmap = bm;
			}
			ExpandView.render(mBitmap);
			naviData.mShowExpandView = true;
			naviData.mExpandViewInfo.bitmap = this.mBitmap;
			naviData.mExpandViewInfo.height=mExpandHeight;
			naviData.mExpandViewInfo.width=mExpandWidth;
		}else{
			naviData.mShowExpandView = false;
			naviData.mExpandViewInfo.bitmap = null;
		}
	}

	@Override
	public void onNaviSessionEvent(int type, Object info) {
		if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
			Log.d(LogTag.NAVI, " -->> event=" + type + ",data=" + info);
		}
		// Maps engine session events to process codes for listeners; e.g. events 1, 2 and 12 all
		// report 3, and 13 reports 5.
		switch (type) {
		case 1:
			onNaviProcessEvent(3, new ProcessEvent(0));
			break;
		case 2:
			// Starts a reroute: isReroute makes event 14 also report code 6, new requests are
			// blocked, and the old expand-view bitmap is dropped.
			this.isReroute = true;
			onNaviProcessEvent(3, new ProcessEvent(0));
			isStartRouting = true;
			//清理EXpandView
			if(naviData != null && naviData.mExpandViewInfo != null) {
				naviData.mExpandViewInfo.bitmap = null ;
			}
			break;
		case 3 :// 算路成功
	    	// Route type 4 fills the walking route list and reports code 21; any other type fills
	    	// the driving list and reports code 5. Both request a TMC update, speak the notice
	    	// once if the start came from lastOrigPoint, size the array by the collection's num,
	    	// attach the current POI info to each route and select the first.
	    	if(4==mRouteType) {
	    		mNaviSession.requestTmcUpdate(1);
	    		if(isSumRouteByLastOrig) {
	    			NaviSpeaker.enqueue("当前未定位，GPS定位成功会更正导航路线");
	    			isSumRouteByLastOrig = false ;
	    		}
	    		RouteCollection mRouteCollection = (RouteCollection) info;
	    		// With an empty collection the previous list is kept and its index 0 is selected
	    		// again.
	    		if (mRouteCollection.routes.length > 0) {
	    			MRouteInfo[] ris = new MRouteInfo[mRouteCollection.num];
	    			for (int i = 0; i < mRouteCollection.num; i++) {
	    				RouteBase routeBase = mRouteCollection.routes[i];
	    				MRouteInfo routeInfo = MUtil.RouteBase2MRoute(routeBase, mMapWidth,
	    						mMapHeight);
	    				ris[i] = routeInfo;
	    				ris[i].setRoutePoisInfo(mTmpRoutePoisInfo);
	    			}
	    			setmWalkRouteInfos(ris);
	    		}
	    		isStartRouting = false;
	    		selectWalkRoad(0);
	    		onNaviProcessEvent(21,
	    				new ProcessEvent(0));
	    		break;
	    	} else {
	    		mNaviSession.requestTmcUpdate(1);
	    		if(isSumRouteByLastOrig) {
	    			NaviSpeaker.enqueue("当前未定位，GPS定位成功会更正导航路线");
	    			isSumRouteByLastOrig = false ;
	    		}
	    		RouteCollection mRouteCollection = (RouteCollection) info;
	    		if (mRouteCollection.routes.length > 0) {
	    			MRouteInfo[] ris = new MRouteInfo[mRouteCollection.num];
	    			for (int i = 0; i < mRouteCollection.num; i++) {
	    				RouteBase routeBase = mRouteCollection.routes[i];
	    				MRouteInfo routeInfo = MUtil.RouteBase2MRoute(routeBase, mMapWidth,
	    						mMapHeight);
	    				ris[i] = routeInfo;
	    				ris[i].setRoutePoisInfo(mTmpRoutePoisInfo);
	    			}
	    			setRouteInfos(ris);
	    		}
	    		
	    		isStartRouting = false;
	    		selectRoad(0);
	    		onNaviProcessEvent(5,
	    				new ProcessEvent(0));
	    		break;
	    		
	    	}
		case 4: {
			// The route from the engine, or replayed by takeNewTmcRoute, gets its first
			// destination as start POI, becomes the only entry of the route list and is taken;
			// mTmpRoutePoisInfo must already exist.
			mNaviSession.requestTmcUpdate(1);
			RouteBase routeBase = (RouteBase) info;
			RoutePlan routePlan = routeBase.getPlan();
			// 设置起点信息
			RoutePoiObject poi = new RoutePoiObject();
			PoiFavorite destination = routePlan.getDestination(0);
			poi.setLon(destination.displayPos.x);
			poi.setLat(destination.displayPos.y);
			poi.setNaviLon(destination.pos.x);
			poi.setNaviLat(destination.pos.y);
			poi.setName(destination.name);
			poi.setAddress(destination.address);
			poi.setRegionName(destination.regionName);
			mTmpRoutePoisInfo.setStartPoi(poi);
			MRouteInfo[] ris = { MUtil.RouteBase2MRoute(routeBase, mMapWidth, mMapHeight) };
			ris[0].setRoutePoisInfo(mTmpRoutePoisInfo);
			setRouteInfos(ris);
			mNaviSession.takeRoute(routeBase);
			break;
		}
	    case 5: {// 算路失败
	    	// The error text is spoken when non-empty, and code 2 carries the engine error code.
	    	isStartRouting = false;
	    	 RouterErrorInfo routerErrorInfo = (RouterErrorInfo) info;
	    	 String str = routeError2Str(routerErrorInfo.errCode, routerErrorInfo.additionalMessage);
			 if(str!=null && str.length()>0) {
			 	NaviSpeaker.enqueue(str) ;
			 }
	    	 onNaviProcessEvent(2, new ProcessEvent(
	    			 routerErrorInfo.errCode));
	    	 break;
	    }
	    case 6:
	    	// Ends a reroute without taking a route, so event 14 will not add code 6; reports code
	    	// 1.
	    	this.isReroute = false;
	    	onNaviProcessEvent(1, new ProcessEvent(0));
	    	break;
	    case 7:
	    	// Reported as process code 0, which removes the route info and deletes the saved file.
	    	onNaviProcessEvent(0, new ProcessEvent(0));
	    	break;
	    case 8: {// 导航信息更新
	    	NaviSessionData navi = (NaviSessionData) info;
			// The car heading goes into the plan so the next request starts with it; the session
			// data is then converted into the shared naviData before lane-eye, highway and
			// expand-view info are added.
			mRoutePlan.setOrigionOrientation(navi.carOri);
			MUtil.Session2NaviData(navi, naviData);
			if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
				Log.d(LogTag.NAVI, " -->> naviData=" + naviData);
			}
			ElectronicEyeManager.getInstance().update();
			//检查高速公路导航
			checkHighWayGuide();
			
			// 画扩大图
			checkExpandView();
			
			// With map operation type 1 the data goes out as message 11 and the rest is skipped.
			if(mNaviMapView.getMapOperationType() == 1) {
				if (naviData != null) {
					mHandler.removeMessages(11);
					Message msg = Message.obtain();
					msg.obj = naviData;
					msg.what = 11;
					mHandler.sendMessage(msg);
				}
				break;
			}
			// Updates with no next-turn distance (Integer.MAX_VALUE) while drifting are dropped.
			if (naviData.mDistanceToNextTurn == Integer.MAX_VALUE && navi.drifting == true) {
				break;
			}
			if (naviData != null) {
				// Removing the pending message first keeps at most one update queued, so a slow
				// main thread gets the newest data rather than a backlog.
				mHandler.removeMessages(8);
				Message msg = Message.obtain();
				msg.obj = naviData;
				msg.what = 8;
				mHandler.sendMessage(msg);
			}

			try {
				Thread.sleep(0);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			break;
	    }
	    case 10:
			onNaviProcessEvent(10, new ProcessEvent(0));
			break;
	    case 11:
	    	this.isReroute = false;
			onNaviProcessEvent(11, new ProcessEvent(0));
	    	break;
	    case 12:
			onNaviProcessEvent(3, new ProcessEvent(0));
			break;
		case 13:
			onNaviProcessEvent(5, new ProcessEvent(0));
			break;
	    case 14: {
	    	// For the taken route, a copy of its plan without way points is saved under
	    	// saveFileName for initRoute, the route becomes routeInfo, code 24 is reported and,
	    	// after a reroute, code 6 as well.
	    	isStartRouting = false;
	    	RouteBase routeBase = mNaviSession.getRoute();
	    	if (routeBase != null) {
	    		routeBase.enableTmcColors(true);
	    		RoutePlan routePlan = new RoutePlan(routeBase.getPlan());
	    		routePlan.removeAllWayPoint();
	    		routePlan.save(this.saveFileName);
	    		setRouteInfo(MUtil.RouteBase2MRoute(routeBase, mMapWidth,
	    				mMapHeight));
	    	}
			if(routeInfo != null){
				routeInfo.setRoutePoisInfo(mTmpRoutePoisInfo);
			}
			onNaviProcessEvent(24, new ProcessEvent(0));
			if(this.isReroute){
				this.isReroute = false;
				onNaviProcessEvent(6, new ProcessEvent(0));
			}
			break;
	    }
	    case 15:
			onNaviProcessEvent(25, new ProcessEvent(0));
			break;
		case 16:
			onNaviProcessEvent(14, new ProcessEvent(0));
			break;
		case 17:
			onNaviProcessEvent(15, new ProcessEvent(0));
			break;
		case 19:
			onNaviProcessEvent(20, new ProcessEvent(0));
			break;
		case 21:
			onNaviProcessEvent(18, new ProcessEvent(0));
			break;
		case 22:
			onNaviProcessEvent(17, new ProcessEvent(0));
			break;
		case 23:
			// Stored for takeNewTmcRoute before code 19 is reported.
			mTmcRoute = (RouteBase) info;
			onNaviProcessEvent(19, new ProcessEvent(0));
			break;
		case 27:
			onNaviProcessEvent(22,new ProcessEvent(info));
			break ;
		case 28:
			onNaviProcessEvent(23,new ProcessEvent(0));
			break ;
		case 31: {// 车道线更新
			// Lane info goes to LaneLineManager; event 32 passes null instead.
			NaviLaneCollection naviLanes = (NaviLaneCollection) info;
			LaneLineManager.getInstance().update(naviLanes);
			break;
		}
		case 32:// 车道线结束
			LaneLineManager.getInstance().update(null);
			break;
		case 33:
			onNaviProcessEvent(1312171418,new ProcessEvent(0));
			break ;
		default:
			break;
		}
	}

	public void pauseNavi() {
		mNaviSession.pauseNavi();
	}

	public boolean isNaviPaused() {
		return mNaviSession.isNaviPaused();
	}

	public void resumeNavi() {
		mNaviSession.resumeNavi();
	}

	public boolean isCurrentRouteHasToll() {
		return this.routeInfo == null ? false : this.routeInfo.hasToll();
	}

	// 标示引擎是否返回需要重新算路
	private boolean isReroute;

	public void disableOfflineCameraData() {
		mNaviSession.disableOfflineCameraData();
	}

	private String routeError2Str(int errCode) {
		String str = "";
		switch (errCode) {
			case 1 :// 未完成
				str = "未完成";
				break;
			case 2 :// 起点附近没有道路
				str = "起点附近没有道路";
				break;
			case 3 :// 终点附近没有道路
				str = "终点附近没有道路";
				break;
			case 4 :// 途经点附近没有道路
				str = "途经点附近没有道路";
				break;
			case 5 :// 起点和终点太近
				str = "起点和终点太近";
				break;
			case 6 :// 起点和途经点太近
				str = "起点和途经点太近";
				break;
			case 7 :// 终点和起点太近
				str = "终点和起点太近";
				break;
			case 8 :// 终点和途径点太近
				str = "终点和途径点太近";
				break;
			case 9 :// 途经点和起点太近
				str = "途经点和起点太近";
				break;
			case 10 :// 途经点和终点太近
				str = "途经点和终点太近";
				break;
			case 11 :// 途经点和途经点太近
				str = "途经点和途经点太近";
				break;
			default:
				break;
		}
		return str;
	}

	private String routeError2Str(int errCode,String dataFileName) {
		// Used for failure events: codes 0, 4 and unknown give an empty string, so nothing is
		// spoken; code 5 appends the engine's additional message.
		String str = "";
		switch (errCode) {
			case 0 :// 成功
				str = "";
				break;
			case 1 :// 起点与终点太近
				str = "起点与终点太近";
				break;
			case 2 :// 设置起点失败
				str = "设置起点失败";
				break;
			case 3 :// 设置终点失败
				str = "设置终点失败";
				break;
			case 4 :
				str = "";
				break;
			case 5 :// 缺少如下数据文件
				str = "缺少如下数据文件"+dataFileName;
				break;
			case 6 :// 没有足够内存
				str = "没有足够内存";
				break;
			case 7 :// 网络连接错误
				str = "网络连接错误";
				break;
			case 8 :// 起点所在位置没有数据
				str = "起点所在位置没有数据";
				break;
			case 9 :// 终点所在位置没有数据
				str = "终点所在位置没有数据";
				break;
			case 10 :// 途径点所在位置没有数据
				str = "途径点所在位置没有数据";
				break;
			default:
				break;
		}
		return str;
	}

	public boolean isPlaying() {
		return NaviSpeaker.isPlaying() ;
	}

	private RoutePlan mRoutePlan = null;
	/**
	 * A bare file name passed to RoutePlan load and save; removeRouteInfo deletes it under
	 * sdcardPath.
	 */
	private String saveFileName = "mapbarmap_saved_route.bin";
	private MRouteInfo routeInfo = null;
	private MRouteInfo walkRouteInfo = null;
	/**
	 * 用于记录当前实时导航的信息，包括终点信息
	 */
	private MRoutePoisInfo mRoutePoisInfo = null;
	/**
	 * Points being edited for the next request; every MRouteInfo built from a route result is
	 * given this object.
	 */
	private MRoutePoisInfo mTmpRoutePoisInfo = null;

	private int reStartRouteSum;

	public boolean addWayPoint(MPoiObject poi) {
		if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
			Log.d(LogTag.NAVI, " -->> ,poi=" + poi);
		}
		Point mPt = poi.getPoint();
		if (poi.getNaviLon() > 0 && poi.getNaviLat() > 0) {
			mPt = poi.getNaviPoint();
		}
		PoiFavorite mPoi = new PoiFavorite(mPt);
		mPoi.name = poi.getName();
		mPoi.displayPos = poi.getPoint();
		if (mTmpRoutePoisInfo == null) {
			mTmpRoutePoisInfo = new MRoutePoisInfo();
		}
		if (mTmpRoutePoisInfo.mViaPois == null) {
			mTmpRoutePoisInfo.mViaPois = new Vector<MPoiObject>();
		}
		// The POI is recorded only when the plan accepts the way point, keeping both lists the
		// same length.
		if (mRoutePlan.addWayPoint(mPoi)) {
			mTmpRoutePoisInfo.mViaPois.add(poi);
			return true;
		}
		return false;

	}

	public int getWayPointNumber() {
		return mRoutePlan.getWayPointNumber();
	}

	public boolean removeWayPoint(int index) {
		if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
			Log.d(LogTag.NAVI, " -->> ,index=" + index);
		}
		if (mTmpRoutePoisInfo == null) {
			mTmpRoutePoisInfo = new MRoutePoisInfo();
		}
		if (mTmpRoutePoisInfo.mViaPois == null) {
			mTmpRoutePoisInfo.mViaPois = new Vector<MPoiObject>();
		}
		// Removal from the POI list follows only a successful plan removal, and the index must be
		// valid in both lists.
		if (mRoutePlan.removeWayPoint(index)) {
			mTmpRoutePoisInfo.mViaPois.remove(index);
			return true;
		}
		return false;
	}

	public void removeAllWayPoint() {
		if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
			Log.d(LogTag.NAVI, " -->> ");
		}
		if(mTmpRoutePoisInfo != null && null!=mTmpRoutePoisInfo.mViaPois)
		mTmpRoutePoisInfo.mViaPois.clear();
		mRoutePlan.removeAllWayPoint();
	}

	public boolean checkTraceFile(String initPath) {
		// initPath is concatenated directly, so it needs a trailing separator; when the folder is
		// missing, fileLists keeps any earlier listing.
		File file = new File(initPath + "gpstracking/");
		if (file != null && file.exists()) {
			fileLists = file.list();
		}
		if (fileLists != null) {
			for (String name : fileLists) {
				// The NMEA log is searched first and wins if both files exist.
				if ("gps_log.nmea".equals(name.toString())) {
					isGpsNmeaDebug = true;
					return true;
				}
			}
			for (String name : fileLists) {
				if ("gps_log.info".equals(name.toString())) {
					isGpsInfoDebug = true;
					return true;
				}
			}
		}
		return false;
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void setMapOperationType(int type) {
	}

	private boolean isNoRoutePlay;

	public void enableNoRoutePlay(boolean enable) {
		if (enable) {
			isNoRoutePlay = true;
		} else {
			isNoRoutePlay = false;
		}
	}

	public void enableSound(boolean enable) {
		mNaviSession.enableSound(enable);
	}

	public boolean isEnableSound() {
		return mNaviSession.isSoundEnabled();
	}

	public TTSRoleDescription[] getTTSRoleDescription() {
		return mNaviSession.TTSEnumRoles();
	}
	public void setTTSRole (TTSRoleDescription d) {
		mNaviSession.TTSSetRole(d);
	}
	public TTSRoleDescription getTTStRole() {
		return mNaviSession.TTSGetRole();
	}
	public void resetTTSRole() {
		mNaviSession.TTSResetRole();
	}

	// 添加后可以设置为默认起点
	private MPoiObject lastOrigPoint;
	public void setLastOrigPoint(MPoiObject lastPoint, boolean isSetToDefaultOriginal) {
		// With isSetToDefaultOriginal a stored point wins, and only when none is stored is
		// lastPoint saved and used; otherwise lastPoint is held in memory until saveLastOrigPoint.
		if (isSetToDefaultOriginal) {
			this.lastOrigPoint = this.getLastOrig();
			if (this.lastOrigPoint == null) {
				this.setLastOrig(lastPoint);
				this.lastOrigPoint = lastPoint;
			}
		} else {
			this.lastOrigPoint = lastPoint;
		}
	}

	public MPoiObject getLastOrigPoint() {
		return lastOrigPoint;
	}
	/**
	 * 保存当前起点
	 */
	public void saveLastOrigPoint() {
		this.setLastOrig(this.lastOrigPoint);
	}
	private MPoiObject getLastOrig() {
		RoutePoiObject rpo = null;
        String s = PreferenceManager.getDefaultSharedPreferences(
        		mContext).getString("last_orig_point", null);
        if (s != null) {
                // Stored as "name@lon@lat", e.g. "A@10@20"; any other part count gives null, and
                // non-integer coordinates throw NumberFormatException.
                String[] tempStr = s.split("@");
                if (tempStr.length == 3) {
                        rpo = new RoutePoiObject();
                        rpo.setName(tempStr[0]);
                        rpo.setLon(Integer.parseInt(tempStr[1]));
                        rpo.setLat(Integer.parseInt(tempStr[2]));
                }
        }
		return rpo;
	}

	private void setLastOrig(MPoiObject lastOrigPoint) {
		// A null point is not stored; commit writes synchronously.
		if (lastOrigPoint != null) {// 需要判定非空
            String s = lastOrigPoint.getName() + "@"
                            + lastOrigPoint.getLon()
                            + "@" + lastOrigPoint.getLat();
            SharedPreferences share = PreferenceManager
                            .getDefaultSharedPreferences(mContext);
            share.edit().putString("last_orig_point", s).commit();
		}
	}
	private boolean enableFourServices = false;
	public String[] getFourServicesAllBrands() {
		// Returns null when FourServices is disabled or not initialized.
		if(enableFourServices&&mFourServices.isInited()){
			return mFourServices.getAllBrands();
		}
		return null;
	}

	public int searchFourServicesByBrands(Point mapCenter, int cityId,
																				String brandName, boolean isCurrentCity) {
		int count = 0;
		if(enableFourServices&&mFourServices.isInited()){
			// The current-city query passes an extra argument of 60000; the count stays 0 when the
			// service is unavailable.
			if (isCurrentCity){
				mFourServices.queryByBrand(mapCenter, cityId, brandName,1000 * 60);
			}else{
				mFourServices.queryByBrand(mapCenter, cityId, brandName);
			}
			count = mFourServices.getResultNumber();
		}
		return count;
		
	}

	public MPoiObject[] getFourServicesResult(int from, int to) {
		MPoiObject[] results = null;
		if(enableFourServices&&mFourServices.isInited()){
			FourServicesInfo[] allInfos = mFourServices.getResultByIndex(from, to);
			if(allInfos!=null){
				results = new RoutePoiObject[allInfos.length];
				for(int i=0;i<allInfos.length;i++){
					RoutePoiObject poi = new RoutePoiObject();
					FourServicesInfo fsi = allInfos[i];
					poi.setName(fsi.name);
					poi.setAddress(fsi.address);
					String phone = fsi.salePhonesNumber ;
					// The phone string is the sale number, plus a comma and the service number
					// when that one is not blank.
					if(fsi.servicePhonesNumber.trim().length()>0) {
						phone+=","+fsi.servicePhonesNumber;
					}
					poi.setPhone(phone);
					poi.setLon(fsi.pos.x);
					poi.setLat(fsi.pos.y);
					poi.setDis(fsi.distance);
					poi.setDetail(fsi.brandDetial);
					results[i] = poi;
				}
			}
		}
		return results;
	}

	public boolean isStartRouting() {
		return isStartRouting;
	}

	/** 躲避道路类型（1 高速，2 收费，4 轮渡） */
	private int avoidRoadType;
	/** 路线规则（0 系统推荐，1 最短路线，2 最快到达） */
	private int routeRule;
	/** 算路是否使用路况 */
	private boolean useTmc;

	private int getAvoidRoadType() {
		return avoidRoadType;
	}

	private void setAvoidRoadType(int type) {
		avoidRoadType = type;
		applyRoutePreference();
	}

	private void setRule(int rule) {
		routeRule = rule;
		applyRoutePreference();
	}

	private boolean getUseTmc() {
		return useTmc;
	}

	private void setUseTmc(boolean enable) {
		useTmc = enable;
		applyRoutePreference();
	}

	/**
	 * 规则、躲避类型与路况写成路线规划的偏好
	 */
	private void applyRoutePreference() {
		// Recomputed from all three fields on every change, so setter order does not matter. Only
		// the rule's short-route and highway bits pass, then avoid bits 1, 2, 4 and traffic add
		// avoidHighway, avoidToll, avoidSailingRoute and avoidCongestion; e.g. avoid type 3 with
		// traffic on adds avoidHighway, avoidToll and avoidCongestion.
		int pref = routeRule & (RoutePlan.RoutePreference.preferShortRoute | RoutePlan.RoutePreference.preferHighway);
		if ((avoidRoadType & 1) != 0) {
			pref |= RoutePlan.RoutePreference.avoidHighway;
		}
		if ((avoidRoadType & 2) != 0) {
			pref |= RoutePlan.RoutePreference.avoidToll;
		}
		if ((avoidRoadType & 4) != 0) {
			pref |= RoutePlan.RoutePreference.avoidSailingRoute;
		}
		if (useTmc) {
			pref |= RoutePlan.RoutePreference.avoidCongestion;
		}
		mRoutePlan.setRoutePreference(pref);
	}
}
