/*
 * Application object that holds shared state for the navigation app, reached from anywhere through
 * getInstance once onCreate has run. onCreate starts statistics, installs a LayoutInflater factory
 * that swaps plain TextView tags for MyTextView, publishes the instance and a Handler, passes the
 * channel name to the statistics SDKs, and posts a delayed test tip. The user-position POI and the
 * map-center POI are linked: while no fix is known, getMyPosPoi copies the center into the
 * position POI. Some settings live only in fields, while others are read from or written to shared
 * preferences through InitPreferenceUtil on every call. Track-mode and location changes are
 * announced to registered listeners.
 */
package com.ellaza.android.mapbarmap;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.frontia.FrontiaApplication;
import com.ellaza.android.MPoiObject;
import com.ellaza.android.base.TestHelper;
import com.ellaza.android.base.view.MyTextView;
import com.ellaza.android.mapbarmap.datastore.module.pojo.BaseDataPackage;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.user.view.UserSettingViewEvent;
import com.ellaza.android.mapbarmap.util.AndroidUtil;
import com.ellaza.android.mapbarmap.util.DayNightChangeHelper;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.OptionConfigShareUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;
import com.ellaza.android.statistics.MapbarExternal;
import com.ellaza.android.statistics.MapbarStatistic;
import com.ellaza.android.statistics.api.MapbarMobStat;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

public class NaviApplication extends FrontiaApplication {

	/**
	 * Assigned in onCreate, so getInstance returns null before that point.
	 */
	private static NaviApplication instance = null;
	private POIObject bubblePoi; // 保存自定义Marker对应的兴趣点信息
	private int screenWidth;
	private int screenHeight;
	private float screenScale; // 获取屏幕密度,用于MapView的缩放级别

	/**
	 * Created in onCreate, so it is bound to the looper of the thread that runs onCreate.
	 */
	private static Handler handler = null;
	private float locAccuracy;
	private String locStyle;
	private SensorManager sensorMgr;
	private Sensor sensor;
	private Boolean speedCamera;// 电子眼 true 开 false 关
	private Boolean interEnlarge;
	private Integer nightMode;
	private Point lastCenterPoi; // 最后一次保存的中心位置点（主要是安静之旅界面使用）
	/**
	 * getMyPosPoi updates this object through createPOI, while setMyPosPoi replaces the reference
	 * outright.
	 */
	private POIObject posPoi = new POIObject();// 位置POI,更新的时候通过getMyPosPoi()来生成
	private boolean bubblePoiNevi = false;
	/**
	 * cloneCenterPoi and cloneMyPos2CenterPoi keep this object and copy into it;
	 * cloneCenterPoiSelf swaps in the caller's reference.
	 */
	private POIObject centerPoi = new POIObject();// 中心位置POIObject，多功能都代替使用此POIObject
	private Boolean openTrafficBlock = true; // 是否开启交通阻塞
	/**
	 * Starts at 0, so the first setMapAutoMode call passes the one-minute gap check.
	 */
	private long beforeTime = 0; // 保存地图模式变换计时器
	private boolean isTrackMode = true;
	private Location location = null;
	private String channel = null;
	// 记录积分墙状态，开启积分墙时需在当前activity的onPause里去改变状态，否则积分有误，
	private Boolean bIntegralWallState = false;
	private Boolean bIntegralWallChannelState = false;// 中通的积分墙状态，防欺骗
	private Boolean bNewIntegralWallChannelState = false;// 媒通的积分墙状态
	/**
	 * Public and also returned by getNAutoDownList; addNAutoDownList and removeNAutoDownList keep
	 * entries unique by equals, with no locking.
	 */
	public List<BaseDataPackage> nautoDownList = new LinkedList<BaseDataPackage>();// 待自动下载地图数据列表
	/**
	 * Null means not yet loaded; isShowMyPoi fills it from preferences on first use.
	 */
	private Boolean showMyPoi = null;// 是否显示POI兴趣点
	private boolean bNaviInited = false;// 导航的初始化是否完成
	private boolean bACActivityTip = false;// 安静旅行达标后提示框，也被用于达标惊喜提示框
	/**
	 * A value of 2 makes isChinaDataAct return true; any other value makes it false.
	 */
	private int bDataType = 1;// 从豆子换换取数据的type 1 为非奖励 2 为 奖励数据类型(取消退数据)
	private boolean bACActivityWeb = false;// 记录进入webview之前的activity需要清空当前内存
	private boolean bShowArTip = false;// 进入导航后是否提示近景导航
	private boolean bTipShow = false;// 是否显示提示信息，不显示广告
	private Boolean bWQAdVisible = null;// 未登录时显示微情广告
	private boolean bMapbarAd = false;// 是否显示图吧自己的广告，即点点页面的纯图吧广告

