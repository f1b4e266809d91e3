/*
 * Coordinates the map view, the navigation engine and the app's UI listeners through one shared
 * instance. init wires the map and navi controllers, restores saved preferences, builds the start,
 * end, via and search-result overlays, and registers this object as navigation, map-attribute,
 * touch and inverse-geocode listener. Engine callbacks arriving in onNaviProcessEvent are turned
 * into messages for mHandler, which rebuilds route UI, closes dialogs and restores the map when
 * navigation ends. A route request passes through requestRoute, then an offline inverse-geocoding
 * step that picks the engine type from city authorization, then a handler message that starts
 * routing. UI changes reach registered NaviViewEvents as integer codes through sendNaviViewEvents,
 * and nearly every method expects setMapView and init to have run first.
 */
package com.ellaza.android.mapbarmap.map;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.PointF;
import android.location.Location;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.MPoiObject;
import com.ellaza.android.base.TestHelper;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.navi.ui.OverlayElectronicEyeHelper;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.Configs;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.city.util.CityUtil;
import com.ellaza.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.android.mapbarmap.datastore.module.DialectController;
import com.ellaza.android.mapbarmap.datastore.module.LicenseCheck;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.action.MapAction;
import com.ellaza.android.mapbarmap.map.view.ChoosePointOnMapHelper;
import com.ellaza.android.mapbarmap.map.view.MNaviElements;
import com.ellaza.android.mapbarmap.map.view.MapViewEvent;
import com.ellaza.android.mapbarmap.map.view.MapViewFactory;
import com.ellaza.android.mapbarmap.map.view.NaviViewEvents;
import com.ellaza.android.mapbarmap.obdtwo.action.OBDAction;
import com.ellaza.android.mapbarmap.option.action.OptionAction;
import com.ellaza.android.mapbarmap.option.view.OptionGpsTraceEvent;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.route.action.RouteAction;
import com.ellaza.android.mapbarmap.route.view.RouteToParkingEvent;
import com.ellaza.android.mapbarmap.search.action.SearchAction;
import com.ellaza.android.mapbarmap.util.AndroidUtil;
import com.ellaza.android.mapbarmap.util.Config;
import com.ellaza.android.mapbarmap.util.DialogUtil;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.MapToolsUtil;
import com.ellaza.android.mapbarmap.util.NaviTimeAnalysis;
import com.ellaza.android.mapbarmap.util.Utility;
import com.ellaza.android.mapbarmap.util.cursor.MapCursorHelper;
import com.ellaza.android.mapbarmap.util.cursor.MapCursorUIHelper;
import com.ellaza.android.mapbarmap.util.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.sdcard.SdcardExtendUtil;
import com.ellaza.android.mapbarmap.util.IOUtils;
import com.ellaza.android.mapbarmap.widget.MapTitleBar;
import com.ellaza.android.maps.MapController;
import com.ellaza.android.maps.listener.OnMapAttrsChangeListener;
import com.ellaza.android.maps.listener.OnMapTouchListener;
import com.ellaza.android.navi.NaviController;
import com.ellaza.android.navi.NaviMapView;
import com.ellaza.android.naviengine.MRouteInfo;
import com.ellaza.android.naviengine.NaviData;
import com.ellaza.android.naviengine.NavigationListener;
import com.ellaza.android.naviengine.ProcessEvent;
import com.ellaza.android.naviengine.RoutePoiObject;
import com.ellaza.android.overlay.GLAnnotIconInfo;
import com.ellaza.android.overlay.MMarker;
import com.ellaza.android.search.SearchManager;
import com.ellaza.android.search.SearcherListener;
import com.ellaza.android.search.geocode.InverseGeocodeObject;
import com.ellaza.android.search.offline.MPoiSearcher;
import com.ellaza.android.search.poi.POISearcher;
import com.ellaza.android.search.poi.POISearcherImpl;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.MapView;
import com.ellaza.map.PolylineOverlay;
import com.ellaza.map.Vector2DF;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.navi.CameraSystem;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.TmcSections;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Single app-wide coordinator; it keeps the route, overlay, location and tip state that the map
 * screens share.
 */
public class NaviManager implements NavigationListener,OnMapAttrsChangeListener,SearcherListener,OnMapTouchListener {
	/**
	 * When a ViewPara's arg2 equals this value, startRoute sets toNavi, so a successful route
	 * opens the navigation view instead of the route preview; startNavi sets it for that reason.
	 */
	public static final int ACTION_TO_NAVIVIEW = 3001;
	/**
	 * What mHandler does with each code is decided by its switch; a code that the switch does not
	 * list reaches the default branch and does nothing.
	 */
	private static final int MSG_DIALOG_DISMISS = 8;
	private static final int MSG_INIT_ROUTEUI = 1;
	private static final int MSG_INIT_WALK_ROUTEUI = 21;
	private static final int MSG_LOCATION = 0;
	private static final int MSG_LOCATIONING = 7;
	private static final int MSG_LOCKMAP = 12;
	private static final int MSG_NAVI_END = 17;
	private static final int MSG_ROUTING = 6;
	private static final int MSG_SEARCHERROR = 9;
	private static final int MSG_SEARCH_DES = 4;
	private static final int MSG_SEARCH_FAIELD = 5;
	private static final int MSG_SEARCROUTE = 11;
	private static final int MSG_UPDATECITY = 10;
	private static final int MSG_WHICHCAMERA = 13;
	private static final int MST_CONNGPS = 16;
	private static final int MST_LOSEGPS = 15;
	private final int MSG_REQUEST_ROUTE = 18;
	private final int MSG_REQUEST_ROUTE_NOPLAY = 19;
	private final int MST_NODATA_ERROR = 20;
	/**
	 * Eagerly created singleton; the constructor is private, so every caller shares this instance
	 * and whatever state init has put into it.
	 */
	private static NaviManager naviManager=new NaviManager ();
	private MapController mapController;
	private List<POIObject> poiList;
	private OverlayBubble bubbleOverlay;
	/**
	 * pointsOverLay holds numbered search-result markers; myPoiList is created here rather than in
	 * init and holds markers for the user's favourite and frequent places.
	 */
	private OverLayPoints pointsOverLay,myPoiList = new OverLayPoints();
	/**
	 * One overlay each for the route start, the end, up to three via points and the single picked
	 * point used by addPEOverlay; init creates them and cleanEnd empties them.
	 */
	private OverLayPoints overlStart,overlEnd,overlVia1,overlVia2,overlVia3,overlPE;
	private LineViewController lineController;
	private MapViewEvent mapViewEvent;
	/**
	 * Receivers of live NaviData that onNaviDataChange forwards; destory sets the list to null.
	 */
	private List<NaviDataChange> dataChanges = new ArrayList<NaviManager.NaviDataChange>();
	
	public static final int OFFLINEMAXRESULTNUMBER = 200;
	
