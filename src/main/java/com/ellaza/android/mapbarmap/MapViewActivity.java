package com.ellaza.android.mapbarmap;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.baidu.android.pushservice.PushManager;
import com.ellaza.android.base.TestHelper;
import com.ellaza.android.framework.ActionControlDispatcher;
import com.ellaza.android.framework.navi.OBDEventCenter;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.ad.action.AdAction;
import com.ellaza.android.mapbarmap.ad.view.ActivityConfigurationContent;
import com.ellaza.android.mapbarmap.checkviolation.action.CVAction;
import com.ellaza.android.mapbarmap.checkviolation.module.CVBindUserListener;
import com.ellaza.android.mapbarmap.checkviolation.module.CVTools;
import com.ellaza.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.android.mapbarmap.datastore.module.DataNotificationManager;
import com.ellaza.android.mapbarmap.datastore.module.OnDataStateChangedListener;
import com.ellaza.android.mapbarmap.datastore.module.enumDataManagerState;
import com.ellaza.android.mapbarmap.integral.IntegralListener;
import com.ellaza.android.mapbarmap.integral.MileageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.map.TempCellLocationHelper;
import com.ellaza.android.mapbarmap.map.action.MapAction;
import com.ellaza.android.mapbarmap.map.view.act.WQADController;
import com.ellaza.android.mapbarmap.map.view.act.WQADWebView;
import com.ellaza.android.mapbarmap.map.view.act.WQADWebViewController;
import com.ellaza.android.mapbarmap.push.MapbarPushManager;
import com.ellaza.android.mapbarmap.push.PushTagListener;
import com.ellaza.android.mapbarmap.user.model.UserEventCenter;
import com.ellaza.android.mapbarmap.user.synchro.AutoSynchroListener;
import com.ellaza.android.mapbarmap.user.synchro.CommonSynchroCenterObserver;
import com.ellaza.android.mapbarmap.user.synchro.LogoutRequestListener;
import com.ellaza.android.mapbarmap.user.synchro.SynchroCenter;
import com.ellaza.android.mapbarmap.user.synchro.UserDataListener;
import com.ellaza.android.mapbarmap.util.AndroidMACTask;
import com.ellaza.android.mapbarmap.util.AndroidUtil;
import com.ellaza.android.mapbarmap.util.Config;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.android.mapbarmap.util.OptionConfigShareUtil;
import com.ellaza.android.util.SystemHelper;
import com.ellaza.android.mapbarmap.util.URLConfigs;
import com.ellaza.android.mapbarmap.util.Utils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.sdcard.SdcardExtendUtil;
import com.ellaza.android.mapbarmap.util.sdcard.SdcardUtil;
import com.ellaza.android.search.SearchManager;
import com.ellaza.android.search.offline.MPoiSearcher;
import com.ellaza.map.Annotation;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NativeEnvParams;
import com.ellaza.poiquery.PoiQuery;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 地图界面Activity
 * */

public class MapViewActivity extends MapBaseActivity {	// 全局变量,用来判断地图是否初始化完成

	public static boolean isMapInitialized = false;
	public static boolean isEntry2 = false;

	/*--是否为直接数据模块入口--*/
	private static boolean mIsDirectModule = false; // 直接模块入口,非直接模块入口
	public static void setIsDirectModule(boolean isDirectModule) {
		mIsDirectModule = isDirectModule;
	}
	/*--判断是否为直接数据模块入口--*/
	public static boolean isDirectModule() {
		return mIsDirectModule;
	}
	/*--地图界面的视图类型，0为默认--*/
	private static int mViewType = 0;
	public static int getViewType() {
		return mViewType;
	}
	public static void setViewType(int viewType) {
		mViewType = viewType;
	}
	// OBD事件监听
	private Listener.GenericListener<OBDEventCenter.OBDEventInfo> MyOBDListener = new Listener.GenericListener<OBDEventCenter.OBDEventInfo>() {

		@Override
		public void onEvent(OBDEventCenter.OBDEventInfo eventInfo) {
			if (Log.isLoggable(LogTag.OBD, Log.VERBOSE)) {
				Log.d(LogTag.OBD, " -->>OBD -> onEvent");
			}
			// Connect and disconnect send the same event to the navi view. The event itself
			// carries no connection state.
			OBDEventCenter.OBDEvent event = eventInfo.getEvent();
            switch (event) {
            case CONNECTED_OBD_DEVICE:
            	if (Log.isLoggable(LogTag.OBD, Log.VERBOSE)) {
    				Log.d(LogTag.OBD, " -->>OBD -> CONNECTED_OBD_DEVICE");
    			}
            	//连接状态通知MapNaviView
            	NaviManager.getNaviManager().sendNaviViewEvents(1362182055);
            	
            	break;
            case DISCONNECTED_OBD_DEVICE:
            	if (Log.isLoggable(LogTag.OBD, Log.VERBOSE)) {
    				Log.d(LogTag.OBD, " -->>OBD -> DISCONNECTED_OBD_DEVICE");
    			}
            	NaviManager.getNaviManager().sendNaviViewEvents(1362182055);
            	break;
            default:
            	break;
            }

		}
	};

