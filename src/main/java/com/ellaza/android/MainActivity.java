/*
 * Hosts the app's single window and builds a root frame whose children stack, bottom to top, as
 * placeholder, interlayer, page container, popup container, and optional startup splash and logo.
 * On the first resume it registers a network receiver and queues a fixed chain of startup tasks in
 * TaskManager, with the first flag keeping both to one run. Lifecycle callbacks keep the app's
 * foreground state, the main map view, overlays, scene watching and voice volume in step with
 * visibility. Launch and new intents go to handlers for external start, WeChat locations,
 * send-to-car POIs, APK updates, USB accessories and a route action. The constructor allows one
 * instance per process, and onDestroy ends the process.
 */
package com.ellaza.android;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ellaza.android.bean.wechat.WechatReceiveBean;
import com.ellaza.android.controller.IllegalInfoController;
import com.ellaza.android.controller.LocationController;
import com.ellaza.android.controller.OutBeginController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.PhotoController;
import com.ellaza.android.controller.SceneController;
import com.ellaza.android.controller.Send2CarAndLastMileController;
import com.ellaza.android.controller.WechatController;
import com.ellaza.android.intermediate.map.MainMapView;
import com.ellaza.android.intermediate.map.MapCenterManager;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.manager.ScreenLayoutManager;
import com.ellaza.android.manager.SceneConnectTimer;
import com.ellaza.android.manager.UserStorage;
import com.ellaza.android.manager.VoiceControlImpl;
import com.ellaza.android.manager.WechatManager;
import com.ellaza.android.manager.datastore.NotificationHelper;
import com.ellaza.android.manager.download.ApkUpdateManager;
import com.ellaza.android.manager.overlay.OverlayManager;
import com.ellaza.android.manager.push.ixintui.IXinTuiPushManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BaseFragmentActivity;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.FragmentActivityEventInfo;
import com.ellaza.android.mapbarmap.core.page.FragmentActivityEventType;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.mapbarmap.view.LayoutEventInfo;
import com.ellaza.android.mapbarmap.view.MyFrameLayout;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.prefs.SettingPrefs;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.receiver.NetworkChangeReceiver;
import com.ellaza.android.task.AdvertiseTask;
import com.ellaza.android.task.ContinueNaviTask;
import com.ellaza.android.task.ResetControllersTask;
import com.ellaza.android.task.DisclaimerTask;
import com.ellaza.android.task.GuideTask;
import com.ellaza.android.task.IndexPageTask;
import com.ellaza.android.task.NativeEnvInitTask;
import com.ellaza.android.task.NaviInitTask;
import com.ellaza.android.task.TaskManager;
import com.ellaza.android.task.UpdateCheckTask2;
import com.ellaza.android.task.RegisterInterceptorsTask;
import com.ellaza.android.task.RegisterListenerTask;
import com.ellaza.android.task.FavoriteInitTask;
import com.ellaza.android.task.StartupControllerTask;
import com.ellaza.android.task.LogConfigTask;
import com.ellaza.android.task.MapUrlReplaceTask;
import com.ellaza.android.task.MapInitTask;
import com.ellaza.android.task.NetGpsDialogTask;
import com.ellaza.android.task.DownloadTask;
import com.ellaza.android.task.ConfigTask;
import com.ellaza.android.task.PermissionTask;
import com.ellaza.android.task.PushInitTask;
import com.ellaza.android.task.StorageInitTask;
import com.ellaza.android.task.PoiDataTask;
import com.ellaza.android.task.SmartDestinationTask;
import com.ellaza.android.task.TripRecordTask;
import com.ellaza.android.task.UpdateCheckTask;
import com.ellaza.android.task.UserLoginTask;
import com.ellaza.android.task.SyncCarTask;
import com.ellaza.android.task.SceneInitTask;
import com.ellaza.android.task.WechatLocationTask;
import com.ellaza.android.task.UserSyncTask;
import com.ellaza.android.util.dialog.DialogManager;
import com.ellaza.android.vehicle.UsbAccessoryManager;
import com.ellaza.android.viewer.user.UserCenterViewer;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.navi.NaviSpeaker;
import com.umeng.socialize.UMShareAPI;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONException;