	/**
	 * Debounced request for network overlay data: onMoveChanged and onMapZoomChanged remove any
	 * pending message 1 and post a new one 500 ms later, so a burst of map changes triggers one
	 * request, and a new touch cancels the pending one.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			NetOverlayManager.getInstance().requestOverLayData(context, false);
		}
	};

	/**
	 * Reloads the map stack: the search index and the navi controller are torn down before the
	 * main and small map renderers reload, then the controller and the offline POI searcher are
	 * set up again. It relies on context and display that init stores.
	 */
	public Handler reloadMapHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			SearchManager.clean();
			getNaviManager().getNaviController().reloadDestroy();
			mapController.reload();
			FrameHelper.getMapView().getSmallMapRenderer().reload();
			// The same arguments init passes, so the reloaded controller sees the same data path,
			// resource file, display and license id.
			mNaviController.init(SdcardExtendUtil.getSdcardMapbarPath(), "",
					SdcardExtendUtil.getSdcardMapbarPath() + "other/Resource.irf", display,
					LicenseCheck.changeImei(AndroidUtil.getIdentifyId()), LicenseCheck.MODEL);
			MPoiSearcher.initSearchPath(SdcardExtendUtil.getSdcardMapbarPath(), context,
					"mapbar_trinity", ((Activity) context).getWindowManager().getDefaultDisplay(),
					true, 10, 200);
			super.handleMessage(msg);
		}
	};

	private TracingHandler mTracingHandler;
	/**
	 * Returns the ViewPara saved by getMapPoint while point-picking mode is active.
	 */
	public ViewPara getGetPointVp() {
		return getPointVp;
	}
	private ViewPara getPointVp;

	/**
	 * The listener set here is the only receiver of onMapScaleChanged.
	 */
	public void setScaleChangedListener(ScaleChanged listener){
		this.scaleChangedListener = listener;
	}
	
	public NaviLocation getNaviLocation() {
		return naviLocation;
	}

	/**
	 * Passes the action straight to the MapViewEvent set by setMapViewEvent, so that must be set
	 * before this is called.
	 */
	public void sendAction(ViewPara viewPara) {
		mapViewEvent.sendAction(viewPara);
	}
	
	public interface ScaleChanged{
		void onScaleChanged(int scale);
	}

	/** 显示手机GPS位置  */
	private NaviLocation naviLocation;
	private View mapBubble;
	private ScaleChanged scaleChangedListener;
	private ViewPara naviViewPara;

	/**
	 * Private so that getNaviManager's instance is the only one.
	 */
	private NaviManager() {
	}

	public static NaviManager getNaviManager() {
		return naviManager;
	}

	/**
	 * UI receivers of the integer events sent by sendNaviViewEvents; destory sets this to null,
	 * after which events are dropped.
	 */
	private List<NaviViewEvents> naviViewEventses=new ArrayList<NaviViewEvents>();
	private Context context;
	private Display display;

	private NaviController mNaviController;

	private MapController mMapViewController;

	private NaviMapView mNaviMapView;
	
	private ZoomChanged zoomChangedListener;
	
	/**
	 * True while the user is picking a point on the map; setGetPoint changes it and shows or hides
	 * the centre pointer.
	 */
	private boolean getPoint = false;
	
	public interface ZoomChanged {
		void onZoomChanged(int zoom);
	}
	
	private Paint mPaint;

	private POISearcher inverseGeocodeSearcher;
	/**
	 * bistouchUp is set by ACTION_UP and cleared by ACTION_DOWN in onMapTouchEvent; onMoveChanged
	 * requests network overlays only when it is true.
	 */
	private boolean bistouchUp = false;
	public boolean doNotLockMapFirstFix = false;
	private boolean gpsLocationed=false;
	/**
	 * locationCounter makes the first location fix send event 45 once; cellLocationCounter counts
	 * cell fixes so the first one can recentre the map, and addPoiOverLays raises it so a later
	 * first fix does not move the map away from results.
	 */
	private int locationCounter = 0;
	private int cellLocationCounter = 0;
	private boolean bFirstLocation = true;
	/**
	 * Last coordinates, in degrees times 100000, that updateCity measures movement from.
	 */
	int lastLon = 0;
	int lastLat = 0;
	/**
	 * routeType is passed to the engine by startRoute and by the no-play branch of mHandler.
	 */
	public void setRouteType(int routeType) {
		this.routeType = routeType;
	}
	
	public int getRouteType(){
		return routeType;
	}

	
	/**
	 * Starts engine routing with the points already set on the controller, skipping requestRoute's
	 * point setup and geocoding step.
	 */
	public void reRoute(){
		startRoute();
	}
	
	/**
	 * Must be called before init, which reads this view's controllers on its first line.
	 */
	public void setMapView(NaviMapView v){
		mNaviMapView=v;
		
	}

	public OverlayBubble getBubbleOverlay() {
		return bubbleOverlay;
	}

	NaviApplication app;
	
	public Display getDisplay() {
		return display;
	}
	
	public Activity getMainActivity(){
		return ((Activity) context);
	}
	
	/**
	 * Wires everything up in a fixed order: zoom range and scale table, listeners, navi
	 * controller, saved preferences and camera, overlays, location, phone listener and geocoder.
	 * The overlays and lineController must exist before initRouteInfo and cleanEnd run below,
	 * because both use them.
	 */
	public void init(Context context){
		// MSCALES[i] holds the scale of zoom level i counted from 0; a range of 0 to 17, for
		// example, gives len 18 and entries for levels 0 through 17.
		Vector2DF vector2df = mNaviMapView.getController().getZoomLevelRange();
		Configs.MIN_ZOOM_LEVEL = (int) vector2df.getX();
		Configs.MAX_ZOOM_LEVEL = (int) vector2df.getY();
		
		int len = Configs.MAX_ZOOM_LEVEL - Configs.MIN_ZOOM_LEVEL + 1;
		Configs.MSCALES = new int[len];
		for (int i = 0; i < len; i++) {
			int level = i;
			Configs.MSCALES[i] = MapRenderer.zoomLevel2Scale(level);
		}
		
		this.context=context;
		app = (NaviApplication) context.getApplicationContext();
		
		mNaviMapView.setOnMapAttrsChangeListener(this);
		
		getMainActivity().getWindow().setBackgroundDrawable(context.getResources().getDrawable(android.R.color.white));
		mapController = mNaviMapView.getController();
		
		// A non-empty replacement URL from TestHelper overrides data URL prefix 0 of the base map.
		String url = TestHelper.getInstance().getReplaceURL(TestHelper.URL_TYPE.BASIC_MAP);
		if (!StringUtil.isNull(url)) {
			mapController.setDataUrlPrefix(0, url);
		}
		
		if (Log.isLoggable(LogTag.LAUNCH, Log.VERBOSE)) {
			Log.ds(LogTag.LAUNCH, " -->> setOnMapTouchListener");
		}
		mNaviMapView.setOnMapTouchListener(this);
		
		mMapViewController=mNaviMapView.getController();
		mNaviController=mNaviMapView.getNaviController();
		
		WindowManager wDm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); 
		display=wDm.getDefaultDisplay();
		
		if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
			Log.d(LogTag.TEMP, " -->>导航初始化 ");
		}
		mNaviController.init(SdcardExtendUtil.getSdcardMapbarPath(), "",
				SdcardExtendUtil.getSdcardMapbarPath() + "other/Resource.irf", display,
				LicenseCheck.changeImei(AndroidUtil.getIdentifyId()),LicenseCheck.MODEL);
		
		DialectController.initDialectSet();//方言
		
		app.setbNaviInited(true);//设置导航是否初始化过
		
		// Speaks the welcome line only when the "welcomevoice" preference is on; it is off by
		// default.
		if (InitPreferenceUtil.readSharedBoolean(context, "welcomevoice", false)) {
			mNaviController.playText("欢迎使用智行智能语音导航");
		}
		
		// Created before the trace check below, because showGpsTraceLine posts its delayed load to
		// this handler.
		mTracingHandler = new TracingHandler();
		
		initNaviController();
		
		String routeUrl = TestHelper.getInstance().getReplaceURL(TestHelper.URL_TYPE.ROUTE);
		if (!StringUtil.isNull(routeUrl)) {
			NaviSession.getInstance().setRouteUrlBase(routeUrl);
		}
		
		if (OptionGpsTraceEvent.isTraceing) {
			showGpsTraceLine();
		}

		// In this class map operation type 0 is the route-guidance state (set by MSG_INIT_ROUTEUI)
		// and 1 is the browse state (set here and by MSG_NAVI_END).
		mNaviController.setNavigationListener(this);
		mNaviController.setNaviType(0);
		mNaviController.setMapOperationType(1);
		

		// Restores the last map centre only when both saved values are positive; the default 0
		// means nothing was saved.
		int lat = InitPreferenceUtil.readSharedInt32(context,
				"center_position_lat", 0);
		int lon = InitPreferenceUtil.readSharedInt32(context,
				"center_position_lon", 0);
		if (lat > 0 && lon > 0) {
			mNaviController.setCenter(new Point(lon, lat));
		}
		// The saved zoom is raised to at least 10: a stored 8 becomes 10, a stored 14 stays 14,
		// and the default 1 becomes 10.
		int defZoom = InitPreferenceUtil.readSharedInt32(context,
				"key_quit_mapzoom", 1);
		if (defZoom < 10) {
			defZoom = 10;
		}

		mNaviController.zoomTo(defZoom);
		mNaviController.setCarImage(false);
		
		// pointsOverLay marks search results and myPoiList marks the user's own places;
		// setMyPoints tells the two apart.
		pointsOverLay = new OverLayPoints();
		pointsOverLay.setMyPoints(false);
		myPoiList.setMyPoints(true);
		bubbleOverlay = new OverlayBubble(context,mapController);
		
		MapCursorUIHelper.getInstance().init(getMainActivity().findViewById(R.id.cursor_distance));
		
		overlEnd = new OverLayPoints();
		overlStart = new OverLayPoints();
		overlVia1 = new OverLayPoints();
		overlVia2 = new OverLayPoints();
		overlVia3 = new OverLayPoints();
		overlPE = new OverLayPoints();
		lineController = new LineViewController(this.context);
		naviLocation = new NaviLocation(context,mNaviMapView,this);
		naviLocation.enableCompass();
		TempCellLocationHelper.getInstance().startOrApplyMode();

		// Rebuilds markers and NaviData when the engine still holds a route, so a restarted screen
		// shows it again.
		if (mNaviController.isRouteExist()) {
			initRouteInfo();
		}
		
		// Action type 2022 asks MapViewFactory for the map bubble view that viewRoute and the
		// clear methods hide.
		ViewPara vp = new ViewPara();
		vp.setActionType(2022);
		mapBubble = new MapViewFactory().createView(context,vp);
		
		// Registers mPhoneListener so guidance sound is muted during calls; failures to register
		// are only printed.
		mTelephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			mTelephonyManager.listen(mPhoneListener,
					PhoneStateListener.LISTEN_CALL_STATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The shared inverse-geocode searcher used by getCenterPoiGenCodeing; its results come
		// back to onResult.
		inverseGeocodeSearcher = new POISearcherImpl(context);
		inverseGeocodeSearcher.setOnResultListener(this);
		
		initPwebOverlay(mNaviMapView);
		
		cleanEnd();
		
		CameraSystem.enableVoice(((NaviApplication) context.getApplicationContext()).getCameraBroadcast(context));
		
		inverseGeocodeSearcher.setParams(3, 200);
		
		// Seeds the last origin with the default map centre under the name "地图指定位置" so a later
		// route request has an origin before any fix.
		RoutePoiObject poi = new RoutePoiObject();
		poi.setName("地图指定位置");
		poi.setLon(Config.MAP_CENTER.x);
		poi.setLat(Config.MAP_CENTER.y);
		mNaviController.setLastOrigPoint(poi, true);
		initRouteTmcState();
		// Registers the track-mode listener once, even if init runs again.
		if (trackListener == null) {
			trackListener  = new TrackListener();
			NaviApplication.getInstance().addOnTrackListener(trackListener);
		}
	}
	
	private TrackListener trackListener;
	/**
	 * Reacts to track-mode changes: in browse mode (type 1) the cursor helper's operation flag is
	 * set to the opposite of track mode; in other modes nothing changes.
	 */
	private class  TrackListener implements Listener.SuccinctListener{
		@Override
		public void onEvent() {
			boolean isTrack = NaviApplication.getInstance().isTrackMode();
			int operationType = FrameHelper.getNaviController().getMapOperationType();
			if (operationType == 1)
				// 根据跟随模式改变图标状态
				if (isTrack) {
					MapCursorHelper.getInstance().setOperation(false);
				} else {
					MapCursorHelper.getInstance().setOperation(true);
				}
		}
	}
	/**
	 * Applies stored navigation settings to the controller and session; it runs during init, after
	 * mNaviController is set.
	 */
	private void initNaviController(){
		// If "SETTINGGPSTRACE" exists in either preference store its value (default true) decides
		// trace mode; otherwise false is written so later starts find the key.
		if (PreferenceManager.getDefaultSharedPreferences(context) 
				.contains("SETTINGGPSTRACE")
				|| InitPreferenceUtil.getInitSPFile(context).contains(
						"SETTINGGPSTRACE")) {
			if (InitPreferenceUtil.readSharedBoolean(context,
					"SETTINGGPSTRACE", true)) {
				OptionGpsTraceEvent.isTraceing = true;
			} else {
				OptionGpsTraceEvent.isTraceing = false;
			}
		} else {
			InitPreferenceUtil.saveSharedBoolean(context, "SETTINGGPSTRACE",
					false);
			OptionGpsTraceEvent.isTraceing = false;
		}
		
		//系统初始化时避让都为false
		InitPreferenceUtil.saveSharedBoolean(context, "AVOIDROADTYPE_HIGHWAY", false);
		InitPreferenceUtil.saveSharedBoolean(context, "AVOIDROADTYPE_SAILINGROUTE", false);
		InitPreferenceUtil.saveSharedBoolean(context, "AVOIDROADTYPE_TOLL", false);
		
		if (InitPreferenceUtil.readSharedBoolean(context, "ENABLENOROUTEPLAYSTATE", true)) {
			getNaviManager().getNaviController().enableNoRoutePlay(true);
		}
		else{
			getNaviManager().getNaviController().enableNoRoutePlay(false);
		}
		
		// Stored voice types map to speak modes 1 to 0, 2 to 1, and anything else, including the
		// default 3, to 2.
		int voicePlayType = InitPreferenceUtil.readSharedInt32(context, "VOICEPLAYTYPEKEY", 3);
		
		switch (voicePlayType) {
		case 1:
			getNaviManager().getNaviController().setSpeakMode(0);
			break;
		case 2:
			getNaviManager().getNaviController().setSpeakMode(1);
			break;

		default:
			getNaviManager().getNaviController().setSpeakMode(2);
			break;
		}
		
		
		// NAVIPLAYTYPEKEY true selects start voice mode 0, otherwise 1.
		if (InitPreferenceUtil.readSharedBoolean(context, "NAVIPLAYTYPEKEY", false)) {
			NaviSession.getInstance().setNaviStartVoiceMode(0);
		} else {
			NaviSession.getInstance().setNaviStartVoiceMode(1);
		}
	}

	private void initPwebOverlay(MapView mMapView) {
	}
	
	/**
	 * Drops search results, the picked point and the bubble; pointsOverLay is used without a null
	 * check, so init must have run.
	 */
	public void cleanOverlay(){
		if (poiList != null) {
			poiList.clear();
		}
		if (overlPE != null) {
			overlPE.clean();
		}
		pointsOverLay.clean();
		if(bubbleOverlay != null)
			bubbleOverlay.clean();
	}
	
	/**
	 * Empties the start, end and via markers; called at init and when navigation ends.
	 */
	public void cleanEnd(){
		
		if (overlStart != null) {
			overlStart.clean();
		}
		if (overlEnd != null) {
			overlEnd.clean();
		}
		if (overlVia1 != null) {
			overlVia1.clean();
		}
		if (overlVia3 != null) {
			overlVia2.clean();	
		}
		if (overlVia3 != null) {
			overlVia3.clean();
			
			}
	}

	/**
	 * 设置路况选项
	 */
	private void initRouteTmcState() {
		boolean tmcState = PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("checkbox_navirealroad", true);
		FrameHelper.getMapView().getUiController().enableRouteTmcColors(tmcState);
	}
	
	/**
	 * Loads stored GPS traces off the UI thread through the shared naviManager instance, whatever
	 * the message contents.
	 */
	static class TracingHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			new AsyncTask<Object, Object, Object>() {

				@Override
				protected Object doInBackground(Object... params) {
					// checkTraceFile returns null when the trace folder is missing, and then
					// nothing is read.
					String[] fileList=naviManager.checkTraceFile();
					if (fileList != null) {
						// 最多读取10个轨迹文件
						for (int i = 0; i < fileList.length; i++) {
							naviManager.readGpsTrace(fileList[i]);
							// The break comes after reading index 9, so at most ten files are
							// drawn; File.list gives no particular order, so which ten is not
							// fixed.
							if (i >= 9) {
								break;
							}
						}
					}
					return null;
				}
			}.execute();
		}
		
	}
	
	public boolean isGpsLocationed(){
		return gpsLocationed;
	}
	
	/**
	 * Converts each fix to degrees times 100000, truncated (116.397428 becomes 11639742), stores
	 * it as the app's position, and moves the map according to provider, navigation state and fix
	 * count.
	 */
	public void onLocationChanged(Location location) {
		if (Log.isLoggable(LogTag.LOCATION, Log.VERBOSE)) {
			Log.ds(LogTag.LOCATION, " -->> ,location=" + location);
		}
		
		// The very first fix ever zooms to level 12; the "first_location" flag keeps this from
		// repeating on later starts.
		if (!InitPreferenceUtil.readSharedBoolean(context, "first_location", false)) {
			mNaviController.zoomTo(12);
			InitPreferenceUtil.saveSharedBoolean(context, "first_location", true);
		}
		
		if (locationCounter == 0) {
			getNaviManager().sendNaviViewEvents(45,null);
			locationCounter ++;
		}
		
		POIObject poi = NaviApplication.getInstance().getMyPosPoi();
		poi.setLon((int)(location.getLongitude() * 100000));
		poi.setLat((int)(location.getLatitude() * 100000));
		// Cell fixes move the map when not navigating for real, or for the first cell fix even
		// while navigating.
		if ("cell".equalsIgnoreCase(location.getProvider())) {
			if (!mNaviController.isRealNaving()
					|| cellLocationCounter == 0) {
				// Outside browse mode the map follows a cell fix in track mode or on the first
				// location.
				if (mNaviController.getMapOperationType() != 1
						&& (((NaviApplication) context
								.getApplicationContext()).isTrackMode() || bFirstLocation)) {
					bFirstLocation = false;
					mNaviController.setCenter(new Point(poi.getLon(), poi.getLat()));
				}
				// The first cell fix recentres the map unless doNotLockMapFirstFix asks to keep
				// the current view.
				if (cellLocationCounter == 0) {	//首次定位
					bFirstLocation = false;
					if (!doNotLockMapFirstFix) {
						mNaviController.setCenter(new Point(poi.getLon(), poi.getLat()));
					}
				}
				cellLocationCounter ++;
			}
			
			
		}else {
			// A GPS fix marks gpsLocationed, which initRouteInfo reads to choose its placeholder
			// next-road text.
			if (mNaviController != null
					&& "gps".equalsIgnoreCase(location.getProvider())) {
				gpsLocationed=true;
				POIObject lastPoi = ((NaviApplication) context
						.getApplicationContext()).getMyPosPoi();
				if((lastPoi.getLat() != poi.getLat() || lastPoi.getLon() != poi.getLon()))
					bubbleOverlay.clean();
			}
		}
		poi.setName(context.getString(R.string.my_location));
		// Network fixes bring city, address and key in their extras; lastLon and lastLat move to
		// this fix so updateCity measures from here.
		if (location.getExtras() != null
				&& "cell".equals(location.getProvider())) {
			// 表示获取信息来自网络
			poi.setCity(location.getExtras().getString("city"));
			poi.setAddress(location.getExtras().getString("address"));
			poi.setLocKey(location.getExtras().getString("lockey"));
			lastLon = poi.getLon();
			lastLat = poi.getLat();
		} else {
			updateCity(location, poi);
		}
		
		MapCursorHelper.getInstance().setMyPoint(new NdsPoint(poi.getPoint()));
		
		NaviApplication.getInstance().setMyPosPoi(poi);
		NaviApplication.getInstance().setLocation(location);
		NaviApplication.getInstance().setMapAutoMode(context);
	}
	
	/**
	 * Clears the address once the position has moved 100 units (0.001 degree) or more on either
	 * axis since the last recorded point, and records the new point; from 11639742 to 11639850 the
	 * difference is 108, so the address is cleared, while a difference of 50 keeps it.
	 */
	private void updateCity(Location location, POIObject poi) {
		int temp_city_lon = (int) (location.getLongitude() * 100000);
		int temp_city_lat = (int) (location.getLatitude() * 100000);
		if (Math.abs(temp_city_lon - lastLon) >= 100
				|| Math.abs(temp_city_lat - lastLat) >= 100) {
			lastLon = temp_city_lon;
			lastLat = temp_city_lat;
			poi.setAddress("");
		}
	}

	/**
	 * 获取poi数量
	 * @return
	 */
	public int getPoiListSize(){
		return poiList!=null ? poiList.size():0;
	}
	public List<POIObject> getPoiListData(){
		return poiList;
	}

	/**
	 * Marker labels for result positions; positions past the twentieth all reuse "20".
	 */
	String[] charArray={"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20"};
	private int stationNum=0;
	private int poiIndex=0;
	private int startPosition;
	/**
	 * Shows a list of results: switches to browse mode, turns off track mode and map lock, puts
	 * one marker per non-null POI into pointsOverLay, focuses the one at poiIndex, then fits or
	 * centres the camera. stationNum is reset to 0 here, so within this method i - stationNum is
	 * simply i.
	 */
	public void addPoiOverLays(List<POIObject> poiList,int poiIndex,boolean showAll) {
		this.poiIndex=poiIndex;
		stationNum=0;
		mNaviController.setMapOperationType(1);
		//设置地图模式为预览的时候  为不跟随自己地图中心点
		((NaviApplication) context.getApplicationContext()).setTrackMode(false);
		mNaviController.doLockMap(false);
		getNaviManager().sendNaviViewEvents(291, 1);
		this.poiList = poiList;
		int minlat=0;
		int maxlat=0;
		
		int minlon=0;
		int maxlon=0;
		for (int i = 0; i < poiList.size(); i++) {
			POIObject poi=poiList.get(i);
			if(poi != null) 
			{
				MMarker overlay = new MMarker(poi);
				overlay.mIsDetailTip = true;
				if (overlay != null) {
					GLAnnotIconInfo iconInfo = new GLAnnotIconInfo();
					iconInfo.iconId = 2001;
					iconInfo.iconPvoit = new PointF(0.5f, 1f);
					iconInfo.tipPvoit = new PointF(0.5f, 0);
					// Numbers are drawn only when there is more than one result; a single result
					// gets a plain pin.
					if (poiList.size() > 1) {
						if ((i - stationNum) < 0) {
							iconInfo.iconText = charArray[0];
						} else if ((i - stationNum) > 19) {
							iconInfo.iconText = charArray[19];
						} else {
							iconInfo.iconText = charArray[i - stationNum];// 根据搜索地点个数设置序数
						}
						iconInfo.iconTextColor = 0xffffffff;
						iconInfo.iconTextPvoit = new PointF(0.5f, 0.45f);
					}
					MMarker curMarker = new MMarker(poi,iconInfo);
					curMarker.startPosition = startPosition;
					curMarker.offsetY -= 7;
					curMarker.mIsDetailTip = false;
					
					curMarker.setMMarkerIDLeft(101);
					curMarker.setMMarkerIDRight(102);
					
					pointsOverLay.addOverlay(curMarker);
					// The focused marker is the one at poiIndex modulo 10: poiIndex 13 focuses the
					// marker at position 3. Event 37 then gets 0 for the first result, 1 for the
					// last and -1 for one in between.
					if((i - stationNum) == (poiIndex - stationNum) % 10){//多个点要聚焦显示
						Point ctrPt=new Point(poi.getLon(), poi.getLat());
						if (poiList.size() == 1) {
							animateTo(ctrPt);
						}
						curMarker.mIsDetailTip = true;
						pointsOverLay.setFocus(curMarker);
						
						((NaviApplication) context.getApplicationContext()).
							setBubblePoi(poi);
						
						if ((i - stationNum) == 0) {
							getNaviManager().sendNaviViewEvents(37, new Object[]{true, 0});
						} else if ((i - stationNum) == poiList.size()-1-stationNum) {
							getNaviManager().sendNaviViewEvents(37, new Object[]{true, 1});
						} else {
							getNaviManager().sendNaviViewEvents(37, new Object[]{true, -1});
						}
					}
					// The bounding box treats min values of 0 as not yet set, so the first valid
					// POI initialises all four bounds.
					if (minlat==0 && minlon==0) {
						maxlat=minlat=poi.getLat();
						maxlon=minlon=poi.getLon();
					}else {
						if (maxlat<poi.getLat()) maxlat=poi.getLat(); 
						if (maxlon<poi.getLon()) maxlon=poi.getLon();
						if (minlat>poi.getLat()) minlat=poi.getLat(); 
						if (minlon>poi.getLon()) minlon=poi.getLon();
					}
					
				}
	
			}
		}
		// A single result zooms to 12 only if the map is zoomed out further; with several, num 0
		// and showAll fit every result (bounds are divided by 100000 to get degrees, and the
		// fitted level is lowered by 2 for margin), otherwise the map centres on result num at 12.
		int num=(poiIndex-stationNum);
		this.poiIndex=stationNum+num;
		if (poiList.size() == 1) {//只有一个点显示到12级
			if (mapController.getZoomLevel() < 12.0F) {
				POIObject poi = poiList.get(num);
				mapController.setZoomAndCenter(12.0F, poi.getPoint());
			}
		}else if (poiList.size() > 1) {
			if (num == 0 && showAll){
				//地图一屏显示多个POI聚焦显示
				int w=((NaviApplication) context.getApplicationContext()).getScreenWidth();
				int h=((NaviApplication) context.getApplicationContext()).getScreenHeight();
				int zoom=MapToolsUtil.getLevel(w, h, minlat/100000.0D, minlon/100000.0D, maxlat/100000.0D,maxlon/100000.0D)-2;
				int []centerPoint=MapToolsUtil.getCenter(minlat, minlon, maxlat, maxlon);
				// Raising the counter stops the first cell fix in onLocationChanged from
				// recentring the map away from the results.
				if (cellLocationCounter == 0) {
					cellLocationCounter ++;
				}
				mapController.setZoomAndCenter(zoom, new Point(centerPoint[0],centerPoint[1]));
			}else {
				POIObject poi = poiList.get(num);
				mapController.setZoomAndCenter(12.0F, poi.getPoint());
			}
			
		}
		
		// Clearing before showing forces the user's place markers to be rebuilt on top of the new
		// results.
		clearMyPois();
		showMyPoiList();
	}

	/**
	 * 此方法用于上一个或者下一个,true/false表示到达头尾
	 * @param flag
	 * @return
	 */
	public boolean showPoi(int flag) {
		// Moves the focus by flag, which is +1 or -1 for next or previous; the result tells
		// whether an end of the list was reached.
		int in = poiIndex + flag;
		return showPois(in, false, false);
	}
	
	
	public int getPoiIndex(){
		return poiIndex;
	}
	
	

	/**
	 * 切换显示的POI
	 * @param changeIndex
	 * @param ifShowPoints
	 * @param showAll
	 * @return 返回true/false表示到达头尾否
	 */
	public boolean showPois(int changeIndex,boolean ifShowPoints, boolean showAll) {
		boolean atEnd = false;
		if (ifShowPoints) {
			MMarker curMarker = myPoiList.createItem(changeIndex);
			curMarker.mIsDetailTip = true;
			bubbleOverlay.clean();
			bubbleOverlay.addOverlay(curMarker);
			
			(((NaviApplication) context.getApplicationContext())).
				setBubblePoi(curMarker.mPoi);
			
		}else {
			poiIndex = changeIndex;
			
			if (poiIndex  <= 0) {
				poiIndex = 0;
				atEnd = true;
			}
			
			if (poiIndex >= (poiList.size() - 1)) {
				poiIndex = poiList.size() - 1;
				atEnd = true;
			}
			
			mNaviController.doLockMap(false);
			MMarker curMarker = pointsOverLay.createItem(changeIndex);//放大序号
			if (null != curMarker) {
				pointsOverLay.setFocus(curMarker);
				Point ctrPt= curMarker.getPoint();
				mapController.setZoomAndCenter(12.0F, ctrPt);
			}
			
		}
		return atEnd;
	}
	
	/**
	 * Previews the whole driving route with the centre and zoom the engine computed, calling
	 * onMapZoomChanged itself so the zoom listener and overlay refresh see the new level.
	 */
	public void viewRoute() {
		((NaviApplication) context.getApplicationContext()).setTrackMode(false);
		naviManager.sendNaviViewEvents(291, 1);
		mNaviController.setMapOperationType(1);
		MRouteInfo mRouteInfo=mNaviController.getRouteInfo();
		if (mRouteInfo != null) {
			Point center = new Point(mRouteInfo.getLon(), mRouteInfo.getLat());
			mMapViewController.setZoomAndCenter(mRouteInfo.getZoomLevel(), center);
			onMapZoomChanged(mRouteInfo.getZoomLevel());
			mapBubble.setVisibility(View.GONE);
			naviManager.getNaviMapView().getUiController().removeRouteArraw();
		}
	}
	
	/**
	 * Same preview as viewRoute, using the walking route.
	 */
	public void viewWalkRoute() {
		((NaviApplication) context.getApplicationContext()).setTrackMode(false);
		naviManager.sendNaviViewEvents(291, 1);
		mNaviController.setMapOperationType(1);
		MRouteInfo mRouteInfo=mNaviController.getWalkRouteInfo();
		if (mRouteInfo != null) {
			Point center = new Point(mRouteInfo.getLon(), mRouteInfo.getLat());
			mMapViewController.setZoomAndCenter(mRouteInfo.getZoomLevel(), center);
			onMapZoomChanged(mRouteInfo.getZoomLevel());
			mapBubble.setVisibility(View.GONE);
			naviManager.getNaviMapView().getUiController().removeRouteArraw();
		}
	}

	/**
	 * Previews the route while navigating; the display mode is read before event 291 and written
	 * back after it, so changes made by its listeners are undone.
	 */
	public void lookRouteOnNavi() {
		int modebak = ((NaviApplication) context.getApplicationContext())
				.getDisplayMode(context);
		naviManager.sendNaviViewEvents(291, 1);
		((NaviApplication) context.getApplicationContext()).setDisplayMode(
				context, modebak);
		MRouteInfo mRouteInfo=mNaviController.getRouteInfo();
		if (mRouteInfo != null) {
			Point center = new Point(mRouteInfo.getLon(), mRouteInfo.getLat());
			mNaviController.setCenter(center);
			mNaviController.zoomTo(mRouteInfo.getZoomLevel());
			onMapZoomChanged(mRouteInfo.getZoomLevel());
			mapBubble.setVisibility(View.GONE);
		}
	}
	
	
	public OverLayPoints getPEOverlay() {
		return overlPE;
	}
	
	/**
	 * 设置对应的位置
	 * @param index
	 */
	public void showRouteInfo(int index) {
		mNaviController.setMapOperationType(1);
		MRouteInfo mRouteInfo=mNaviController.getRouteInfo();
		if (mRouteInfo != null) {
			Vector<MRouteInfo.MActionInfo> vSegInfos = mRouteInfo.getActionInfos();
			if(vSegInfos != null && !vSegInfos.isEmpty()) {
				MRouteInfo.MActionInfo actInfo = vSegInfos.get(index);
				if (actInfo != null) {
					int arrowPosition = actInfo.getArrowPosition();
					float carAngle = actInfo.getCarAngle();
					Point ctrPt=actInfo.getActPoint();
					
					mNaviController.setRotate(carAngle);
					mapController.setMapCenter(ctrPt);
					mNaviController.zoomTo(12);
					mNaviController.showArrow(arrowPosition);
					mNaviController.doLockMap(false);	
					//在点上添加气泡
					GLAnnotIconInfo mIconInfo = new GLAnnotIconInfo();
					mIconInfo.iconId = 1101;
					mIconInfo.iconPvoit = new PointF(0.5f, 0.98f);
					
					POIObject poi = new POIObject();
					poi.setLat(ctrPt.y);
					poi.setLon(ctrPt.x);
					poi.setStation(true);
					poi.setName(routeInfoList.get(index).getRouteAddress());
					MMarker marker=new MMarker(poi, mIconInfo);
					marker.mIsDetailTip = false;
					getNaviManager().getBubbleOverlay().clean();
					getNaviManager().getBubbleOverlay().addOverlay(marker);
					getNaviManager().sendNaviViewEvents(29, 1);
				}
			}
		}
		
	}
	
	
	/**
	 * Walking version of showRouteInfo; it builds its own name list from the segment infos, so the
	 * same index selects a segment name and a manoeuvre position.
	 */
	public void showWalkRouteInfo(int index) {
		mNaviController.setMapOperationType(1);
		MRouteInfo mRouteInfo=mNaviController.getWalkRouteInfo();
		if (mRouteInfo != null) {
			List<POIObject> walkRouteList = new ArrayList<POIObject>();
			for (int i = 0; i < mRouteInfo.getSegInfos().size(); i++) {
				MRouteInfo.RouteSegInfo info = mRouteInfo.getSegInfos().get(i);
				POIObject poiObject = new POIObject();
				// Action 0 has no turn, so both turn images are left at 0.
				if (info.getAction() != 0) {
					poiObject.setTurnImageIdOne(MNaviElements.engineIconId2imgActionsDriving(info.getAction()));
					poiObject.setTurnImageIdTwo(MNaviElements.engineIconId2imgActionsDriving(info.getAction()));
				} else {
					// action为0时不设置转向图标
					poiObject.setTurnImageIdOne(0);
					poiObject.setTurnImageIdTwo(0);
				}
				poiObject.setRouteAddress(info.getInfo());
				walkRouteList.add(poiObject);
			}
			Vector<MRouteInfo.MActionInfo> vSegInfos = mRouteInfo.getActionInfos();
			if(vSegInfos != null && !vSegInfos.isEmpty()) {
				MRouteInfo.MActionInfo actInfo = vSegInfos.get(index);
				if (actInfo != null) {
					int arrowPosition = actInfo.getArrowPosition();
					float carAngle = actInfo.getCarAngle();
					Point ctrPt=actInfo.getActPoint();
					
					mNaviController.setRotate(carAngle);
					mapController.setMapCenter(ctrPt);
					mNaviController.zoomTo(12);
					mNaviController.showArrow(arrowPosition);
					mNaviController.doLockMap(false);	
					//在点上添加气泡
					GLAnnotIconInfo mIconInfo = new GLAnnotIconInfo();
					mIconInfo.iconId = 1101;
					mIconInfo.iconPvoit = new PointF(0.5f, 0.98f);
					
					POIObject poi = new POIObject();
					poi.setLat(ctrPt.y);
					poi.setLon(ctrPt.x);
					poi.setStation(true);
					poi.setName(walkRouteList.get(index).getRouteAddress());
					MMarker marker=new MMarker(poi, mIconInfo);
					marker.mIsDetailTip = false;
					getNaviManager().getBubbleOverlay().clean();
					getNaviManager().getBubbleOverlay().addOverlay(marker);
					getNaviManager().sendNaviViewEvents(29, 1);
				}
			}
		}
	}

	public int routeType=0;
	
	private void writeLog(POIObject myPosPOI){
		if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
			StringBuffer sb=new StringBuffer("-->> NaviManager设置起点:");
			sb.append("myPosPOI=").append(myPosPOI.getName()).append(",")
			.append(myPosPOI.getLat()).append(",")
			.append(myPosPOI.getLon());
			Log.ds(LogTag.TEMP,sb.toString());
		}
	}
	/**
	 * 
	 * @param start
	 * @param end
	 * @param passPois
	 * @param isPlay true 时算路成功后进入导航
	 */
	private void requestRoute(POIObject start ,POIObject end, List<POIObject> passPois,boolean isPlay) {
		if (mNaviController.isSimulating()) {
			mNaviController.stopSimulation();
		}
		if (mNaviController.isStartRouting()) {
			Toast.makeText(context, "正在算路,请稍后再试", Toast.LENGTH_SHORT).show();
		}else {
			// An explicit start is used when neither coordinate is -1; without one the app's
			// position is used when either coordinate is positive, then the car point, and if none
			// exists the request ends with a positioning toast.
			if (start != null) {
				if (start.getLon()!=-1 && start.getLat()!=-1) {
					mNaviController.setOrigPoint(start);
					writeLog(start);
				}
			}else {
				if (((NaviApplication) context.getApplicationContext()).getMyPosPoi()!=null) {
					start=((NaviApplication) context.getApplicationContext()).getMyPosPoi();
					if (start.getLat()>0 || start.getLon() > 0) {
						mNaviController.setOrigPoint(start);
						writeLog(start);
					}
				} else {
					if (mNaviController.getCarPoint() == null) {
						Toast.makeText(context, R.string.mapview_toast_positioning, Toast.LENGTH_SHORT).show();
						return;
					}
					Point p=mNaviController.getCarPoint();
					start=new POIObject();
					start.setLat(p.y);
					start.setLon(p.x);
					mNaviController.setOrigPoint(start);
					writeLog(start);
				}
			}
			
			//通过POIObject.clonePOI赋值给poi对象，保证name为最新的名称
			POIObject cPoi =  POIObject.clonePOI(end);
			cPoi.setName(end.getFitName());
			mNaviController.setDestPoint(cPoi);
			
			// Via points from an earlier request are removed before the new ones are set at
			// positions 0 to n-1.
			if (mNaviController != null && mNaviController.getWayPointNumber() > 0) {
				mNaviController.removeAllWayPoint();
			}
			
			if (passPois != null) {
				for (int i = 0; i < passPois.size(); i++) {
					mNaviController.setWayPoint(i, passPois.get(i));
				}
			}
			
			// The car icon is shown and location following stops while routing; history records
			// the destination unless it is the user's own position.
			mNaviController.setCarImage(true);			
			disEnableLoc();
			if (!POIObject.isMyLocation(end)) {	//目的地不为我的位置
				FavoriteProviderUtil.recordHistory(context, end);				
			}
			mapViewEvent.refreshView(6,null);
			
			startCalcRouteByCondition(isPlay,start,end);
		}
		
	
	}
	/**
	 * 逆地理编码起点和终点的城市，根据城市授权选择算路引擎后开始算路
	 */
	private void startCalcRouteByCondition(boolean isPlay, POIObject start, POIObject end) {
		DataManager.getNaviBaseData().getNaviDataItem();
		RouteHistoryItem historyItem = new RouteHistoryItem();
		historyItem.mIsStart = true;
		historyItem.mIsPlay = isPlay;
		historyItem.mEnd = end;
		historyItem.mListener = new OnInverseGeocodeSearcherListener();
		historyItem.mSearcher = new POISearcherImpl(context);
		historyItem.mSearcher.setOnResultListener(historyItem.mListener);
		mLastRouteItem = historyItem;
		boolean key = SearchManager.OFFLINE;
		SearchManager.OFFLINE = true;
		Point point = new Point(start.getLon(), start.getLat());
		historyItem.mSearcher.getInverseGeocoding(point, false);
		SearchManager.OFFLINE = key;
	}

	/**
	 * Chooses the engine from the cities of start and end. An unauthorized start city gives engine
	 * 0 at once; an authorized start leads to geocoding the end, whose city then gives 2 if
	 * authorized or 0 if not; a null result gives 2. Example: start in an authorized city and end
	 * in an unauthorized one gives a second lookup, then engine 0.
	 */
	private class OnInverseGeocodeSearcherListener implements SearcherListener{

		@Override
		public void onResult(Object result, int newVersion, int taskId) {
			InverseGeocodeObject inverseDetail = (InverseGeocodeObject) result;
			RouteHistoryItem tempItem = mLastRouteItem;
			if (inverseDetail != null) {
				if (tempItem != null) {
					// Only the listener of the latest request acts, so results from a replaced
					// request are ignored.
					if (tempItem.mListener == this) {
						String city =inverseDetail.getCity();
						if (tempItem.mIsStart) {
							tempItem.mStartCity =city;
						}else{
							tempItem.mEndCity =city;
						}
						boolean isOk=CityUtil.isCityAuthorized(city);
						if (!isOk) {							
							mNaviController.setEngineType(0);
							startCalcRoute(tempItem.mIsPlay);
						}else {
							if (!tempItem.mIsStart) {
								mNaviController.setEngineType(2);
								startCalcRoute(tempItem.mIsPlay);
							}else{
								tempItem.mIsStart = false;
								Point point = new Point(tempItem.mEnd.getLon(), tempItem.mEnd.getLat());
								tempItem.mSearcher.getInverseGeocoding(point, false);
							}
						}
					}
				}
			} else if (tempItem != null && tempItem.mListener == this) {
				mNaviController.setEngineType(2);
				startCalcRoute(tempItem.mIsPlay);
			}
		}
	}

	/**
	 * Per-request routing state: mIsStart says whether the next geocode result is for the start or
	 * the end point.
	 */
	private class RouteHistoryItem {
		private POIObject mEnd;
		private SearcherListener mListener;
		private POISearcher mSearcher;
		private boolean mIsPlay = false;
		private boolean mIsStart = true;
		private String mStartCity = "";
		private String mEndCity = "";
	}

	private RouteHistoryItem mLastRouteItem = null;
	
	/**
	 * isPlay routes through startRoute and opens navigation; otherwise the engine computes without
	 * starting guidance. Both go through mHandler, so routing starts on its thread rather than
	 * inside the search callback.
	 */
	private void startCalcRoute(boolean isPlay) {
		if (isPlay) {
			mHandler.sendEmptyMessage(MSG_REQUEST_ROUTE);
			MapNaviAnalysis.onResume(context,"com.ellaza.android.mapbarmap.MapNaviFirstActivity");
		}else {
			MapNaviAnalysis.onResume(context,"com.ellaza.android.mapbarmap.MapNaviRouteActivity");
			mHandler.sendEmptyMessage(MSG_REQUEST_ROUTE_NOPLAY);
		}
	}
	
	/**
	 * Expects viewPara.getObj() to be a POIObject array laid out as start, end, then via points.
	 * One entry means a destination routed from the user's position; with two, a null start or one
	 * with a -1 coordinate does the same. {A, B, null, C} routes A to B via C.
	 */
	public void startRoute(ViewPara viewPara){
		naviViewPara = viewPara;
		POIObject[] pois=(POIObject[]) viewPara.getObj();
		toNavi = viewPara.arg2 == ACTION_TO_NAVIVIEW;
			
		if (pois == null || pois.length < 1) {
			Toast.makeText(context, R.string.route_faield, Toast.LENGTH_SHORT).show();
		} else {
			List<POIObject> passPois = new ArrayList<POIObject>();
			if (pois.length > 2) {
				for (int i = 2; i < pois.length; i++) {
					if(pois[i] != null)
						passPois.add(pois[i]);
				}
				requestRoute(pois[0], pois[1], passPois,toNavi);
			} else if (pois.length == 1) {	//只有终点时从我的位置出发
				requestRoute(null, pois[0], null,toNavi);
			} else {
				if(pois[0] == null || pois[0].getLon() == -1 || pois[0].getLat() == -1)
					requestRoute(null, pois[1], null,toNavi);
				else
					requestRoute(pois[0], pois[1], null,toNavi);
			}
		}
	}

	public void startRouteonly(POIObject startpoi,POIObject endpoi){
		requestRoute(startpoi, endpoi,null,false);
	}

	private List<POIObject> routeInfoList;
	private List<TmcSections> routeTmcSection;

	private NaviData curNaviData;

	/**
	 * Main-thread route state machine, fed by onNaviProcessEvent and startCalcRoute.
	 */
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			// Route computed: switches to guidance type 0 with the map locked, rebuilds markers
			// and NaviData, stops location following, then opens navigation (1008) when toNavi was
			// set, clearing it so the next route does not navigate by itself, or the route preview
			// (1010).
			case MSG_INIT_ROUTEUI:
				mNaviController.enableNoRoutePlay(false);
				getNaviManager().getNaviController().setMapOperationType(0);
				getNaviManager().getNaviController().doLockMap(true);

				initRouteInfo();
				disEnableLoc();
				ViewPara vp = new ViewPara();
				if (toNavi) {
					vp.setActionType(1008);
					toNavi = false;
					getNaviManager().sendNaviViewEvents(29, 
							((NaviApplication) context.getApplicationContext()).getDisplayMode(context));
					getNaviManager().sendNaviViewEvents(46, false);
				}
				else
					vp.setActionType(1010);
				mapViewEvent.sendAction(vp,MapAction.class);
				break;
			case MSG_INIT_WALK_ROUTEUI:
				initWalkRouteInfo();
				break;
			// Routing failed: a request from the option, search or route screens pops one history
			// entry, browse mode returns to the index bar when no route remains, and the toast
			// explains the failure.
			case MSG_SEARCH_FAIELD://算路失败时移除返回历史并恢复地图首页
				if(naviViewPara != null && naviViewPara.srcTag != null && 
						(naviViewPara.srcTag.toString().equals(OptionAction.class.getName()) || 
						naviViewPara.srcTag.toString().equals(SearchAction.class.getName()) || 
						naviViewPara.srcTag.toString().equals(RouteAction.class.getName()))) {
					
					if(ViewEventAbs.getHistorySize() > 0)
						mapViewEvent.keyBack();
				}
				
				if (getNaviManager().getNaviController().getMapOperationType() == 1) {
					if (mNaviController != null && !mNaviController.isRouteExist()) {
						sendNaviViewEvents(5);
					}
					mNaviController.setCarImage(false);
					enableLoc();
				}
				// A true obj, set for engine codes 1, 3 and 5, reports start and end as too close;
				// otherwise the error code is shown.
				if (msg.obj instanceof Boolean && (Boolean) msg.obj) {
					Toast.makeText(context, " 起终点距离太近，算路失败。", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "算路失败。错误码：" + msg.obj,Toast.LENGTH_SHORT).show();
				}
				break;
				
			case MSG_DIALOG_DISMISS:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}	
				break;
			// Navigation ended: the route is dropped, the no-route voice preference restored, the
			// map returns to browse mode with location and track mode on and display mode 2, and
			// endpoint markers, parking places, timing and camera overlays are cleared.
			case MSG_NAVI_END:
				mNaviController.removeRouteInfo();
				
				boolean enableNoRoutePlayState = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ENABLENOROUTEPLAYSTATE", true);
				NaviManager.getNaviManager().getNaviController()
								.enableNoRoutePlay(enableNoRoutePlayState);
				
				getNaviManager().getNaviController().setMapOperationType(1);
				sendNaviViewEvents(5);
				mNaviController.setCarImage(false);
				enableLoc();
				sendNaviViewEvents(32,true);
				getNaviManager().enableLoc();
				Point point = NaviApplication.getInstance().getMyPosPoi().getPoint();
				// A position with both coordinates 0 or below counts as unknown, so the map
				// animates to the default centre instead.
				if (point.x <= 0 && point.y <= 0)
					point = Config.MAP_CENTER;
				animateTo(point);
				((NaviApplication) context.getApplicationContext()).setTrackMode(true);
				getNaviManager().sendNaviViewEvents(29, 2);
				((NaviApplication) context.getApplicationContext()).setDisplayMode(context,2);
				cleanEnd();
				enableNaviMode(false);
				String obdInfoUrl = TestHelper.getInstance().getReplaceURL(TestHelper.URL_TYPE.OBD_INFO);
				// The OBD screen opens only when the test override string parses as true, ignoring
				// case.
				if (!StringUtil.isNull(obdInfoUrl) && Boolean.parseBoolean(obdInfoUrl)) {	
					ViewPara view = new ViewPara();
					view.setActionType(32776);
					NaviManager.getNaviManager().getMapViewEvent()
							.sendActionAndPushHistory(view, OBDAction.class);
				}
				
				// Restores the orientation stored under "screen_switch_defuit", 0 when missing,
				// and clears the navigation orientation flag.
				int screenReset=InitPreferenceUtil.readSharedInt32(context, 
						"screen_switch_defuit", 0);
				getNaviManager().setRequestedOrientation(context, screenReset);
				InitPreferenceUtil.saveSharedBoolean(context, "screen_switch_navi", false);
				
				//导航结束清空myPois
				RouteToParkingEvent.getInstance().clearMyPois();
				NaviTimeAnalysis.getNaviInstance().end();
				OverlayElectronicEyeHelper.getInstance().clear();			
				break;
			case MST_LOSEGPS:
				sendNaviViewEvents(33);
				break;
			case MST_CONNGPS:
				sendNaviViewEvents(39);
				break;
			case MSG_REQUEST_ROUTE:
				startRoute();
				break;
			case MSG_REQUEST_ROUTE_NOPLAY:
				mNaviController.noPlayStartRoute(routeType);
				break;
			case MST_NODATA_ERROR:
				Toast.makeText(context, " 离线数据已被删除，算路失败。", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	};

	private ProgressDialog mProgressDialog; 
	//算路成功后是否进入导航界面
	private boolean toNavi = false;

	/**
	 * Starts engine routing with routeType at the points requestRoute set.
	 */
	private void startRoute() {
		mNaviController.startRoute(routeType);
	}
	/**
	 * Makes the next successful route open the navigation view, as an arg2 of ACTION_TO_NAVIVIEW
	 * would.
	 */
	public void mustToNavi() {
		toNavi = true;
	}

	
	/**
	 * Engine progress callback. Most cases post mHandler messages and return; cases 1 and 2, and
	 * case 16 with error code 7, fall to the failure block at the end.
	 */
	@Override
	public void onNaviProcessEvent(int type, ProcessEvent data){
		switch(type){
		case 0:
			mHandler.sendEmptyMessage(MSG_NAVI_END);
			return;
		case 1:
		case 2:
			break;
		case 3:
			// Routing started: a progress dialog is shown unless one is already up; its key
			// listener consumes every key, and Back also cancels routing.
			if (mProgressDialog == null || !mProgressDialog.isShowing()) {
				mProgressDialog = DialogUtil.dialogProgress(context, context.getString(R.string.navi_route_compute));
				mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							mNaviController.cancelRouting();
						}
						return true;
					}
				});
			}
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor=preferences.edit();
			// Records the routing start time under IF_SHOW_CONTINUE_TIME in the default
			// preferences.
			editor.putLong(Configs.IF_SHOW_CONTINUE_TIME, System.currentTimeMillis());
			editor.commit();
			return;

		case 4:
			mHandler.sendEmptyMessage(MSG_ROUTING);
			SharedPreferences preferences2 = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor2=preferences2.edit();
			editor2.putLong(Configs.IF_SHOW_CONTINUE_TIME, System.currentTimeMillis());
			editor2.commit();
			return;
		// Route succeeded: curDataindex resets, the route UI and dialog close through mHandler,
		// parking places refresh and events 8 and 35 follow (35 also clears search overlays).
		case 5:
			curDataindex = 0;
			mHandler.sendEmptyMessage(MSG_INIT_ROUTEUI);
			mHandler.sendEmptyMessage(MSG_DIALOG_DISMISS);
			
			RouteToParkingEvent.getInstance();
			RouteToParkingEvent.setAppContext(context);
			RouteToParkingEvent.getInstance().updateMyPois();
			getNaviManager().sendNaviViewEvents(8);
			getNaviManager().sendNaviViewEvents(35);
			return;
		case 6:
			initRouteInfo();
			mHandler.sendEmptyMessage(MSG_DIALOG_DISMISS);
			getNaviManager().sendNaviViewEvents(8);
			return;
		case 10:
			mHandler.sendEmptyMessage(MSG_DIALOG_DISMISS);
			return;
		case 12:
			mHandler.sendEmptyMessage(MST_CONNGPS);
			gpsLocationed=true;
			return;
		case 13:
			gpsLocationed=false;
			mHandler.sendEmptyMessage(MST_LOSEGPS);
			return;
		case 15:
			curDataindex = 0;
			mHandler.sendEmptyMessage(MSG_INIT_ROUTEUI);
			enableNaviMode(false);
			return;
		// Error 15 means offline data was removed and gets its own toast; error 7 goes to the
		// generic failure path; other codes are ignored.
		case 16:
			if (data.getErrorCode() == 15) {
				// 离线数据被删除
				mHandler.sendEmptyMessage(MST_NODATA_ERROR);
				return;
			}
			if (data.getErrorCode() == 7) {
				break;
			}
			return;
		// Walk route ready: when the engine holds it, browse mode is set and event 1 is sent
		// before the walk route UI is built.
		case 21:
			//步行路线算成功
			curDataindex = 0;
			if(getNaviManager().getNaviController().isWalkRouteExist()) {
				naviManager.getNaviController().setMapOperationType(1);
				getNaviManager().sendNaviViewEvents(1);
			}
			mHandler.sendEmptyMessage(MSG_INIT_WALK_ROUTEUI);
			mHandler.sendEmptyMessage(MSG_DIALOG_DISMISS);
			return;
		// This engine code is forwarded as event 1312111533, which the log table in
		// sendNaviViewEvents names as a traffic update.
		case 1312171418:
			naviManager.sendNaviViewEvents(1312111533);
			return;
		default:
			return;
		}
		// 算路失败
		mHandler.sendEmptyMessage(MSG_DIALOG_DISMISS);
		Message msg = Message.obtain();
		msg.what = MSG_SEARCH_FAIELD;
		// Codes 1, 3 and 5 set obj to true, which mHandler shows as the too-close message; any
		// other code is passed as is.
		if(1 == data.getErrorCode() || 3 == data.getErrorCode() || 5 == data.getErrorCode()){
			msg.obj = true;
		}else{
			msg.obj = data.getErrorCode();
		}
		mHandler.sendMessage(msg);
	}
	
	public NaviController getNaviController() {
		return mNaviController;
	}

	public NaviMapView getNaviMapView() {
		return mNaviMapView;
	}
	
	/**
	 * Adds a receiver for sendNaviViewEvents; nothing stops the same object being added twice.
	 */
	public void addNaviViewControllers(NaviViewEvents object){
		
		naviViewEventses.add(object);
	}
	public void removeNaviViewControllers(NaviViewEvents object){
		if (naviViewEventses.contains(object)) {
			naviViewEventses.remove(object);
		}
	}
	private int curDataindex = 0;
	/**
	 * Synchronized fan-out of an event code to every registered NaviViewEvents; when logging is
	 * verbose it first logs the name its table gives the code.
	 */
	public synchronized void sendNaviViewEvents(int event,Object obj) {
		if (Log.isLoggable(LogTag.FRAMEWORK, Log.VERBOSE)) {
			String eventName = "UNKNOWN";
			switch (event) {
			case 1:
				eventName = "EVENT_BOTTOMBAR_RUOTEINFO_VIEW：地图首页：路线信息全览界面";
				break;
			case 4:
				eventName = "EVENT_BOTTOMBAR_NAVI_VIEW：地图首页：导航信息 界面";
				break;
			case 5:
				eventName = "EVENT_BOTTOMBAR_INDEX_VIEW：地图首页：导航 默认 首界面";
				break;
			case 6:
				eventName = "EVENT_BOTTOMBAR_INDEX_VIEW_SHOW：地图首页：导航 默认 首界面 带查看箭头 <- ->";
				break;
			case 7:
				eventName = "EVENT_BOTTOMBAR_SIMULATE_VIEW：路线首页：模拟导航";
				break;
			case 8:
				eventName = "EVENT_BOTTOMBAR_RUOTE_OK：路线首页：导航算路成功";
				break;
			case 15:
				eventName = "EVENT_VISIBILIT_GET_POINT：地图选点时，地图首页的VIEW是否显示";
				break;
			case 17:
				eventName = "EVENT_BOTTOMBAR_SIMULATE_STOP：模拟导航首页：结束模拟导航";
				break;
			case 19:
				eventName = "EVENT_SREEN_ORIENTATION：地图全局：横竖屏切换";
				break;
			case 22:
				eventName = "EVENT_NAVI_LACTION_CHANGE：地图全局：地址信息发生改变的时候触发";
				break;
			case 23:
				eventName = "EVENT_NAVI_GPS_COUNT_CHANGE：地图全局：更改卫星连接上的数量";
				break;
			case 27:
				eventName = "EVENT_NAVI_EXPAND_SHOW：路口放大图显示";
				break;
			case 28:
				eventName = "EVENT_NAVI_STARTING_LOCK_CHANGE：导航或者模拟导航时，加锁或者解锁屏幕";
				break;
			case 29:
				eventName = "EVENT_NAVI_MAP_TYPE：系统修改地图模式";
				break;
			case 32:
				eventName = "EVENT_NAVI_GPS_COUNT_CHANGE：控制地图模式 ，如锁车按钮通过此事件调用toolsbar的事件";
				break;
			case 34:
				eventName = "PROCESSCODE_GPS_CLEAR_ROUTE：清除路线信息";
				break;
			case 35:
				eventName = "PROCESSCODE_GPS_CLEAR_POI：清除poi信息";
				break;
			case 36:
				eventName = "EVENT_NAVI_MAP_TYPE：更新我的位置图片资源,地图模式2d,3d状态改变时发生";
				break;
			case 40:
				eventName = "EVENT_NAVI_FULL_CHANGE：是否为全览模式";
				break;
			case 41:
				eventName = "EVENT_TMC_SWITCH：tmc导航条开关";
				break;
			case 46:
				eventName = "EVENT_FUNCTION_VIEW_CHANGE：导航界面控制功能按钮的可见性";
				break;
			case 1312111533:
				eventName = "EVENT_TMC_UPDATE：路况信息更新";
				break;
			case 1312182015:
				eventName = "MAP_OR_NAVI_MODE_SWITCH：地图或导航模式切换";
				break;
			default:
				break;
			}
			Log.ds(LogTag.FRAMEWORK, "sendNaviViewEvents() -->> eventName="+eventName
					+",eventCode="+event+",obj="+obj);
		}
		
		// Some codes act here first: 4 locks the map and, with no route, returns without notifying
		// listeners; 7 reports analytics; 35 clears search overlays and the bubble.
		switch (event) {
		case 4:  //导航首页
			mNaviController.doLockMap(true);//跟随
			if (!mNaviController.isRouteExist()) {
				return;
			}
			break;
		case 7:
			MapNaviAnalysis.onResume(context, "com.ellaza.android.mapbarmap.NaviSimulatActivity");
			break;
		case 35:
			MapViewEvent.bAutoVoice_back = false;
			naviManager.cleanOverlay();
			bubbleOverlay.clean();
			break;
		default:
			break;
		}
		// validateList also covers the null list left by destory, so events after teardown are
		// dropped.
		if (validateList(naviViewEventses)) {
			for (NaviViewEvents coll : naviViewEventses) {
				coll.onNaviViewChangeEvent(event, obj);
			}
		}
	}

	private boolean validateList(List<?> list) {
		return list != null && !list.isEmpty();
	}

	public void sendNaviViewEvents(int event) {
		sendNaviViewEvents(event,null);
	}
	
	/**
	 * In browse mode with a route present, live data is ignored so the preview set up by
	 * initRouteInfo stays on screen; otherwise it is stored and passed to each listener.
	 */
	@Override
	public void onNaviDataChange(NaviData naviData) {
		if (mNaviController.getMapOperationType() == 1 && getNaviManager().getNaviController().isRouteExist())
			return;
		curNaviData = naviData;
		for (NaviDataChange naviDataChange : dataChanges) {
			naviDataChange.onNaviDataChange(naviData);
		}
	}
	
	/**
	 * Null-safe wrapper around the map controller's animation.
	 */
	public void animateTo(Point point) {
		if (point != null)
			mapController.animateTo(point);
	}

	/**
	 * Starts an offline inverse geocode of the app's centre POI; the result arrives in onResult.
	 */
	public void getCenterPoiGenCodeing() {
		POIObject poi = ((NaviApplication) context.getApplicationContext()).getCenterPoi();
		if (poi != null && inverseGeocodeSearcher != null) {
			boolean key = SearchManager.OFFLINE;
			SearchManager.OFFLINE = true;
			Point point = new Point(poi.getLon(), poi.getLat());
			inverseGeocodeSearcher.getInverseGeocoding(point, true);
			SearchManager.OFFLINE = key;
		}
	}

	/**
	 * Fills the centre POI from the geocode result: the name only when the trimmed name is not
	 * empty, the address as area plus road (area "Haidian" and road "Main St" give "HaidianMain
	 * St"), city and coordinates. Event 30 then gets the area, or the city, or an empty string.
	 */
	@Override
	public void onResult(Object result, int newVersion, int taskId) {
		POIObject poi = ((NaviApplication) context.getApplicationContext()).getCenterPoi();
		if (result != null) {
			InverseGeocodeObject inverseDetail = (InverseGeocodeObject) result;
			if (inverseDetail != null) {
				if (!StringUtil.isNull(StringUtil.trim(inverseDetail.getPoiName()))) {
					poi.setName(inverseDetail.getPoiName());
				}
				String poiadd = inverseDetail.getArea();
				if (!StringUtil.isNull(inverseDetail.getRoadName())) {
					poiadd = poiadd + inverseDetail.getRoadName();
				}
				poi.setAddress(poiadd);
				poi.setCity(inverseDetail.getCity());
				poi.setLat(inverseDetail.getLat());
				poi.setLon(inverseDetail.getLon());
				((NaviApplication) context.getApplicationContext()).cloneCenterPoiSelf(poi);
				poi.setDirection(inverseDetail.getPoiDirection());
				String area = "";
				if (!StringUtil.isNull(inverseDetail.getArea())) {
					area = inverseDetail.getArea();
				} else if (!StringUtil.isNull(inverseDetail.getCity())) {
					area = inverseDetail.getCity();
				}
				if (StringUtil.isNull(area)) {
					area = "";
				}
				sendNaviViewEvents(30, area);
			}
		}
	}

	/**
	 * Rotation and elevation changes are passed to each listener added with setMapAttrsListener.
	 */
	@Override
	public void onRotationChanged(float rotation) {
		for(OnMapAttrsChangeListener listener:simpleListeners)
			listener.onRotationChanged(rotation);
	}
	
	@Override
	public void onElevationChanged(float elevation) {
		for(OnMapAttrsChangeListener listener:simpleListeners)
			listener.onElevationChanged(elevation);
	}
	
	@Override
	public void onZoomChanged(float level, PointF center) {

	}
	private List<OnMapAttrsChangeListener> simpleListeners=new ArrayList<OnMapAttrsChangeListener>();
	
	public void setMapAttrsListener(OnMapAttrsChangeListener listener){
		this.simpleListeners.add(listener);
	}

	public void removeMapAttrsListener(OnMapAttrsChangeListener listener){
		this.simpleListeners.remove(listener);
	}
	
	boolean bOnTouch = false;
	/**
	 * Called as the map moves. After a finger lift with network overlays shown it schedules a
	 * debounced fetch; if a touch started the move and the centre no longer matches the user's
	 * position, centre lock and track mode end and the my-mode icon is shown. bOnTouch resets each
	 * call, so only the first move after a touch counts.
	 */
	@Override
	public void onMoveChanged() {
		//在地图移动结束时发起网络请求
		if (bistouchUp && NetOverlayManager.getInstance().isInNetOverlay()) {
			mhandler.removeMessages(1);
			mhandler.sendEmptyMessageDelayed(1, 500);
		}
		if (bOnTouch && !checkCenterPointEqualMyPosPoi()) {
			mapLocked = false;
			if (((NaviApplication) context.getApplicationContext()).isTrackMode())
				((NaviApplication) context.getApplicationContext()).setTrackMode(false);
			getNaviManager().sendNaviViewEvents(36, R.drawable.ui8_mylocation_my_mode);
		}
		bOnTouch = false;
	}
	
	/**
	 * Makes the next onMoveChanged treat the move as user-driven.
	 */
	public void forceTouch(){
		bOnTouch = true;
	}
	/**
	 * Returns true before init has set the controller or app, so no track-mode change happens
	 * then.
	 */
	private boolean checkCenterPointEqualMyPosPoi() {
		if (mapController != null && app != null) {
			return equalPoint(mapController.getMapCenter(),
					app.getMyPosPoi().getPoint());
		}
		return true;
	}
	
	@Override
	public void onChangeStart() {
	}

	@Override
	public void onChangeStop() {
	}
	
	/**
	 * Lock-state change: NaviData is rebuilt if a route exists but none is held; locking during
	 * guidance sends event 29 with the display mode; MapTitleBar.isLockContinue is set to the
	 * opposite of locked, and event 28 carries the new state.
	 */
	@Override
	public void onMapLockState(boolean locked) {
		if (mNaviController.isRouteExist() && curNaviData == null) {
			initRouteInfo();
		}
		if (locked && mNaviController.isRouteExist()) {
			if (mNaviController.getMapOperationType() == 0) {
				sendNaviViewEvents(29, 
						((NaviApplication) context.getApplicationContext()).getDisplayMode(context));
			}
		}
		MapTitleBar.isLockContinue = !locked;
		sendNaviViewEvents(28,locked);
	}

	public void setZoomChangedListener(ZoomChanged listener) {
		zoomChangedListener = listener;
	}
	
	/**
	 * Tells the zoom listener and, when network overlays are shown, schedules the same 500 ms
	 * debounced fetch as onMoveChanged.
	 */
	@Override
	public void onMapZoomChanged(int level) {
		if (zoomChangedListener != null) 
			zoomChangedListener.onZoomChanged(level);
		//地图层级变化的时候，再次进行请求
		if (NetOverlayManager.getInstance().isInNetOverlay()) {
			mhandler.removeMessages(1);
			mhandler.sendEmptyMessageDelayed(1, 500);
		}
	}
	
	@Override
	public void onMapScaleChanged(int scale) {
		if (scaleChangedListener != null) {
			scaleChangedListener.onScaleChanged(scale);
		}
	}

	@Override
	public void onMapSizeChanged(int w, int h) {
		
	}

	@Override
	public void onMapShowExpandView(boolean show) {
		
	}
	
	/**
	 * Releases resources in order: cell helper, phone listener, compass, map view, listener lists,
	 * view events, search and navi controller. dataChanges and naviViewEventses become null, and
	 * init does not recreate them.
	 */
	public void destory() {
		TempCellLocationHelper.getInstance().stop();
		if (mTelephonyManager != null) {
			try {
				mTelephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (naviLocation != null) {
			naviLocation.disableCompass();
			naviLocation = null;
		}
		if (mNaviMapView != null) {
			mNaviMapView.onDestroy();
			mNaviMapView = null;
		}
		if (dataChanges != null) {
			dataChanges.clear();
			dataChanges = null;
		}
		if (naviViewEventses != null) {
			naviViewEventses.clear();
			naviViewEventses = null;
		}
		if (mapViewEvent != null) {
			mapViewEvent.destory();
		}
		SearchManager.clean();
		if (mNaviController != null) {
			mNaviController.destroy();
			mNaviController = null;
		}
	}
	
	public void setMapViewEvent(MapViewEvent mapViewEvent) {
		this.mapViewEvent = mapViewEvent;
	}
	
	/**
	 * True while the cursor is held at the map centre; a user-driven move in onMoveChanged clears
	 * it.
	 */
	private boolean mapLocked = false;
	
	public boolean isCursorCener(){
		return mapLocked;
	}
	
	
	public void cursorInCenter(){
		mapLocked = true;
	}
	
	public void reSetCursor(){
		mapLocked = false;
	}
	
	/**
	 * Rebuilds the manoeuvre list on each call and keeps it for showRouteInfo. The first entry
	 * gets the start icon, the last the end icon and the others their turn icon; an empty info
	 * string becomes the no-address text; with no route or no manoeuvres the list is empty.
	 */
	public List<POIObject> getRouteInfoList() {
		routeInfoList = new ArrayList<POIObject>();
		MRouteInfo routeInfo=mNaviController.getRouteInfo();
		if (routeInfo == null) {
			return routeInfoList;
		}
		Vector<MRouteInfo.MActionInfo> mActionInfos = routeInfo.getActionInfos();
		if(mActionInfos == null || mActionInfos.isEmpty())
			return routeInfoList;
		for (int i = 0; i < mActionInfos.size(); i++) {
			POIObject poiObject = new POIObject();
			MRouteInfo.MActionInfo rsi = mActionInfos.get(i);
			if (rsi.getInfo() != null && !"".equals(rsi.getInfo()))
				poiObject.setRouteAddress(rsi.getInfo());
			else
				poiObject.setRouteAddress(context.getString(R.string.no_address));
			poiObject.setTurnImageIdOne(MNaviElements.engineIconId2imgActionsDriving(rsi.getAction()));
			if (i == 0) {
				poiObject.setTurnImageIdTwo(R.drawable.ic_start_point);
			} else if (i == mActionInfos.size() - 1) {
				poiObject.setTurnImageIdTwo(R.drawable.ic_end_point);
			} else {
				poiObject.setTurnImageIdTwo(MNaviElements.engineIconId2ActionIconResourceId(rsi.getAction()));
			}
			
			poiObject.setRouteDistance(rsi.getDis());
			routeInfoList.add(poiObject);
		}

		return routeInfoList;
	}
	
	/**
	 * One traffic section per manoeuvre, in the same order as getRouteInfoList; a fresh list is
	 * made on every call.
	 */
	public List<TmcSections> getRouteTmcSection() {
		routeTmcSection = new ArrayList<TmcSections>();
		MRouteInfo routeInfo=mNaviController.getRouteInfo();
		if (routeInfo == null) {
			return routeTmcSection;
		}
		Vector<MRouteInfo.MActionInfo> mActionInfos = routeInfo.getActionInfos();
		if(mActionInfos == null || mActionInfos.isEmpty())
			return routeTmcSection;
		for (int i = 0; i < mActionInfos.size(); i++) {
			MRouteInfo.MActionInfo rsi = mActionInfos.get(i);
			routeTmcSection.add(rsi.getTmcSection());
		}

		return routeTmcSection;
	}

	/**
	 * Clears the expand-view info on the stored NaviData before returning it, so callers get no
	 * junction-view data from it.
	 */
	public NaviData getNaviData(){
		if (curNaviData != null) {
			curNaviData.mExpandViewInfo = null;
		}
		
		return curNaviData;
	}
	
	
	/**
	 * 导航路径查看状态列表显示
	 */
	public void initRouteInfo(){
		clearLineView();
		MRouteInfo routeInfo=mNaviController.getRouteInfo();
		if (routeInfo == null) {
			return;
		}

		NaviData naviData = new NaviData();
		naviData.mRemainTime = routeInfo.getTime();
		naviData.mTotalDistance = routeInfo.getDis();
		naviData.mDistanceToEnd = naviData.mTotalDistance;
		naviData.mTurnImgIndex = 0;
		Vector<MRouteInfo.RouteSegInfo> segs = routeInfo.getSegInfos();
		// With more than one segment the road names come from the first one; otherwise the start
		// POI's name (or "当前位置") and a GPS-dependent placeholder fill the fields.
		if (segs != null && segs.size() > 1) {
			MRouteInfo.RouteSegInfo seg = segs.get(0);
			naviData.mNextRoadName = seg.getNextRoadName();
			if (StringUtil.isNull(seg.getCurRoadName())) {
				naviData.mCurrentRoadName = context.getString(R.string.no_roadname);
			} else {
				naviData.mCurrentRoadName = seg.getCurRoadName();
			}
		} else {
			if (naviViewPara != null && naviViewPara.getObj() != null
					&& ((POIObject[]) naviViewPara.getObj()).length > 1) {
				naviData.mCurrentRoadName = ((POIObject[]) naviViewPara.getObj())[0].getName();
			} else {
				naviData.mCurrentRoadName = "当前位置";
			}

			if (isGpsLocationed())
				naviData.mNextRoadName = "请行驶";
			else {
				naviData.mNextRoadName = "GPS定位中...";
			}
		}
		Vector<MRouteInfo.MActionInfo> mActionInfos = routeInfo.getActionInfos();
		if(mActionInfos != null && !mActionInfos.isEmpty()) {
		
		for (int i = 0; i < mActionInfos.size(); i++) {
			MRouteInfo.MActionInfo rsi=mActionInfos.get(i);
			if (rsi != null) {
				
				//无地址时显示起点
				if (i == 0 && context.getString(R.string.no_address).equals(rsi.getInfo()) 
						|| i == 0 && "".equals(rsi.getInfo())) {
					rsi.setInfo(context.getString(R.string.startpoi));
				}
				// With a single manoeuvre only the start marker is placed, because index 0 takes
				// the first branch.
				if (i == 0) {
					POIObject poiObject=new POIObject();
					poiObject.setLat(routeInfo.getRoutePoisInfo().getStartPoi().getLat());
					poiObject.setLon(routeInfo.getRoutePoisInfo().getStartPoi().getLon());
					poiObject.setName(context.getString(R.string.startpoi));
					GLAnnotIconInfo iconInfo = new GLAnnotIconInfo();
					iconInfo.iconId = 2002;
					iconInfo.iconPvoit = new PointF(0.4f, 1.0f);
					MMarker overlay=new MMarker(poiObject, iconInfo);
					overlay.setClickable(false);
					overlStart.clean();
					overlStart.addOverlay(overlay);
					
				}else if (i == mActionInfos.size()-1) {
					POIObject poiObject=new POIObject();
					poiObject.setLat(routeInfo.getRoutePoisInfo().getEndPoi().getLat());
					poiObject.setLon(routeInfo.getRoutePoisInfo().getEndPoi().getLon());
					poiObject.setName(context.getString(R.string.endpoi));
					GLAnnotIconInfo iconInfo = new GLAnnotIconInfo();
					iconInfo.iconId = 2003;
					iconInfo.iconPvoit = new PointF(0.4f, 1.0f);
					MMarker overlay=new MMarker(poiObject, iconInfo);
					overlay.setClickable(false);
					overlEnd.clean();
					overlEnd.addOverlay(overlay);
				}
			}
		}	
		
		Vector<MPoiObject> viaObjects = routeInfo.getRoutePoisInfo().getViaPois();
		if (viaObjects!=null) {
			
			if (overlVia1 != null) {
				overlVia1.clean();
			}
			if (overlVia3 != null) {
				overlVia2.clean();
				
			}
			if (overlVia3 != null) {
				overlVia3.clean();
			}
			
		// Via points past the third get no marker.
		for (int i=0;i<viaObjects.size();i++) {
			MPoiObject mPoiObject=viaObjects.get(i);
			switch (i) {
			case 0:
				POIObject poiObject=new POIObject();
				poiObject.setLat(mPoiObject.getLat());
				poiObject.setLon(mPoiObject.getLon());
				poiObject.setName(context.getString(R.string.viapoi));
				GLAnnotIconInfo iconInfo = new GLAnnotIconInfo();
				iconInfo.iconId = 4011;
				iconInfo.iconPvoit = new PointF(0.4f, 1.0f);
				MMarker overlay=new MMarker(poiObject, iconInfo);
				overlay.setClickable(false);
				overlVia1.clean();
				overlVia1.addOverlay(overlay);
				
				break;

			case 1:
				POIObject poiObject2=new POIObject();
				poiObject2.setLat(mPoiObject.getLat());
				poiObject2.setLon(mPoiObject.getLon());
				poiObject2.setName(context.getString(R.string.viapoi));
				GLAnnotIconInfo iconInfo2 = new GLAnnotIconInfo();
				iconInfo2.iconId = 4011;
				iconInfo2.iconPvoit = new PointF(0.4f, 1.0f);
				MMarker overlay2=new MMarker(poiObject2, iconInfo2);
				overlay2.setClickable(false);
				overlVia2.clean();
				overlVia2.addOverlay(overlay2);
				
				break;
			case 2:
				POIObject poiObject3=new POIObject();
				poiObject3.setLat(mPoiObject.getLat());
				poiObject3.setLon(mPoiObject.getLon());
				poiObject3.setName(context.getString(R.string.viapoi));
				GLAnnotIconInfo iconInfo3 = new GLAnnotIconInfo();
				iconInfo3.iconId = 4011;
				iconInfo3.iconPvoit = new PointF(0.4f, 1.0f);
				MMarker overlay3=new MMarker(poiObject3, iconInfo3);
				overlay3.setClickable(false);

				overlVia3.clean();
				overlVia3.addOverlay(overlay3);
				break;

			default:
				break;
			}
			
		}
		}
		}
		// Marks that NaviData now exists; the process callbacks reset this to 0 when a new route
		// arrives.
		if (curDataindex == 0) {
			curDataindex++;
		}
		curNaviData = naviData;
	}
	
	/**
	 * 步行导航路径查看状态列表显示
	 */
	public void initWalkRouteInfo(){
		clearLineView();
		MRouteInfo routeInfo=mNaviController.getWalkRouteInfo();
		if (routeInfo == null) {
			return;
		}

		NaviData naviData = new NaviData();
		naviData.mRemainTime = routeInfo.getTime();
		naviData.mTotalDistance = routeInfo.getDis();
		naviData.mDistanceToEnd = naviData.mTotalDistance;
		naviData.mTurnImgIndex = 0;
		Vector<MRouteInfo.RouteSegInfo> segs = routeInfo.getSegInfos();
		if (segs != null && segs.size() > 1) {
			MRouteInfo.RouteSegInfo seg = segs.get(0);
			naviData.mNextRoadName = seg.getNextRoadName();
			if (StringUtil.isNull(seg.getCurRoadName())) {
				naviData.mCurrentRoadName = context.getString(R.string.no_roadname);
			} else {
				naviData.mCurrentRoadName = seg.getCurRoadName();
			}
		} else {
			if (naviViewPara != null && naviViewPara.getObj() != null
					&& ((POIObject[]) naviViewPara.getObj()).length > 1) {
				naviData.mCurrentRoadName = ((POIObject[]) naviViewPara.getObj())[0].getName();
			} else {
				naviData.mCurrentRoadName = "当前位置";
			}

			if (isGpsLocationed()) {
				naviData.mNextRoadName = "请行驶";
			}else {
				naviData.mNextRoadName = "GPS定位中...";
			}
		}
		
		Vector<MRouteInfo.MActionInfo> mActionInfos = routeInfo.getActionInfos();
		if(mActionInfos != null && !mActionInfos.isEmpty()) {
		
		for (int i = 0; i < mActionInfos.size(); i++) {
			MRouteInfo.MActionInfo rsi=mActionInfos.get(i);
			if (rsi != null) {
				
				//无地址时显示起点
				if (i == 0 && context.getString(R.string.no_address).equals(rsi.getInfo()) 
						|| i == 0 && "".equals(rsi.getInfo())) {
					rsi.setInfo(context.getString(R.string.startpoi));
				}
				if (i == 0) {
					POIObject poiObject=new POIObject();
					poiObject.setLat(routeInfo.getRoutePoisInfo().getStartPoi().getLat());
					poiObject.setLon(routeInfo.getRoutePoisInfo().getStartPoi().getLon());
					poiObject.setName(context.getString(R.string.startpoi));
					GLAnnotIconInfo iconInfo = new GLAnnotIconInfo();
					iconInfo.iconId = 2002;
					iconInfo.iconPvoit = new PointF(0.4f, 1.0f);
					MMarker overlay=new MMarker(poiObject, iconInfo);
					overlay.setClickable(false);
					overlStart.clean();
					overlStart.addOverlay(overlay);
					
				}else if (i == mActionInfos.size()-1) {
					POIObject poiObject=new POIObject();
					poiObject.setLat(routeInfo.getRoutePoisInfo().getEndPoi().getLat());
					poiObject.setLon(routeInfo.getRoutePoisInfo().getEndPoi().getLon());
					poiObject.setName(context.getString(R.string.endpoi));
					GLAnnotIconInfo iconInfo = new GLAnnotIconInfo();
					iconInfo.iconId = 2003;
					iconInfo.iconPvoit = new PointF(0.4f, 1.0f);
					MMarker overlay=new MMarker(poiObject, iconInfo);
					overlay.setClickable(false);
					overlEnd.clean();
					overlEnd.addOverlay(overlay);
				}
			}
		}	
		
		Vector<MPoiObject> viaObjects = routeInfo.getRoutePoisInfo().getViaPois();
		if (viaObjects!=null) {
			
			if (overlVia1 != null) {
				overlVia1.clean();
			}
			if (overlVia3 != null) {
				overlVia2.clean();
				
			}
			if (overlVia3 != null) {
				overlVia3.clean();
			}
			
		for (int i=0;i<viaObjects.size();i++) {
			MPoiObject mPoiObject=viaObjects.get(i);
			switch (i) {
			case 0:
				POIObject poiObject=new POIObject();
				poiObject.setLat(mPoiObject.getLat());
				poiObject.setLon(mPoiObject.getLon());
				poiObject.setName(context.getString(R.string.viapoi));
				GLAnnotIconInfo iconInfo = new GLAnnotIconInfo();
				iconInfo.iconId = 4011;
				iconInfo.iconPvoit = new PointF(0.4f, 1.0f);
				MMarker overlay=new MMarker(poiObject, iconInfo);
				overlay.setClickable(false);
				overlVia1.clean();
				overlVia1.addOverlay(overlay);
				
				break;

			case 1:
				POIObject poiObject2=new POIObject();
				poiObject2.setLat(mPoiObject.getLat());
				poiObject2.setLon(mPoiObject.getLon());
				poiObject2.setName(context.getString(R.string.viapoi));
				GLAnnotIconInfo iconInfo2 = new GLAnnotIconInfo();
				iconInfo2.iconId = 4011;
				iconInfo2.iconPvoit = new PointF(0.4f, 1.0f);
				MMarker overlay2=new MMarker(poiObject2, iconInfo2);
				overlay2.setClickable(false);
				overlVia2.clean();
				overlVia2.addOverlay(overlay2);
				
				break;
			case 2:
				POIObject poiObject3=new POIObject();
				poiObject3.setLat(mPoiObject.getLat());
				poiObject3.setLon(mPoiObject.getLon());
				poiObject3.setName(context.getString(R.string.viapoi));
				GLAnnotIconInfo iconInfo3 = new GLAnnotIconInfo();
				iconInfo3.iconId = 4011;
				iconInfo3.iconPvoit = new PointF(0.4f, 1.0f);
				MMarker overlay3=new MMarker(poiObject3, iconInfo3);
				overlay3.setClickable(false);

				overlVia3.clean();
				overlVia3.addOverlay(overlay3);
				break;

			default:
				break;
			}
			
		}
		}
		}
		if (curDataindex == 0) {
			curDataindex++;
		}
		curNaviData = naviData;
	}

	/**
	 * Shows one picked point: browse mode, no tracking or lock, the camera animated to the point,
	 * and any earlier picked marker replaced. bishow focuses the marker, and the map zooms to 12
	 * only if zoomed out further.
	 */
	public void addPEOverlay(POIObject poiObj, boolean bClicked, boolean bishow) {
		mNaviController.setMapOperationType(1);
		((NaviApplication) context.getApplicationContext()).setTrackMode(false);
		mNaviController.doLockMap(false);
		animateTo(poiObj.getPoint());
		getNaviManager().sendNaviViewEvents(291, 1);
		GLAnnotIconInfo iconInfo = new GLAnnotIconInfo();
		iconInfo.iconId = 2001;
		iconInfo.iconPvoit = new PointF(0.5f, 1.0f);
		MMarker overlay = new MMarker(poiObj, iconInfo);
		overlay.setMMarkerIDLeft(101);
		overlay.setMMarkerIDRight(102);
		overlay.setClickable(bClicked);
		overlPE.clean();
		overlPE.addOverlay(overlay);
		if (bishow) {
			overlPE.setFocus(overlay);
		}
		if (mapController.getZoomLevel() < 12.0F) {
			mapController.setZoomAndCenter(12.0F, poiObj.getPoint());
		}
		clearMyPois();
		showMyPoiList();
	}

	public void addDataChangeListener(NaviDataChange listener){
		dataChanges.add(listener);
	}
	
	/**
	 * Removes entries equal to the given listener.
	 */
	public void removeDataChangeListener(NaviDataChange listener){
		for (int i = 0; i < dataChanges.size(); i++) {
			if (dataChanges.get(i).equals(listener)) {
				dataChanges.remove(i); 
			}
		}
	}
	public OverLayPoints getPointsOverLay() {
		return pointsOverLay;
	}
	
	public interface NaviDataChange{
		void onNaviDataChange(NaviData naviData);
	}

	public enum ActivityState{
		pause,resume;
	}
	
	public enum NaviViewType{
		ar,maps;
	}
	
	public int simulate_speed=2;

	/**
	 * 根据结果查看路线信息个数
	 * @return
	 */
	public int getLineSize() {
		return lineController.getLineSize();
	}
	//调整路线的个数位置  +-
	public boolean setRoutePosition(int position) {
		return lineController.setRoutePosition(position);
	}
	//显示当前路线的放大缩小
	public boolean dealRoutePosition(int position) {
		return lineController.dealRoutePosition(position);
	}
	//显示哪个路线
	public boolean showRouteAtIndex(int position) {
		//设置地图模式为预览的时候  为不跟随自己地图中心点
		((NaviApplication) context.getApplicationContext()).setTrackMode(false);
		return lineController.showRouteAtIndex(position);
	}
	
	/**
	 * Enters point-picking mode after clearing the bubble and keeps viewPara for getGetPointVp.
	 */
	public void getMapPoint(ViewPara viewPara){
		clearBubbleWithOverlay(true);
		setGetPoint(true);
		getPointVp = viewPara;
	}
	
	/**
	 * 清除路线	 */
	public void clearLineView(){
		lineController.clearLineView();
		clearBubbleWithOverlay(true);
	}
	
	/**
	 * Hides the bubble view and clears the bubble overlay and its annotations.
	 */
	public void clearBubbleWithOverlay(boolean clearOverlay){
		if (mapBubble != null) {
			mapBubble.setVisibility(View.GONE);
		}
		
		if (bubbleOverlay != null){
			bubbleOverlay.clean();
			bubbleOverlay.cleanAnnot();
		}
	}
	
	public boolean isGetPoint() {
		return getPoint;
	}
	
	/**
	 * true:选点(指针在地图中心), false:地图中心点有定位点
	 * @param getPoint
	 */
	public void setGetPoint(boolean getPoint) {

		if (this.getPoint != getPoint)
		{
			ChoosePointOnMapHelper cph = ChoosePointOnMapHelper.getInstance();
			if (getPoint)
			{
				cph.show();
			}
			else
			{
				cph.hide();
			}
		}
		
		this.getPoint = getPoint;
		sendNaviViewEvents(15, !getPoint);
		naviLocation.setCarIconClickable(!getPoint);
	}
	
	/**
	 * 判断两个Point是否相等
	 * @param gp1
	 * @param gp2
	 * @return
	 */
	public static boolean equalPoint(Point gp1,Point gp2){
		if(gp1 == gp2) 
			return true;
		if(gp1 == null || gp2 == null) 
			return false;
		
		return ((gp1.y == gp2.y) && (gp1.x == gp2.x));
	}
	
	public View getMapBubble() {
		return mapBubble;
	}
	
	public MapViewEvent getMapViewEvent() {
		return mapViewEvent;
	}

	/**
	 * 去掉纬度或经度的最后一位数字
	 */
	public static int getLatLonDivisor(int value) {
		int latlon = 0;
		if(value>0) {
			latlon = value/10;
		}
		return latlon;
	}
	
	/**
	 * Does nothing before init or after destory, when the view or location helper is missing.
	 */
	public void enableLoc(){
		if(mNaviMapView!=null && naviLocation!=null ){
			naviLocation.enableLoc();
		}
	}
	public void disEnableLoc(){
		if(mNaviMapView!=null && naviLocation!=null ){
			naviLocation.disEnableLoc();
		}
	}
	
	/**
	 * Unlike enableLoc there is no null check, so this needs naviLocation from init.
	 */
	public boolean isEnableLoc(){
		return naviLocation.isEnableLoc();
	}
	
	/**
	 * Sends event 1312182015 (map or navigation mode switch) only when the mode actually changes.
	 */
	public void enableNaviMode(boolean isNaviMode){
		if(mapController.isNaviMode() == isNaviMode){
			return;
		}
		mapController.enableNaviMode(isNaviMode);
		sendNaviViewEvents(1312182015, isNaviMode);
	}

	/**
	 * Starts navigation to poi from the user's position or, failing that, the last origin; arg2
	 * set to ACTION_TO_NAVIVIEW makes startRoute set toNavi, and the action is pushed onto
	 * history.
	 */
	public static void startNavi(POIObject poi) {
		NaviApplication naviApplication = NaviApplication.getInstance();
		ViewPara vp = new ViewPara();
		vp.setActionType(1073742825);
		vp.arg1 = 1002;
		vp.arg2 = ACTION_TO_NAVIVIEW;
		POIObject[] pois = {naviApplication.getMyPosPoiOrLastOrigPoint(), poi};
		vp.setObj(pois);
		getNaviManager().getMapViewEvent().sendActionAndPushHistory(vp, MapAction.class);
	}
	
	
    /**
     * Touch events go to the extra listeners and then to the map view events; returning false
     * leaves the map's own handling in place.
     */
    @Override
    public boolean onMapTouchEvent(MotionEvent event) {
        dispatchMapTouchListener(event);
        mapViewEvent.onTouch(mNaviMapView, event);
        
        switch (event.getAction()) {
		// A touch-down cancels a pending overlay fetch and marks the touch for onMoveChanged; the
		// first touch sends event 73 once, and during guidance (type 0, not simulating) event 46
		// shows controls, plus event 47 when the map is locked.
		case MotionEvent.ACTION_DOWN:
			bistouchUp = false;
			mhandler.removeMessages(1);
			bOnTouch = true;
			if (bCloseTip) {
				bCloseTip = false;
				getNaviManager().sendNaviViewEvents(73,null);
			}
			
			if (NaviApplication.getInstance().isbShowArTip()) {
				NaviApplication.getInstance().setbShowArTip(false);
				getNaviManager().sendNaviViewEvents(153232159,null);
			}
			if (mNaviController.getMapOperationType() == 0
					&& !mNaviController.isSimulating()) {
				getNaviManager().sendNaviViewEvents(46, true);
				if (getNaviManager().getNaviController().isLockMap()) {
					getNaviManager().sendNaviViewEvents(47, null);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			bistouchUp = true;
			break;
		default:
			break;
		}
        return false;
    }
    
    private ArrayList<OnMapTouchListener> onMapTouchListeners = new ArrayList<OnMapTouchListener>();
    public void addMapTouchListener(OnMapTouchListener listener){
    	onMapTouchListeners.add(listener);
    }
    
    /**
     * Gives each listener added with addMapTouchListener the event; their return values are
     * ignored.
     */
    private void dispatchMapTouchListener(MotionEvent event){
    	if (onMapTouchListeners.size()>0) {
    		for (OnMapTouchListener listener: onMapTouchListeners) {
    			listener.onMapTouchEvent(event);
    		}
    	}
    }

	/**
	 * Prepares the trace paint once (an 8 by 8 square stamped every 12 pixels along the path) and
	 * asks mTracingHandler to load the trace files after one second.
	 */
	public void showGpsTraceLine() {
		if (mPaint == null) {

			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setAntiAlias(true);
			mPaint.setDither(true);
			mPaint.setStyle(Paint.Style.FILL);

			mPaint.setARGB(150, 0x0a, 0x0a, 0x0a);
			mPaint.setStrokeWidth(2);
			mPaint.setColor(Color.parseColor("#1aeae3"));

			Path p = new Path();
			p.addRect(0, 0, 8, 8, Path.Direction.CCW);
			PathEffect effects = new PathDashPathEffect(p, 12, 0,
					PathDashPathEffect.Style.ROTATE);
			mPaint.setPathEffect(effects);
		}
		mTracingHandler.sendEmptyMessageDelayed(0, 1 * 1000);

	}
	/**
	 * Reads one trace file under the "strgpsdata/" folder. Each line is comma separated with
	 * latitude and longitude in degrees at indexes 0 and 1, scaled by 100000 and rounded
	 * ("39.9,116.3,..." gives lat 3990000); a point is kept when field 5 is above 0 and field 9
	 * below 100.
	 */
	private void readGpsTrace(String trace) {
		Point point;
		int lat, lon;
		String[] arrs;
		Vector<Point> vGpsData = new Vector<Point>();
		BufferedReader br = null;

		try {
			br = new BufferedReader(new FileReader(new File(
								SdcardExtendUtil.getSdcardMapbarPath()+"strgpsdata/"+trace)));
			String strLine = br.readLine();
			while (strLine != null) {
				arrs = strLine.split(",");

				// Lines with fewer than three fields are skipped; a line that has three to nine
				// fields raises an exception on field 9, which ends reading of that file, and
				// points gathered so far are still drawn.
				if (arrs.length > 2) {
					lat = (int) Math.round(Double.parseDouble(arrs[0])*100000);
					lon = (int) Math.round(Double.parseDouble(arrs[1])*100000);

					if ((Double.parseDouble(arrs[5]) > 0.0)
							&& (Double.parseDouble(arrs[9]) < 100)) {
						point = new Point(lon, lat);
						vGpsData.addElement(point);
					}
				}

				strLine = br.readLine();
			}

			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeStream(br);
		}

		if (vGpsData != null && vGpsData.size() > 0) {
			drawgpsTracing(vGpsData);
		}
		
	}
	
	private ArrayList<PolylineOverlay> mPolylines = new ArrayList<PolylineOverlay>();

	/**
	 * Turns the points into one polyline on the map and keeps it in mPolylines so clean can remove
	 * it.
	 */
	public void drawgpsTracing(Vector<Point> vGpsData){
		if(vGpsData!=null){
			if (mPaint == null) {

				mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				mPaint.setAntiAlias(true);
				mPaint.setDither(true);
				mPaint.setStyle(Paint.Style.STROKE);

				mPaint.setARGB(150, 0x0a, 0x0a, 0x0a);
				mPaint.setStrokeWidth(2);
				mPaint.setColor(Color.parseColor("#1aeae3"));

				Path p = new Path();
				p.addRect(0, 0, 8, 8, Path.Direction.CCW);
				PathEffect effects = new PathDashPathEffect(p, 12, 0,
						PathDashPathEffect.Style.ROTATE);
				mPaint.setPathEffect(effects);
			}		

			Point[] pts = new Point[vGpsData.size()];
			for(int i = 0; i < vGpsData.size(); i++){
				pts[i] = vGpsData.get(i);
			}
			
			PolylineOverlay polyline = new PolylineOverlay(pts, false);
			mPolylines.add(polyline);
			mapController.addOverlay(polyline);
		}
	}

	/**
	 * Removes every drawn trace polyline from the map.
	 */
	public void clean() {
		if (mPolylines != null && mPolylines.size() > 0) {
			for (int i = 0; i < mPolylines.size(); i++) {
				mapController.removeOverlay(mPolylines.get(i));
			}
		}
	}
	
	/**
	 * Lists the trace folder; returns null when it is missing.
	 */
	public String[] checkTraceFile() {
		File file = new File(SdcardExtendUtil.getSdcardMapbarPath()+"strgpsdata/");
		if (file.exists()) {
			String[] files = file.list();
			return files;
		}
		return null;
	}
	
    private TelephonyManager mTelephonyManager;
	
    private boolean lastSpeakMode=true;
    private boolean speakMode=true;
	/**
	 * Mutes guidance during calls: ringing saves the current sound state and mutes, off-hook mutes
	 * without saving, idle restores the saved state. With sound on, a ring, answer and hang-up end
	 * with sound back on; an outgoing call restores the last saved value, which starts as true.
	 */
	private PhoneStateListener mPhoneListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:// 响铃:
				try {
					//响铃时记录声音状态并关闭声音
					lastSpeakMode = NaviManager.getNaviManager().getNaviController().isEnableSound();
					if (NaviManager.getNaviManager().getNaviController().isEnableSound()) {
						mNaviController.enableSound(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case TelephonyManager.CALL_STATE_IDLE: // 空闲:
				try {
					mNaviController.enableSound(lastSpeakMode);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

		
			case TelephonyManager.CALL_STATE_OFFHOOK:// 摘机:
				try {
					if (NaviManager.getNaviManager().getNaviController().isEnableSound()) {
						mNaviController.enableSound(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Event 73 is sent on the first touch-down only, after which this stays false.
	 */
	private boolean bCloseTip = true;

	/**
	 * Puts a hidden tip text view in a bottom-aligned layout inside the map view's parent; it must
	 * run before showButtonTip, which uses mTipTextView and mTipLayoutParams.
	 */
	public void initButtonTip() {
		RelativeLayout.LayoutParams tv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mTipTextView = new TextView(context);
		mTipTextView.setBackgroundResource(R.drawable.bg_tip);
		mTipTextView.setTextColor(Color.WHITE);
		mTipTextView.setTextSize(10.0f);
		mTipTextView.setSingleLine(false);
		mTipTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		mTipTextView.setVisibility(View.GONE);
		mTipTextView.setSingleLine();
		RelativeLayout mark_ll = new RelativeLayout(context);
		mTipLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mTipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mark_ll.addView(mTipTextView, tv);
		((ViewGroup) mNaviMapView.getParent()).addView(mark_ll, mTipLayoutParams);
	}
	
	/**
	 * 在按钮旁显示一次性的提示
	 * @param view
	 * @param prompt
	 */
	public void showButtonTip(View view, String prompt){
		SharedPreferences mPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		boolean ifShowed = mPreferences.getBoolean(prompt + view.getId(), false);
		if (!ifShowed) {
			mTipTextView.setMaxEms(12);
			mTipTextView.setText(prompt);
			// These are the same params object as mTipLayoutParams, so margins and rules set
			// through either name apply together.
			RelativeLayout.LayoutParams layoutParams = getNaviManager().getTipLayoutParams();
			layoutParams.leftMargin = view.getLeft() + view.getWidth() + Utility.dipTopx(context, 10);
			mTipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			// Clears the top-alignment rule that an earlier compass tip with no route may have
			// added.
			mTipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			if (view.getId() == R.id.compass_layout) {
				if (mNaviController.isRouteExist())
					layoutParams.bottomMargin = ((NaviApplication) context.getApplicationContext()).getScreenHeight() - view.getHeight() * 4;
				else {
					mTipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					layoutParams.topMargin = Utility.dipTopx(context, 60);
					layoutParams.leftMargin = Utility.dipTopx(context, 50);
				}
			} else if (view.getId() == R.id.imbtn_zoomup){
				layoutParams.leftMargin = ((NaviApplication) context
						.getApplicationContext()).getScreenWidth() - view.getWidth() * 3;
				layoutParams.bottomMargin = ((View)view.getParent()).getTop() + view.getHeight() * 5;
			} else if (view.getId() == R.id.imbtn_mycar){
				if ("点击后锁车".equals(prompt)) {
					layoutParams.bottomMargin = view.getHeight() * 2;
					layoutParams.leftMargin = 65;
				}else {
					layoutParams.bottomMargin = Utility.dipTopx(context, 60);
				}
			}
			else
				layoutParams.bottomMargin = Utility.dipTopx(context, 60);
			showButtonTip(true);
			SharedPreferences.Editor editor = mPreferences.edit();
			editor.putBoolean(prompt + view.getId(), true);
			editor.commit();
		}
	}
	
	private RelativeLayout.LayoutParams mTipLayoutParams;
	private TextView mTipTextView;
	
	public TextView getTipTextView() {
		return mTipTextView;
	}
	
	public RelativeLayout.LayoutParams getTipLayoutParams() {
		return mTipLayoutParams;
	}

	/**
	 * Hides the tip when the delayed message from showButtonTip(true) arrives.
	 */
	private Handler tipHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showButtonTip(false);
		}
	};

	/**
	 * A pending hide is removed first, so a new tip stays up for a full three seconds.
	 */
	private void showButtonTip(boolean visible) {
		if (mHandler != null) {
			tipHandler.removeMessages(0);
			if (visible) {
				mTipTextView.setVisibility(View.VISIBLE);
				tipHandler.sendEmptyMessageDelayed(0, 1000 * 3);
			} else {
				mTipTextView.setVisibility(View.GONE);
			}
		}
	}	
	
	/**
	 * Adds a marker for a user place when showing user places is enabled.
	 */
	public void addPoi(POIObject p) {
		if (NaviApplication.getInstance().isShowMyPoi()) {
			myPoiList.addOverlay(poiObject2MMarker(p));
		}
	}
	
	/**
	 * Picks an icon by category: 1 is a favourite, 3 is home, company or another named place
	 * depending on the custom name, 4 gets its own icon; any other category returns null.
	 */
	private MMarker poiObject2MMarker(POIObject p) {
		MMarker marker = null;
		GLAnnotIconInfo mIconInfo;
		switch (p.getCategory()) {
		case 1:// 收藏
			mIconInfo = new GLAnnotIconInfo();
			mIconInfo.iconId = 21001;
			mIconInfo.iconPvoit = new PointF(0.5f, 0.5f);
			marker = new MMarker(p,mIconInfo);
			marker.setMMarkerIDLeft(101);
			marker.setMMarkerIDRight(102);
			break;
		case 3:// 家或公司
			mIconInfo = new GLAnnotIconInfo();
			if("家".equals(p.getCustomName()))
				mIconInfo.iconId = 21003;
			else if("公司".equals(p.getCustomName()))
				mIconInfo.iconId = 21004;
			else
				mIconInfo.iconId = 21005;
			mIconInfo.iconPvoit = new PointF(0.5f, 0.5f);
			marker = new MMarker(p,mIconInfo);
			marker.setMMarkerIDLeft(101);
			marker.setMMarkerIDRight(102);
			break;
		case 4:
			mIconInfo = new GLAnnotIconInfo();
			mIconInfo.iconId = 21002;
			mIconInfo.iconPvoit = new PointF(0.5f, 0.5f);
			marker = new MMarker(p,mIconInfo);
			marker.setMMarkerIDLeft(101);
			marker.setMMarkerIDRight(102);
			break;
		default:
			marker = null;
		}
		
		return marker;
	}
	
	/**
	 * Removes the user-place marker with key k.
	 */
	public void removePoi(POIObject.Key k) {
		myPoiList.removeOverlay(k);
	}
	
	public void removeAllPoiByCategory(int category) {
		myPoiList.removeAllOverlayByCategory(category);
	}
	
	private boolean alreadyShowMyPOIs = false;
	
	/** 展示我的 poi 列表 */
	public void showMyPoiList(){
		if(!isAlreadyShowMyPOIs() 
				&& NaviApplication.getInstance().isShowMyPoi()) {
			ArrayList<MMarker> list = new ArrayList<MMarker>();
			Vector<POIObject> favPois = FavoriteProviderUtil.queryDatasByCategory(context,1);
			if(favPois != null)
				for(POIObject p : favPois) {
					list.add(poiObject2MMarker(p));
				}
			
			Vector<POIObject> poiObjects = FavoriteProviderUtil.queryOfenAddresses(context,false);
			if(poiObjects != null)
				for(POIObject p : poiObjects) {
					list.add(poiObject2MMarker(p));
				}
			
			myPoiList.addOverlays(list);
			setAlreadyShowMyPOIs(true);
		}
	}

	public boolean isAlreadyShowMyPOIs() {
		return alreadyShowMyPOIs;
	}

	public void setAlreadyShowMyPOIs(boolean alreadyShowMyPOIs) {
		this.alreadyShowMyPOIs = alreadyShowMyPOIs;
	}
	
	/**
	 * Removes the user-place markers only if they were shown, and allows showMyPoiList to load
	 * them again.
	 */
	public void clearMyPois() {
		if(isAlreadyShowMyPOIs()){
			myPoiList.clean();
			setAlreadyShowMyPOIs(false);
		}
	}
	
	/**更新我的PoiList*/
	public void updateMyPois() {
		clearMyPois();
		showMyPoiList();
	}

	private boolean bReset = false;
	
	public void resetVolume(){
		if (!bReset) {
			bReset = true;
			int currVolume = 7;
			((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
		}
	}

	/**
	 * @param context
	 * @param orientation
	 */
	public void setRequestedOrientation(Context context, int orientation) {
		((Activity) context).setRequestedOrientation(orientation);
	}
}