	@Override
	public void onCreate() {
		super.onCreate();
		MapbarStatistic.getInstance();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		getMyView(inflater);
		// The statistics and inflater setup above run while getInstance still returns null.
		instance = this;
		handler = new Handler();
		Log.registerUncaughtExceptionHandler();
		// The same literal is handed to both MapbarExternal and MapbarMobStat.
		String umengChannelName = "UMENG_CHANNEL";
		android.util.Log.d(LogTag.LAUNCH.toString(), " -->> ,umengChannelName="
				+ umengChannelName);
		MapbarExternal.setChannelName(umengChannelName);
		MapbarMobStat.setChannel(umengChannelName);
		// umeng分析
		MobclickAgent.updateOnlineConfig(this);

		// Posted 1000 ms later, so the tip runs after onCreate has returned and the instance is
		// set.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				TestHelper.getInstance().showTip(NaviApplication.this);
			}
		}, 1000);

	}

	/**
	 * 获取实例对象.
	 * 
	 * @return NaviApplication instance
	 */
	public static NaviApplication getInstance() {
		return instance;
	}

	public static Handler getHandler() {
		return handler;
	}

	@Override
	public String getPackageName() {
		// getMapBarUid and getVersion look up package info under this fixed name.
		return "com.ellaza.android.mapbarmap";
	}

	/**
	 * Returns 0 when the package lookup throws NameNotFoundException; the stack trace is printed
	 * and the error goes no further.
	 */
	public int getMapBarUid() {
		int uid = 0;
		PackageManager pm = getPackageManager();
		try {
			int mapbarUid = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_ACTIVITIES).applicationInfo.uid;
			uid = mapbarUid;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return uid;
	}

	// 获取最后一次保存的中心位置点（主要是安静之旅界面使用）
	public synchronized Point getLastCenterPoi(Context context) {
		if (null == lastCenterPoi) {
			int lat = InitPreferenceUtil.readSharedInt32(context,
					"center_position_lat", 0);
			int lon = InitPreferenceUtil.readSharedInt32(context,
					"center_position_lon", 0);
			lastCenterPoi = new Point(lon, lat);
		}
		return lastCenterPoi;

	}

	/**
	 * 滞后一步的poi生成策略.<br/>
	 * 此方法会将posPoi更新为最近一次地图的中心点。但如果仍在定位中，此方法不会修改posPoi，在判断自己就在地图中心时就非常有用.
	 * 
	 * @return posPoi
	 */
	public synchronized POIObject getMyPosPoi() {
		if (!isLocated()) {
			POIObject tmpPoi = getCenterPoi();
			if (!posPoi.equals(tmpPoi)) {
				posPoi.createPOI(tmpPoi);
			}
		}
		if (Log.isLoggable(LogTag.LOCATION, Log.VERBOSE)) {
			Log.ds(LogTag.LOCATION, " -->> ,posPoi=" + posPoi);
		}
		return posPoi;
	}

	/**
	 * The navigation controller must be reachable because lastOrigPoi is fetched first. If the
	 * position POI, possibly just refreshed from the center, is not available, the last origin
	 * point is converted instead. If that is null, the unavailable POI is returned.
	 */
	public synchronized POIObject getMyPosPoiOrLastOrigPoint() {
		MPoiObject lastOrigPoi = NaviManager.getNaviManager()
				.getNaviController().getLastOrigPoint();
		if (Log.isLoggable(LogTag.LOCATION, Log.VERBOSE)) {
			Log.ds(LogTag.LOCATION, " -->> ,lastOrigPoint=" + lastOrigPoi);
		}
		POIObject ret = getMyPosPoi();
		if (!ret.isAvailable()) {
			if (lastOrigPoi != null) {
				ret = POIObject.valueOf(lastOrigPoi);
			}
		}
		return ret;
	}

	/**
	 * 2方面的功能 1.用户的定位 2.地图的滑动中心位置
	 * 
	 * @param poi
	 */
	public synchronized void setMyPosPoi(POIObject poi) {
		if (Log.isLoggable(LogTag.LOCATION, Log.VERBOSE)) {
			Log.ds(LogTag.LOCATION, " -->> ,poi=" + poi);
		}
		this.posPoi = poi;
	}

	/**
	 * 返回中心POI
	 * 
	 * @return poi
	 */
	public POIObject getCenterPoi() {
		if (Log.isLoggable(LogTag.LOCATION, Log.VERBOSE)) {
			Log.ds(LogTag.LOCATION, " -->> ,centerPoi=" + centerPoi);
		}
		return centerPoi;
	}

	/**
	 * 尽量使用cloneCenterPoi,防止对象的指针地址终端 使用克隆poi的方式
	 * @param centerPoi
	 */
	@Deprecated
	private void setCenterPoi(POIObject centerPoi) {
		if (Log.isLoggable(LogTag.LOCATION, Log.VERBOSE)) {
			Log.ds(LogTag.LOCATION, " -->> ,centerPoi=" + centerPoi);
		}
		this.centerPoi = centerPoi;
	}

	/**
	 * 克隆自我，当需要判断myPos点不可用而需要使用centerPoi的时候
	 */
	public void cloneCenterPoiSelf(POIObject centerPoi) {
		if (Log.isLoggable(LogTag.LOCATION, Log.VERBOSE)) {
			Log.ds(LogTag.LOCATION, " -->> ,centerPoi=" + centerPoi);
		}
		this.centerPoi = centerPoi;
	}

	/**
	 * 克隆自我位置到中心位置POIObject
	 */
	public void cloneMyPos2CenterPoi() {
		// Copies posPoi's values into the existing centerPoi, following the source-then-target
		// order that cloneCenterPoi's Javadoc describes.
		POIObject.clonePOI(this.posPoi, this.centerPoi);
		if (Log.isLoggable(LogTag.LOCATION, Log.VERBOSE)) {
			Log.ds(LogTag.LOCATION, " -->> ,centerPoi=" + centerPoi);
		}

	}

	/**
	 * 克隆指定POI到中心位置POIObject
	 * 
	 * @param poi
	 */
	public void cloneCenterPoi(POIObject poi) {
		POIObject.clonePOI(poi, this.centerPoi);
		if (Log.isLoggable(LogTag.LOCATION, Log.VERBOSE)) {
			Log.ds(LogTag.LOCATION, " -->> ,centerPoi=" + centerPoi);
		}

	}

	public POIObject getBubblePoi() {
		return bubblePoi;
	}

	public void setBubblePoi(POIObject bubblePoi) {
		this.bubblePoi = bubblePoi;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public float getScreenScale() {
		return screenScale;
	}

	public void setScreenScale(float screenScale) {
		this.screenScale = screenScale;
	}

	public float getLocAccuracy() {
		return locAccuracy;
	}

	public void setLocAccuracy(float locAccuracy) {
		this.locAccuracy = locAccuracy;
	}

	public String getLocStyle() {
		return locStyle;
	}

	public void setLocStyle(String locStyle) {
		this.locStyle = locStyle;
	}

	/**
	 * Starts false, so getMyPosPoi mirrors the map center until setLocated(true) is called.
	 */
	private boolean located;

	public boolean isLocated() {
		return this.located;
	}

	public void setLocated(boolean bo) {
		if (Log.isLoggable(LogTag.LOCATION, Log.VERBOSE)) {
			Log.ds(LogTag.LOCATION, " -->> 设置定位成功" + bo);
		}
		this.located = bo;

	}

	public SensorManager getSensorMgr() {
		return sensorMgr;
	}

	public Sensor getSensor() {
		return sensor;
	}

	public Boolean getSpeedCamera() {
		return speedCamera;
	}

	public void setSpeedCamera(Boolean speedCamera) {
		this.speedCamera = speedCamera;
	}

	/**
	 * Defaults to 3, which setMapNightMode treats as automatic.
	 */
	public Integer getNightMode(Context context) {
		return InitPreferenceUtil.readSharedInt32(context,
				OptionConfigShareUtil.NIGHT_MODE, 3);
	}

	public void setNightMode(Context context, Integer mode) {
		InitPreferenceUtil.saveSharedInt32(context,
				OptionConfigShareUtil.NIGHT_MODE, mode);
	}

	public Boolean getCameraBroadcast(Context context) {
		return InitPreferenceUtil
				.readSharedBoolean(context, "camerabroadcast_setting", true);
	}

	/**
	 * Acts at most once a minute and only when the stored mode is 3; beforeTime moves only when it
	 * acts. Example: calls at 0 s, 30 s and 61 s, with the first past the gap check, give work at
	 * 0 s and 61 s. Math.abs also lets a clock jump backwards of over a minute through.
	 */
	public void setMapAutoMode(Context mContext) {
		long afterTime = System.currentTimeMillis();
		if (Math.abs(afterTime - beforeTime) > 1 * 60000) {
			if (getNightMode(mContext).intValue() == 3) {
				if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
					Log.d(LogTag.TEMP, " -->> 昼夜模式定时检测");
				}
				beforeTime = afterTime;
				setMapNightMode(mContext, 3);
			}
		}

	}

	// 3:自动, 2:夜间, 其他:白天
	public void setMapNightMode(Context context,
			Integer nightMode) {
		if (nightMode.intValue() == 3) {
			DayNightChangeHelper.getInstance().setNightModel();
		} else {
			DayNightChangeHelper.getInstance().finish();
			setNightMode(nightMode.intValue() == 2);
		}

	}

	/**
	 * Each controller is switched only when its current state differs, so repeated calls make no
	 * redundant toggles. It needs FrameHelper's controllers to exist.
	 */
	public void setNightMode(boolean isNight) {
		if (isNight) {
			if (!FrameHelper.getMapController().isNightMode()) {
				FrameHelper.getMapController().enableNightMode(true);
			}
			if (!FrameHelper.getNaviController().isRouteNightMode()) {
				FrameHelper.getNaviController().enableRouteNightMode(true);
			}
		} else {
			if (FrameHelper.getMapController().isNightMode()) {
				FrameHelper.getMapController().enableNightMode(false);
			}
			if (FrameHelper.getNaviController().isRouteNightMode()) {
				FrameHelper.getNaviController().enableRouteNightMode(false);
			}
		}

	}

	/**
	 * 获取地图显示模式.
	 * 
	 * @param context
	 * @return 显示模式，默认4
	 */
	public Integer getDisplayMode(Context context) {
		return InitPreferenceUtil.readSharedInt32(context,
				OptionConfigShareUtil.DISPLAY_MODE, 4);
	}

	public void setDisplayMode(Context context, Integer mode) {
		InitPreferenceUtil.saveSharedInt32(context,
				OptionConfigShareUtil.DISPLAY_MODE, mode);
	}

	/**
	 * 获取新的地图显示模式.
	 * 
	 * @param context
	 * @return 显示模式，默认4
	 */
	public Integer getNewDisplayMode(Context context) {
		return InitPreferenceUtil.readSharedInt32(context,
				OptionConfigShareUtil.DISPLAY_MODE_NEW, 4);
	}

	public void setNewDisplayMode(Context context, Integer mode) {
		InitPreferenceUtil.saveSharedInt32(context,
				OptionConfigShareUtil.DISPLAY_MODE_NEW, mode);
	}

	public Boolean getInterEnlarge() {
		return interEnlarge;
	}

	public void setInterEnlarge(Boolean interEnlarge) {
		this.interEnlarge = interEnlarge;
	}

	public boolean isTrackMode() {
		return isTrackMode;
	}

	public void setTrackMode(boolean isTrackMode) {
		if (Log.isLoggable(LogTag.LOCATION, Log.VERBOSE)) {
			Log.d(LogTag.LOCATION, " -->> 跟踪模式已" + (isTrackMode ? "开启" : "关闭"));
		}
		// Compared before assignment so listeners are told only about a real change;
		// setTrackMode(true) from the default state fires nothing.
		boolean needRefresh = this.isTrackMode != isTrackMode;
		this.isTrackMode = isTrackMode;
		if (needRefresh) {
			onTrackListeners.conveyEvent();
		}

	}

	/**
	 * conveyEvent passes no value, so listeners read the new state through isTrackMode.
	 */
	private WeakSuccinctListeners onTrackListeners = new WeakSuccinctListeners();

	public void addOnTrackListener(Listener.SuccinctListener l) {
		onTrackListeners.add(l);

	}

	/**
	 * 初始化电子眼、智能缩放、方向传感器和跟踪模式
	 * 
	 * @param con
	 */
	public void initSysSeting(Context con) {

		// 电子眼设置开关
		speedCamera = isTure(OptionConfigShareUtil.readConfigShare(con,
				OptionConfigShareUtil.SPEED_CAMERA_SWITCH));
		// 智能缩放开关
		interEnlarge = isTure(OptionConfigShareUtil.readConfigShare(con,
				OptionConfigShareUtil.INTER_ENLARGE_SWITCH));
		setInterEnlarge(interEnlarge);
		setSpeedCamera(speedCamera);

		// 方向传感器
		sensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
		if (sensorMgr != null) {
			sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		}
		setTrackMode(true);

	}

	Boolean isTure(String str) {

		// Calling equals on the literal means a null str yields false without throwing.
		return "true".equals(str) ? true : false;

	}

	/**
	 * 获得当前版本号
	 */
	public int getVersion() {
		String packName = this.getPackageName();
		int versionCode = 0;
		PackageManager pm = getPackageManager();
		try {
			versionCode = pm.getPackageInfo(packName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public String getIMEI() {
		return AndroidUtil.getIdentifyId();
	}

	private String mIMSI;

	/**
	 * 获取IMSI，取不到时为空串，结果会缓存
	 */
	public String getIMSI() {
		if (mIMSI != null) {
			return mIMSI;
		}

		TelephonyManager tlManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		mIMSI = tlManager.getSubscriberId();
		if (mIMSI == null) {
			mIMSI = "";
		}
		return mIMSI;
	}

	@Override
	public synchronized void destroy() {
		if (sensorMgr != null) {
			sensorMgr = null;
		}
		if (sensor != null) {
			sensor = null;
		}
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
		// Listeners are told on every call, even when the same or a null location is set.
		onLocationListeners.conveyEvent();
	}

	private WeakSuccinctListeners onLocationListeners = new WeakSuccinctListeners();

	public void addOnLocationListener(Listener.SuccinctListener l) {
		onLocationListeners.add(l);
	}

	/**
	 * 获取是否开启动态路况
	 */
	public Boolean getOpenTrafficBlock() {
		return openTrafficBlock;
	}

	public void setOpenTrafficBlock(Boolean openTrafficBlock) {
		this.openTrafficBlock = openTrafficBlock;
	}

	/**
	 * @return the channel
	 */
	public String getChannel() {
		// MapNaviAnalysis.init runs on every call. The returned field changes only through
		// setChannel.
		MapNaviAnalysis.init(this);
		return channel;
	}

	/**
	 * @param channel
	 *            the channel to set
	 */
	public void setChannel(String channel) {
		this.channel = channel;
	}

	public Boolean getbNewIntegralWallChannelState() {
		return bNewIntegralWallChannelState;
	}

	public void setbNewIntegralWallChannelState(
			Boolean bNewIntegralWallChannelState) {
		this.bNewIntegralWallChannelState = bNewIntegralWallChannelState;
	}

	public Boolean getbIntegralWallChannelState() {
		return bIntegralWallChannelState;
	}

	public void setbIntegralWallChannelState(Boolean bIntegralWallChannelState) {
		this.bIntegralWallChannelState = bIntegralWallChannelState;
	}

	public Boolean getbIntegralWallState() {
		return bIntegralWallState;
	}

	public void setbIntegralWallState(Boolean bIntegralWallState) {
		this.bIntegralWallState = bIntegralWallState;
	}

	/**
	 * 获取待自动下载地图数据列表
	 */
	public List<BaseDataPackage> getNAutoDownList() {
		return nautoDownList;
	}

	/**
	 * Defaults to 0 when unset.
	 */
	public Integer getCarLogoMode(Context context) {
		return InitPreferenceUtil.readSharedInt32(context,
				UserSettingViewEvent.CAR_LOGO, 0);
	}

	public void setCarLogo(Context context, Integer mode) {
		InitPreferenceUtil.saveSharedInt32(context,
				UserSettingViewEvent.CAR_LOGO, mode);
	}

	public void setShowMyPoi(boolean bo) {
		showMyPoi = bo;

	}

	/**
	 * Reads "checkbox_mypoi" once, defaulting to true. After setShowMyPoi or the first read, the
	 * preference is no longer consulted.
	 */
	public boolean isShowMyPoi() {
		if (showMyPoi == null) {
			showMyPoi = InitPreferenceUtil.readSharedBoolean(this,
					"checkbox_mypoi", true);
		}
		return showMyPoi;
	}

	public boolean isbNaviInited() {
		return bNaviInited;
	}

	public void setbNaviInited(boolean b) {
		this.bNaviInited = b;
	}

	/**
	 * 移出列表
	 * 
	 * @param item
	 */
	public void removeNAutoDownList(BaseDataPackage[] item) {
		for (int i = 0; i < item.length; i++) {
			if (nautoDownList.contains(item[i])) {
				nautoDownList.remove(item[i]);
			}
		}
	}

	/**
	 * 加入列表
	 * 
	 * @param item
	 */
	public void addNAutoDownList(BaseDataPackage[] item) {
		for (int i = 0; i < item.length; i++) {
			if (!nautoDownList.contains(item[i])) {
				nautoDownList.add(item[i]);
			}
		}
	}

	/**
	 * Same key as the Integer overload. A call with an int argument binds here, and a call with an
	 * Integer binds there.
	 */
	public void setNewDisplayMode(Context context, int mapMode) {
		InitPreferenceUtil.saveSharedInt32(context,
				OptionConfigShareUtil.DISPLAY_MODE_NEW, mapMode);
	}

	public boolean isbACActivityEnable() {
		return bACActivityTip;
	}

	public void setbACActivityEnable(boolean b) {
		bACActivityTip = b;
	}

	/**
	 * True only when the data type is 2.
	 */
	public boolean isChinaDataAct() {
		return bDataType == 2;
	}

	public int getDataType() {
		return bDataType;
	}

	public void setDataType(int type) {
		this.bDataType = type;
	}

	public boolean isbACActivityWeb() {
		return bACActivityWeb;
	}

	public void setbACActivityWeb(boolean activity) {
		bACActivityWeb = activity;
	}

	public boolean isbShowArTip() {
		return bShowArTip;
	}

	public void setbShowArTip(boolean b) {
		bShowArTip = b;
	}

	public boolean isTipShow() {
		return bTipShow;
	}

	public void setBTipShow(boolean b) {
		bTipShow = b;
	}

	public Boolean getbWQAdVisible() {
		return bWQAdVisible;
	}

	public void setbWQAdVisible(Boolean b) {
		bWQAdVisible = b;
	}

	public boolean isMapbarAd() {
		return bMapbarAd;
	}

	public void setMapbarAd(boolean b) {
		bMapbarAd = b;
	}

	public static String msearchkey;

	public static boolean mapPOITitleRightButton = true;

	/**
	 * The same buffer is handed to every caller to append to, and StringBuffer synchronizes each
	 * of its methods.
	 */
	private StringBuffer sb = new StringBuffer();

	public StringBuffer getLogMsg() {
		return sb;
	}

	/**
	 * Leaves any existing factory in place, since a LayoutInflater accepts setFactory only once.
	 * The factory builds MyTextView only for the tag "TextView" and returns null for other names,
	 * so the inflater creates those views itself.
	 */
	public static void getMyView(LayoutInflater inflater) {
		if (inflater.getFactory() == null) {
			inflater.setFactory(new LayoutInflater.Factory() {

				@Override
				public View onCreateView(String name, Context context,
						AttributeSet attrs) {
					View view = null;
					if (name.equals("TextView")) {
						view = new MyTextView(context, attrs);
					}

					return view;
				}
			});
		}
	}

}