	/**
	 * Created as a field, so it is bound to the main thread's looper. Everything in handleMessage
	 * therefore runs on the UI thread, after the splash ad has been drawn.
	 */
	Handler startHandler = new Handler() { // 启动初始化
		@Override
		public void handleMessage(Message msg) {
			MobclickAgent.updateOnlineConfig(MapViewActivity.this); //更新友盟获取在线参数
			SynchroCenter sc = SynchroCenter.getInstance();
			sc.registerObservable(new CommonSynchroCenterObserver());
			UserEventCenter.addListener(new UserDataListener());
			UserEventCenter.addListener(new AutoSynchroListener());
			UserEventCenter.addListener(new LogoutRequestListener());
			UserEventCenter.addListener(new IntegralListener());
			UserEventCenter.addListener(new PushTagListener());
			UserEventCenter.addListener(new CVBindUserListener());
			// app is first assigned here. Methods that run before this message arrives, such as
			// onDestroy, must allow it to be null.
			app = (NaviApplication) getApplicationContext();
			app.setDisplayMode(MapViewActivity.this, app.getNewDisplayMode(MapViewActivity.this));
			if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
				Log.d(LogTag.TEMP, " -->>统计初始化 ");
			}
			TempCellLocationHelper.getInstance().registerTempCellLocationListener();
			MapNaviAnalysis.init(MapViewActivity.this);
		
			//每次打开界面都需要初始化的资源
			initNeedResource(MapViewActivity.this);
			// Startup always passes a null bundle. The saved state from onCreate is never
			// forwarded on this path.
			create(null);			
			super.handleMessage(msg);
		}

	};

	NaviApplication app = null;

	private Handler tempHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// 0 hides the splash area, 1 runs create with a saved bundle, 2 updates my POIs, and 3
			// initializes push. Any other value is ignored.
			switch (msg.what) {
			case 0:
				findViewById(R.id.temp_area).setVisibility(View.GONE);
				super.handleMessage(msg);
				break;
			case 1:
				Bundle saveBundle = (Bundle) msg.obj;
				create(saveBundle);
				break;
			case 2:

				NaviManager.getNaviManager().updateMyPois();// 更新我的POI
				break;
			case 3:

				MapbarPushManager.getInstance().init(MapViewActivity.this);

				break;
			default:
				break;
			}
		}
	};

	Handler mapInitSuccessHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			NaviManager.getNaviManager().sendNaviViewEvents(50);
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
			Log.d(LogTag.TEMP, " -->>网络初始化 ");
		}
		NetInfoUtil.initInstance(this);
		// 每次启动应用都要检测是否有其他正在执行的任务
		checkAppRunning();
		if (isFinishing()) {
			return;
		}
		setContentView(R.layout.map_splash);
		// 启动计时
		startTimer();
		OBDEventCenter.getInstance().add(MyOBDListener);

	}

	/** 启动计时,开屏广告绘制后继续初始化 */
	private void startTimer() {
		// Polls every 100 ms, starting 300 ms after launch, until the splash ad reports it has
		// been drawn. Initialization waits for the ad, and if isDraw never turns true, the timer
		// keeps firing and startup never continues.
		final Timer timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				// This block runs on the Timer's background thread. Only the work below runs
				// there; the rest of startup goes to the main thread through startHandler.
				if (WQADWebView.isDraw) {

					if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {

						Log.d(LogTag.TEMP, " -->>SDcard初始化 ");
					}
					Utils.init(MapViewActivity.this);
					SdcardUtil.initInstance(MapViewActivity.this);

					MileageManager.getInstance().setContext(MapViewActivity.this); 

					startHandler.sendEmptyMessage(0);
					// Cancelling inside the task stops further runs, so startHandler receives
					// exactly one message per timer.
					timer.cancel();
				}
			}
		}, 300, 100);
	}

	/**
	 * 判断当前是否有任务栈位正在运行
	 * */
	private void checkAppRunning() {
		// The check only runs when a previous start already set the flag. The first launch in a
		// process just sets it.
		if (Configs.isRunning) {
			final String p = getPackageName();
			final ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			// Looks at up to 10 tasks. The first one whose top activity belongs to this package is
			// brought forward, and this instance finishes.
			List<ActivityManager.RunningTaskInfo> taskList = mActivityManager.getRunningTasks(10);
			if (taskList != null) {
				for (int i = 0; taskList != null && i < taskList.size(); i++) {
					ActivityManager.RunningTaskInfo task = taskList.get(i);
					String appName = task.topActivity.getClassName();
					if (appName.startsWith(p)) {
						Intent mainIntent = new Intent();
						ComponentName component = task.topActivity;
						mainIntent.setComponent(component);
						startActivity(mainIntent);
						finish();
						return;
					}
				}
			}
		}
		Configs.isRunning = true;
	}

	/** 每次打开界面都需要初始化的资源 */
	private void initNeedResource(final Context context){
		
		// The cast requires the context to be an Activity. Here it is always this activity.
		setIsDirectModule( DataNotificationManager.isDirectDataModule(((Activity) context).getIntent()) );
		FrameHelper.setAppContext(this.getApplicationContext());
		
		
		if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {

			Log.d(LogTag.TEMP, " -->> 帷千初始化");
		}
		// This must run after setContentView(map_splash), because it looks up R.id.adView in that
		// layout.
		boolean b = initWQAdView(); // 插入广告view
		app.setbWQAdVisible(b);

		if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
			Log.d(LogTag.TEMP, " -->>引擎初始化 ");
		}
		initEngine();
		if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
			Log.d(LogTag.TEMP, " -->>Mac初始化 ");
		}
		boolean result = AndroidUtil.initMACInMainThread();
		AndroidMACTask.checkDeviceMac(result, context);
		
	}
	
	/** 引擎初始化 */
	private void initEngine() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		String appPath = SdcardExtendUtil.getSdcardMapbarPath();
		if (Log.isLoggable(LogTag.SDCARD, Log.VERBOSE)) {
			Log.d(LogTag.SDCARD, " 用户选择sD卡" + appPath);
		}
		String appName = "mapbar_trinity";
		int dpi = dm.densityDpi;
		int packetLoc = 0;
		String key = "";
		// The license file is only checked for the log line below. Whether it exists does not
		// change the engine parameters.
		File file = new File(appPath, "license.dat");
		android.util.Log.i("NaviEngine", "key=" + key + "," + appPath + "file exist=" + file.exists());
		NativeEnvParams envParams = new NativeEnvParams(appPath, appName, dpi, packetLoc, key, null);
		NativeEnv.init(this.getApplicationContext(), envParams);
		android.util.Log.i("NaviEngine", "初始化引擎对象");

		TestHelper.getInstance().init(); // 测试URL配置信息

		/*--检索路径初始化--*/
		MPoiSearcher.initSearchPath(SdcardExtendUtil.getSdcardMapbarPath(), this, //
				"mapbar_trinity", key, getWindowManager().getDefaultDisplay(), true, 10, 200);
		String replaceURL;
		replaceURL = TestHelper.getInstance().getReplaceURL(TestHelper.URL_TYPE.QUERY);
		// Host URLs are overridden only when TestHelper supplies a non-empty replacement. Index 1
		// is used for QUERY and 2 for NEARBY.
		if(!StringUtil.isNull(replaceURL)) {
			PoiQuery.getInstance().setHostUrl(1, replaceURL);
		}
		replaceURL = TestHelper.getInstance().getReplaceURL(TestHelper.URL_TYPE.NEARBY);
		if(!StringUtil.isNull(replaceURL)) {
			PoiQuery.getInstance().setHostUrl(2, replaceURL);
		}
	}

	private void create(Bundle savedInstanceState) {
		SearchManager.OFFLINE = true;
		Resources res = getResources();
		// Resets resources to a default Configuration, for example font scale 1, whatever the
		// system settings are.
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		
		if(Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
			Log.d(LogTag.TEMP, " -->>框架初始化 ");
		}
		ModuleRegisCenter.regisModule(MapViewActivity.this); //模块注册
		// Cleared before the listener is added. Any later state change from DataManager, of any
		// kind, sets it back to true.
		NaviStateInit.isSuccess = false;
		DataManager.addOnDataManagerStateListener(new OnDataStateChangedListener() {
			
			@Override
			public void onStateChanged(enumDataManagerState state) {
				NaviStateInit.isSuccess = true;
			}
			
			@Override
			public void onRefreshChanged() {
				
			}
		});	
		ViewPara actPara = new ViewPara();
		actPara.setActionType(1000);
		// The first screen is MapAction with action type 1000.
		ActionControlDispatcher.getInstance().launchFirstAction(MapAction.class, actPara);
		if(Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
			Log.d(LogTag.TEMP, " -->>杂项初始化:系统参数,常量,快捷方式 ");
		}
		
		initScreenSize();		
		app.initSysSeting(MapViewActivity.this);
		// 音量控制键音频流控制
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		SystemHelper.acquireWakeLock(this);
		SystemHelper.addLauncherShortcut(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Only Config is refreshed here. The sizes stored in app keep the values set by
		// initScreenSize.
		Config.screenHigth = getWindowManager().getDefaultDisplay().getHeight();
		Config.screenWidth = getWindowManager().getDefaultDisplay().getWidth();

	}

	/**
	 * The flag is set first, whatever the argument b is.
	 */
	public void onInitialized(boolean b) {
		isMapInitialized = true;
		// 设置首选日夜模式
		Integer mapnightMode = app.getNightMode(this);
		// A failure here is only printed, so the messages below are still posted.
		try {
			app.setMapNightMode(this, mapnightMode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Posted in this order to the same handler: hide the splash area (0), update my POIs (2),
		// then init push (3).
		tempHandler.sendEmptyMessage(0);
		mapInitSuccessHandler.sendEmptyMessage(0);
		tempHandler.sendEmptyMessage(2);
		tempHandler.sendEmptyMessage(3);
	}

	public void onAnnotationClicked(Annotation annot, int area) {
		if (NaviManager.getNaviManager().getBubbleOverlay() != null) {
			NaviManager.getNaviManager().getBubbleOverlay().onAnnotationClicked(annot, area);

		}

	}

	public void onPoiSelected(String name, int x, int y) {
		if (NaviManager.getNaviManager().getBubbleOverlay() != null) {
			NaviManager.getNaviManager().getBubbleOverlay().onPoiSelected(name, x, y);
		}
	}
	
	/** 设置屏幕尺寸 */
	private void initScreenSize(){		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		app.setScreenHeight(getWindowManager().getDefaultDisplay().getHeight());
		app.setScreenWidth(getWindowManager().getDefaultDisplay().getWidth());
		
		Config.screenHigth = getWindowManager().getDefaultDisplay().getHeight();
		Config.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		
		// 屏幕密度
		float scale = getResources().getDisplayMetrics().density;
		app.setScreenScale(scale);
	}


	@Override
	public void onBackPressed() {
		// Back presses are ignored until setPassFlag has been called.
		if(isPass){
			super.onBackPressed();
		}
	}
	private boolean isPass=false;
	long sensorTimer = 0L;
	public void setPassFlag(){
		isPass=true;
	}
	
	@Override
	public void onDestroy() {
		// app is still null if the activity is destroyed before startHandler has run.
		if(app != null) {
			app.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onStart() {

		super.onStart();
		PushManager.activityStarted(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		onResumeMethod();
	}

	private void onPauseMethod(){
		MapNaviAnalysis.onPause(this);
		// Called from both onPause and onResume.
		TempCellLocationHelper.getInstance().startOrApplyModeWithDelay();
		if(NaviManager.getNaviManager().getNaviMapView() != null) {
			NaviManager.getNaviManager().getNaviMapView().onPause();
		}
		
		// Hides the soft keyboard when pausing, if a view still has focus.
		InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (im != null && im.isActive()) {
			if (getCurrentFocus() != null) {
				im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
		}
	}
	
	public void onResumeMethod(){
		MapNaviAnalysis.onResume(this);
		TempCellLocationHelper.getInstance().startOrApplyModeWithDelay();
		if(NaviManager.getNaviManager().getNaviMapView() != null) {
			NaviManager.getNaviManager().getNaviMapView().onResume();
		}
		new FeedbackAgent(this).sync();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		onPauseMethod();
		
	}

	@Override
	public void onStop() {

		super.onStop();
		PushManager.activityStoped(this);
	}
	
	
	/**
	 * 当TopActivity为MapViewActivity时,重新调用到该方法,按Intent中的page打开对应页面
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Shows the push view whenever one is pending, whichever page the intent asks for.
		if (Configs.isPush && Configs.mapViewEvent != null) {
			Configs.mapViewEvent.showPushView();
		}
		String sPage = intent.getStringExtra("page");
		String sCarKey = intent.getStringExtra("carkey");
		if(sPage != null){
			if (sPage.equalsIgnoreCase("ViolationQuery") && FrameHelper.getNaviController() != null &&
					NaviManager.getNaviManager().getMapViewEvent() != null) {
				int iSize = NaviManager.getNaviManager().getMapViewEvent().getHistorySize();
				int iOperation = FrameHelper.getNaviController().getMapOperationType();
				// Opens violation query only when the view history is empty, the map operation
				// type is 1, and the car key matches a known car.
				if(iSize == 0 && iOperation == 1 && sCarKey != null && CVTools.getInstance().getCar(sCarKey)!=null){
					ViewPara vp = new ViewPara();
					vp.setActionType(32770);
					vp.obj = CVTools.getInstance().getCar(sCarKey);
					NaviManager.getNaviManager().getMapViewEvent().sendActionAndPushHistory(vp, CVAction.class);
				}
			}else if (sPage.equalsIgnoreCase("MessageBox") && FrameHelper.getNaviController() != null &&
					NaviManager.getNaviManager().getMapViewEvent() != null) {
				int iSize = NaviManager.getNaviManager().getMapViewEvent().getHistorySize();
				int iOperation = FrameHelper.getNaviController().getMapOperationType();
				// The message box opens only when the view history is empty. The "new message"
				// flag is cleared before the page is shown.
				if(iSize == 0){
					InitPreferenceUtil.saveSharedBoolean(getApplicationContext(), OptionConfigShareUtil.MESSAGE_NEW, false);
				    ViewPara ap = new ViewPara();
					ActivityConfigurationContent configurationContent = new ActivityConfigurationContent();
					configurationContent.setActivityTitle("消息盒子");
					configurationContent.setPageUrl(URLConfigs.MESSAGE_URL);
					configurationContent.setMapAdCheckBoxShow(false);
					ap.actionType = 7;
					ap.setObj(configurationContent);
					NaviManager.getNaviManager().getMapViewEvent().sendActionAndPushHistory(ap, AdAction.class);
				}
				
			}
			
		}
	}

	/** 添加广告view */
	private boolean initWQAdView() {
		WQADWebView adView = (WQADWebView) findViewById(R.id.adView);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width, height;
		// Screens at 240 dpi or lower request a 480x680 ad, and denser screens request 720x1270.
		if (dm.densityDpi <= 240) {

			width = 480;
			height = 680;
		} else {

			width = 720;
			height = 1270;
		}
		WQADWebViewController wqadWebViewController = new WQADWebViewController(

		WQADController.WQADType.SPLASH_SCREENS,

		WQADController.WQADAction.SHOW_OR_PREPARE,

		width, height, adView);

		wqadWebViewController.work();

		wqadWebViewController.uploadAnalysis();

		// The result is stored through app.setbWQAdVisible, so callers can tell whether the splash
		// ad was shown.
		return wqadWebViewController.isShowed();

	}
}