public class MainActivity extends BaseFragmentActivity {
	/**
	 * Set by the constructor and never cleared here; a second construction in the same process
	 * throws, and onDestroy ends the process, so each new process starts with it null.
	 */
	private static MainActivity instance = null;
	/**
	 * update() is called on both onResume and onPause.
	 */
	private final LocationController controller = LocationController.LocationControllerHolder.INSTANCE;
	private ViewGroup rootLayout;
	private View placeholderView;

	/** 底层交互页面 */
	private ViewGroup interlayerContainer;
	/**
	 * True until the first onResume. While true, onStart hands the launch intent to
	 * OutBeginController and onResume starts the task chain; setFirst(false) then skips both on
	 * later passes.
	 */
	public boolean first = true;
	private NetworkChangeReceiver networkReceiver;

	/**是否是纯车机模式*/
	private boolean justHaveCarMode = false;

	/**
	 * Set by onNewIntent when the intent has a non-empty "page" extra and cleared on every
	 * onResume; while set, onStop skips the background navigation prompt.
	 */
	private boolean hasPageIntent = false;

	private View firstReleaseView;
	//广告页面的logo
	private View logoView;
	/**
	 * Read from the is_show_first_release resource; when false, no splash or logo is created, and
	 * showMainView neither removes them nor updates fullscreen.
	 */
	private boolean showFirstRelease = true;

	/**
	 * Neither negative value equals 0 or 1, so after the first updateFullScreen call moves
	 * lastOrientation from NO_ORIENTATION to ORIENTATION_INVALID, the next real orientation always
	 * differs and gets applied.
	 */
	private static final int NO_ORIENTATION = -1;
	private static final int ORIENTATION_INVALID = -2;
	private static final int ORIENTATION_PORTRAIT = 0;
	private static final int ORIENTATION_LANDSCAPE = 1;
	private int lastOrientation = NO_ORIENTATION;//当前的屏幕方向

	public MainActivity() {
		if (instance != null) {
			throw new RuntimeException("MainActivity.INSTANCE is not null");
		}
		instance = this;
		GlobalUtil.setMainActivity(this);
	}

	public static MainActivity getInstance() {
		return instance;
	}

	public ViewGroup getRootLayout() {
		return rootLayout;
	}

	public View getPlaceholderView() {
		return placeholderView;
	}

	/**
	 * Shows or hides the splash and logo together; after showMainView both fields are null, so
	 * this does nothing.
	 */
	public void setFirstReleaseVisible(boolean show) {
		if (firstReleaseView != null) {
			firstReleaseView.setVisibility(show ? View.VISIBLE : View.GONE);
		}

		if (logoView != null) {
			logoView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Stays false until showMainView; until then onKeyDown swallows the back key so the user
	 * cannot leave during startup.
	 */
	private boolean mainViewReady;

	public void showMainView() {
		// Marks startup as finished, clears the window background drawable, shows the root layout
		// and, when the splash was built, removes and nulls both splash views before updating
		// fullscreen and dropping the measure listener.
		mainViewReady = true;
		getWindow().setBackgroundDrawable(null);
		rootLayout.setVisibility(View.VISIBLE);
		if (showFirstRelease) {
			if (firstReleaseView != null) {
				rootLayout.removeView(firstReleaseView);
				firstReleaseView = null;
			}
			if (logoView != null){
				rootLayout.removeView(logoView);
				logoView = null;
			}
			updateFullScreen();
			((MyFrameLayout) rootLayout).setOnMeasureChangedListener(null);
		}
	}

	private Listener.GenericListener<LayoutEventInfo> sizeChangeListener;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, along with loading the splash drawable and registering the
		// system UI listener, so these happen before the base class sets up the window.
		disableHiddenApiWarning();
		final Drawable drawable = GlobalUtil.getResources().getDrawable(R.drawable.biz_ad_slogan);
		registerSystemUiListener();
		super.onCreate(savedInstanceState);
		if (SettingPrefs.screenPowerSwitch.get()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		// Stays true while this activity lives; onDestroy sets it back to false before calling
		// super.
		AppConstants.bandCarFlag = true;

		// Later code casts rootLayout back to MyFrameLayout for size and measure listeners, so it
		// must stay this type.
		rootLayout = new MyFrameLayout(this);

		//根据屏幕尺寸来设置相关dimens
		registerLayoutListener((MyFrameLayout) rootLayout);

		//创建一个占位的view
		placeholderView = new View(this);
		ViewGroup.LayoutParams llp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rootLayout.addView(placeholderView, llp);

		/***********************************************************************
		 * 主页面
		 **********************************************************************/
		/** 底层交互层 */
		interlayerContainer = new FrameLayout(this);
		// A FrameLayout draws later children on top, so the add order here sets the stacking:
		// placeholder, interlayer, pages, popups, then splash and logo over everything.
		rootLayout.addView(interlayerContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		/** 页面容器 */
		FrameLayout pageContainer = new FrameLayout(this);
		ScreenLayoutManager.init(GlobalUtil.getMainActivity());

		// Top padding is the status bar height in portrait and zero in real landscape; the
		// fragment listener reapplies the same rule on configuration changes.
		pageContainer.setPadding(0, (LayoutUtils.isRealLandscape() ? 0 : GlobalUtil.getStatusBarHeight()), 0, 0);
		registerFragmentListener();
		// The id lets handleFragmentEvent find this container with findViewById to reset its
		// padding.
		pageContainer.setId(com.ellaza.violation.R.id.main_activity_page_layer);
		rootLayout.addView(pageContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		/** 弹出层容器 */
		FrameLayout popupContainer = new FrameLayout(this);
		popupContainer.setId(com.ellaza.violation.R.id.main_activity_popup_layer);
		rootLayout.addView(popupContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		/***********************************************************************
		 * 首发界面
		 **********************************************************************/
		addFirstReleaseViews(drawable);
		setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		justHaveCarMode = SettingPrefs.carMode.get();
		// Car mode is on when either the saved setting or the build resource is true; e.g. setting
		// false and resource true still switches the scene to OBU below.
		justHaveCarMode = getResources().getBoolean(R.bool.is_just_have_car_mode) || justHaveCarMode;

		//纯车机模式需要场景
		if (justHaveCarMode) {
			SceneController.SingletonHolder.INSTANCE.switch2OBU();
		}
	}

	/**
	 * 添加首发界面和logo
	 */
	private void addFirstReleaseViews(final Drawable drawable) {
		// A splash and logo are only built when the is_show_first_release resource is true.
		showFirstRelease = getResources().getBoolean(R.bool.is_show_first_release);
		if (showFirstRelease) {
			firstReleaseView = new View(this);
			// Returning true consumes every touch, so taps cannot reach the page layers beneath
			// while the splash covers them.
			firstReleaseView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			firstReleaseView.setBackgroundDrawable(drawable);
			rootLayout.addView(firstReleaseView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			logoView = new BaseView(this);
			logoView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			logoView.setBackgroundResource(R.drawable.logo);
			FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			// The logo sits in the top-right corner with the OM1 dimension as margin on every
			// side.
			llp.gravity = Gravity.TOP | Gravity.RIGHT;
			int margin = LayoutUtils.getPxByDimens(R.dimen.OM1);
			llp.setMargins(margin, margin, margin, margin);
			rootLayout.addView(logoView, llp);
		}
	}

	private void startTasks() {
		// Tasks are queued in exactly this order, disclaimer and permission first and smart
		// destination last, then started with start(). This runs once, from the first onResume.
		TaskManager
				.getInstance()
				.addTask(new DisclaimerTask())
				.addTask(new PermissionTask())
				.addTask(new StorageInitTask())
				.addTask(new NativeEnvInitTask())
				.addTask(new LogConfigTask())
				.addTask(new NaviInitTask())
				.addTask(new SceneInitTask())
				.addTask(new MapInitTask())
				.addTask(new MapUrlReplaceTask())
				.addTask(new PoiDataTask())
				.addTask(new StartupControllerTask())
				.addTask(new TripRecordTask())
				.addTask(new PushInitTask())
				.addTask(new WechatLocationTask())
				.addTask(new SyncCarTask())
				.addTask(new RegisterInterceptorsTask())
				.addTask(new GuideTask())
				.addTask(new AdvertiseTask())
				.addTask(new IndexPageTask())
				.addTask(new FavoriteInitTask())

				.addTask(new UserSyncTask())

				.addTask(new DownloadTask())
				.addTask(new UpdateCheckTask2())

				.addTask(new ResetControllersTask())

				.addTask(new UserLoginTask())

				.addTask(new NetGpsDialogTask())

				.addTask(new RegisterListenerTask().addSkipTags(TaskManager.SkipTag.TAG_BREAK))
				.addTask(new ContinueNaviTask().addSkipTags(TaskManager.SkipTag.TAG_BREAK))
				.addTask(new ConfigTask().addSkipTags(TaskManager.SkipTag.TAG_BREAK))
				.addTask(new UpdateCheckTask().addSkipTags(TaskManager.SkipTag.TAG_BREAK))
				.addTask(new SmartDestinationTask());
		TaskManager.getInstance().start();
	}

	@Override
	public ViewGroup getInterlayerContainer() {
		return this.interlayerContainer;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed until showMainView has run. While the illegal-info flow is running,
		// back exits it and pops one page instead of reaching the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!mainViewReady) {
				return true;
			}
			if (IllegalInfoController.InstanceHolder.INSTANCE.isRunning()) {
				IllegalInfoController.InstanceHolder.INSTANCE.exitIllegalInfo();
				PageManager.back();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public FragmentManager getMainFragmentManager() {
		return getSupportFragmentManager();
	}

	/**
	 * 接收到新的Intent时，保存Intent并进行处理
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// The new intent is not stored with setIntent, so the delayed checks in onResume still
		// read the launch intent; every handler here receives the new intent directly.
		super.onNewIntent(intent);

		if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
			Log.i(LogTag.TMCRSS, "onNewIntent method");
		}
		if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
			Log.i(LogTag.LIGHT_NAVI, String.format(
					"onNewIntent>>> intent action:%s", intent.getAction()));
			Uri uri = intent.getData();
			if (uri != null)
				Log.i(LogTag.LIGHT_NAVI, String.format(
						"onNewIntent>>> scheme:%s, info:%s ", uri,
						uri.getSchemeSpecificPart()));
			else
				Log.i(LogTag.LIGHT_NAVI, "uri 为空");
		}
		/** 设置page标记 */
		if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("page"))) {
			hasPageIntent = true;
		}

		// The controller always receives the intent, but begin(false) only runs when no dialog is
		// showing.
		OutBeginController.InstanceHolder.INSTANCE.setIntent(intent);

		if (!DialogManager.getInstance().isShowing()) {
			OutBeginController.InstanceHolder.INSTANCE.begin(false);
		}

		resetSceneController();
		handleWechatMessage(intent);
		handleSendToCar(intent);

		if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
		}

		//处理版本更新
		handleUpdateVersion(intent);
		handleUsbAccessory(intent);
	}

	private void handleWechatMessage(Intent intent){
		// The message is parsed at once; a JSONException is printed and the message dropped.
		// Handling of the raw text and parsed bean is posted 100 ms later on the main handler.
		if (intent != null && intent.getExtras() != null) {
			final String wechatMessage = intent.getExtras().getString("wechat_message");
			if (!StringUtil.isEmpty(wechatMessage)) {
				try {
					final WechatReceiveBean receiveBean = WechatManager.getInstance().parseReceiveMessage(wechatMessage);
					// 延迟100毫秒
					GlobalUtil.getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							WechatController.getInstance().handleLocation(wechatMessage, receiveBean, true);
						}
					}, 100);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void handleSendToCar(Intent intent){
		// With no extra, a pending notification flag is cleared and handled as an auto-open; a Poi
		// extra clears the flag and is handled as a notification click; an extra of any other type
		// is ignored.
		if (intent != null) {
			Serializable extra = null;
			if (intent != null && intent.getExtras() != null) {
				extra = intent.getExtras().getSerializable("send_2_car_message");
			}

			final Send2CarAndLastMileController controller = Send2CarAndLastMileController.getInstance();

			if(extra == null) {
				if(controller.isHasNewNotification()){
					controller.setHasNewNotification(false);
					controller.handleReceivedMessageOnAutoOpenApp();
				}

			}else if(extra instanceof Poi){
				controller.setHasNewNotification(false);
				controller.handleReceivedMessageOnClickNotification((Poi)extra);
			}
		}
	}

	/**
	 * 处理版本更新
	 */
	private void handleUpdateVersion(Intent intent){
		// Installs only when update_new_version is a non-empty String. The update notification is
		// cancelled whenever the intent has extras, even when no version is given.
		if (intent != null && intent.getExtras() != null) {
			Serializable extra = intent.getExtras().getSerializable("update_new_version");

			if(extra != null && extra instanceof String){
				String newVersion = (String)extra;
				if(!TextUtils.isEmpty(newVersion)){
					ApkUpdateManager.installApk(GlobalUtil.getContext(), newVersion);
				}
			}
			NotificationHelper.getInstance().cancelUpdateNotification();
		}
	}

	/**重置场景*/
	private void resetSceneController() {
		// Queries the current scene state; runs on every new intent.
		SceneController.SingletonHolder.INSTANCE.querySceneState();
	}

	/**
	 * 将Activity的可见生命周期和APP的前后台状态相关联。<br>
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// APP设置为前台状态
		GlobalUtil.setIsBackGround(false);
		if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
			Log.i(LogTag.TMCRSS, "main activity onStart");
		}
		if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
			Intent intent = getIntent();
			Log.i(LogTag.LIGHT_NAVI, String.format(
					"onStart>>> intent action:%s", intent.getAction()));
			Uri uri = intent.getData();
			if (uri != null)
				Log.i(LogTag.LIGHT_NAVI, String.format(
						"onStart>>> scheme:%s, info:%s ", uri,
						uri.getSchemeSpecificPart()));
			else
				Log.i(LogTag.LIGHT_NAVI, "uri 为空");
		}
		// Registered on every start, not only the first.
		SceneConnectTimer.Holder.INSTANCE.registerSceneListener();
		if (isFirst()) {//第二次进入时不再重复获取intent
			OutBeginController.InstanceHolder.INSTANCE.setIntent(getIntent());
			if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
			}
		}
		// 清除微信通知栏通知
		NotificationHelper.getInstance().cancelWechatNotification();
		// onStop sets the volume to 4, so the two callbacks switch it with visibility.
		VoiceControlImpl.InstanceHolder.INSTANCE.setVolume(3);
	}

	private void registerNetworkReceiver() {
		// Called once, from the first onResume's posted runnable; onDestroy unregisters it when
		// the field is set.
		this.networkReceiver = new NetworkChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, filter);
	}

	private void unregisterNetworkReceiver() {
		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
			Log.i(LogTag.TMCRSS, "main activity onResume");
		}
		if (Log.isLoggable(LogTag.SYSTEM_ANDROID, Log.DEBUG)) {
			StringBuilder sb = new StringBuilder();
			sb.append(" -->> ").append(", onResume = ");
			Log.i(LogTag.SYSTEM_ANDROID, sb.toString());
		}

		final MainMapView v = MapManager.getInstance().getMainMapView();
		if (v != null) {
			v.onResume();
		}

		if (isFirst()) {
			// 在主线程执行
			GlobalUtil.getHandler().post(new Runnable() {
				@Override
				public void run() {
					registerNetworkReceiver();
					startTasks();
				}
			});
			// 后续跳过任务队列
			setFirst(false);
		}
		this.hasPageIntent = false;
		controller.update();

		SceneController.SingletonHolder.INSTANCE.startWatchSimulateSceneChange();
		OverlayManager.getInstance().setActive(true);

		// Checks the launch intent for an attached USB accessory one second after each resume.
		GlobalUtil.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				handleUsbAccessory(MainActivity.this.getIntent());
			}
		}, 1000);

		// The action is cleared before the delayed post, so a later resume with the same intent
		// does not open SearchCenterPage again.
		if ("android.intent.action.route".equals(getIntent().getAction())) {
			getIntent().setAction("");
			GlobalUtil.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					SearchCenterPage page = new SearchCenterPage();
					PageManager.go(page);
				}
			}, 1000);
		}
	}

	private void handleUsbAccessory(Intent intent) {
		// Clearing the action means the same intent object is handled once even though both
		// onNewIntent and the delayed onResume check can pass it here.
		if (intent != null
				&& UsbManager.ACTION_USB_ACCESSORY_ATTACHED.equals(intent.getAction())) {
			intent.setAction("");
			// When the accessory attaches, the user center page, if it is the current page, shows
			// its matching item, and a single-button dialog tells the user.
			UsbAccessoryManager.addAccessoryListener(new UsbAccessoryManager.AccessoryListener() {
				@Override
				public void onAccessoryAttached() {
					BasePage page = BackStackManager.getInstance().getCurrent();
					if (page != null) {
						BaseViewer viewer = page.getViewer();
						if (viewer instanceof UserCenterViewer) {
							((UserCenterViewer) viewer).setToyotaItemVisible(true);
						}
					}
					CustomDialog customDialog = new CustomDialog(MainActivity.this);
					customDialog.setButtonMode(CustomDialog.ButtonMode.single);
					customDialog.setTitle(R.string.toyota_matched);
					customDialog.setMessageRes(R.string.toyota_load_data_item_visible);
					customDialog.setSingleTextRes(R.string.know);
					customDialog.show();

				}
			});
		}
	}

	@Override
	public void onPause() {
		// Pauses the main map view if one exists, marks the map center manager paused, updates the
		// location controller and deactivates overlays.
		super.onPause();
		if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
			Log.i(LogTag.TMCRSS, "main activity onPause");
		}
		final MainMapView v = MapManager.getInstance().getMainMapView();
		if (v != null) {
			v.onPause();
		}

		MapCenterManager.getInstance().setPaused(true);
		controller.update();

		OverlayManager.getInstance().setActive(false);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// APP设置为后台状态
		GlobalUtil.setIsBackGround(true);
		// The voice prompt is skipped while a "page" intent is pending, since that case leaves the
		// app for another page rather than to the background.
		if (!hasPageIntent) {
			announceBackgroundNavigation();
		}
		SceneController.SingletonHolder.INSTANCE.stopWatchSimulateSceneChange();

		VoiceControlImpl.InstanceHolder.INSTANCE.setVolume(4);
	}

	private void announceBackgroundNavigation() {
		// Only speaks when navigation is active, by queueing the navi_voice_prompt string on
		// NaviSpeaker.
		if (NaviStatus.NAVIGATING.isActive()) {
			NaviSpeaker.enqueue(GlobalUtil.getResources().getString(
					R.string.navi_voice_prompt));
			if (Log.isLoggable(LogTag.TTS_AUDIO, Log.DEBUG)) {
				Log.i(LogTag.TTS_AUDIO, "程序进入到后台了且正在导航中，播报语音 >>> 将继续为您导航");
			}
		}
	}

	@Override
	protected void onDestroy() {

		// Cleared before super.onDestroy.
		AppConstants.bandCarFlag = false;
		super.onDestroy();
		UserStorage.getInstance().unregister(this);

		//销毁iXinTui消息推送服务
		IXinTuiPushManager.getInstance().unregisterReceivers(GlobalUtil.getContext());

		// 退出的时候注销网络监听广播
		unregisterNetworkReceiver();

		// Ends the process, which also resets the static instance and every other singleton before
		// the next launch.
		System.exit(0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// PhotoController gets the result first; only when it returns false does UMShareAPI get
		// it, and super is always called.
		if (!PhotoController.Holder.instance.onActivityResult(this, requestCode, resultCode, data)) {
			UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public boolean isFirst() {
		return first;
	}

	public void setFirst(boolean first) {
		if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
			Log.i(LogTag.TMCRSS, "setFirst");
		}
		this.first = first;
	}

	/**
	 * 注册监听系统的系统ui视图可见变化变化。
	 */
	private void registerSystemUiListener() {
		// When the system bars become visible again (flag value SYSTEM_UI_FLAG_VISIBLE) while the
		// last stored orientation is landscape, fullscreen is reapplied so the bars hide again.
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
				new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						if (visibility == View.SYSTEM_UI_FLAG_VISIBLE && lastOrientation == ORIENTATION_LANDSCAPE) {
							LayoutUtils.setFullScreen(true);
						}
					}
				});
	}

	/**
	 * 主页面改变大小的监听：横竖屏切换时刷新dimens
	 */
	private void registerLayoutListener(MyFrameLayout rootLayout) {
		// The listener object is created once, but each call adds it to the given layout again.
		if (sizeChangeListener == null) {// 防止重复注册
			sizeChangeListener = new Listener.GenericListener() {
				@Override
				public void onEvent(BaseEventInfo info) {
					handleLayoutChanged((LayoutEventInfo) info);
				}

				public void handleLayoutChanged(LayoutEventInfo info) {
					// Square screens use the height as the density basis; other screens use the
					// shorter side, e.g. 1920x1080 gives 1080 in either orientation.
					LayoutUtils.changeDensityForHeight(LayoutUtils.isSquare() ? info.height
							: Math.min(info.width, info.height));
				}
			};
		}
		rootLayout.addSizeChangeListener(sizeChangeListener);
	}

	private Listener.GenericListener<FragmentActivityEventInfo> fragmentActivityListener;

	private void registerFragmentListener() {
		if (fragmentActivityListener == null) {
			fragmentActivityListener = new Listener.GenericListener() {
				@Override
				public void onEvent(BaseEventInfo info) {
					handleFragmentEvent((FragmentActivityEventInfo) info);
				}

				public void handleFragmentEvent(FragmentActivityEventInfo info) {
					// On a configuration change the page container's padding and the portrait flag
					// are recomputed; e.g. turning to real landscape sets padding 0 and portrait
					// mode false.
					if (info.getEvent() == FragmentActivityEventType.CONFIGURATION_CHANGED) {
						View layout = findViewById(com.ellaza.violation.R.id.main_activity_page_layer);
						layout.setPadding(0, (LayoutUtils.isRealLandscape() ? 0 : GlobalUtil.getStatusBarHeight()), 0, 0);
						ScreenLayoutManager.getInstance().setPortraitMode(LayoutUtils.isRealLandscape() ? false : true);
					}
				}
			};
		}

		addListener(fragmentActivityListener);
	}

	private NetworkChangeReceiver unusedNetworkReceiver;

	/**
	 * 更新全屏显示标识
	 */
	public void updateFullScreen() {
		// 由于只有初始化才会出现这种情况,不需要刷新全屏
		if (lastOrientation == NO_ORIENTATION) {
			// Only the first call takes this branch, so the first fullscreen change waits for a
			// later call.
			lastOrientation = ORIENTATION_INVALID;
			return;
		} else {
			// Landscape maps to 1 and portrait to 0, and setFullScreen runs only when that differs
			// from the stored value; e.g. from INVALID, a landscape call stores 1 and turns
			// fullscreen on, and a second landscape call changes nothing.
			boolean landscape = LayoutUtils.isRealLandscape();
			int orientation = 0;
			if (landscape) {
				orientation = 1;
			} else {
				orientation = 0;
			}

			if (orientation != lastOrientation) {
				this.lastOrientation = orientation;
				LayoutUtils.setFullScreen(landscape);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Logs only at verbose level and always passes the event on unchanged.
		if (Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)) {
			String tag = " -->> MainActivity event action = " + ev.getAction();
			Log.d(LogTag.PAGE_PULL, tag);
			LogUtil.printConsole(tag);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 解除隐藏api警告
	 */
	private void disableHiddenApiWarning() {
		// The two reflective blocks are independent; an exception in either is printed and
		// ignored, so onCreate goes on. The first only makes a hidden PackageParser$Package
		// constructor accessible.
		try {
			//Get the class object of target class
			Class clazz_PackageParser$Package = Class.forName("android.content.pm.PackageParser$Package");
			//Get the constructor object according to the constructor of target class with the specified parameters.
			Constructor constructor_PackageParser$Package = clazz_PackageParser$Package.getDeclaredConstructor(String.class);
			//Disable the check for Java language access if the Constructor is a private one, at which point the IllegalAccessException won't be thrown.
			constructor_PackageParser$Package.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Gets the current ActivityThread by reflection and sets its mHiddenApiWarningShown field
		// to true.
		try {
			//Get the class object of target class
			Class clazz_ActivityThread = Class.forName("android.app.ActivityThread");
			//Get the declared method according to the declared method of target class with the specified parameters.
			Method method_currentActivityThread = clazz_ActivityThread.getDeclaredMethod("currentActivityThread");
			//Disable the check for Java language access if the Method is a private one, at which point the  IllegalAccessException won't be thrown.
			method_currentActivityThread.setAccessible(true);
			//Invoke the method with the specified parameters.
			Object activityThreadObj = method_currentActivityThread.invoke(null);
			//Get the declared field according to the declared field of target class.
			Field mHiddenApiWarningShown = clazz_ActivityThread.getDeclaredField("mHiddenApiWarningShown");
			//Disable the check for Java language access if the Field is a private one, at which point the IllegalAccessException won't be thrown.
			mHiddenApiWarningShown.setAccessible(true);
			//Set the value of field.
			mHiddenApiWarningShown.setBoolean(activityThreadObj, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
