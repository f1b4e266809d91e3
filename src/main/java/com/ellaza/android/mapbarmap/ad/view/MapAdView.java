/*
 * Shows the row of image-button shortcuts on the map screen (voice, human navigation, map
 * activity, violation lookup, delete, OBD and driving recorder) and decides each button's
 * visibility from remote config values, saved preferences, screen orientation, the shortcut expand
 * state and whether a route, point picking or search-point mode is active. initView inflates the
 * layout, wires the clicks, registers this view with several notifiers and runs one full update.
 * Later, navigation view events, configuration changes and listener callbacks lead back into
 * updateAllViewAndShowThis or into one update method. Each update recomputes visibility from the
 * current state instead of toggling it. Two boolean fields, search-point mode and the POI detail
 * window flag, are set by events and read by those updates.
 */
package com.ellaza.android.mapbarmap.ad.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ellaza.android.base.view.MyLinearLayout;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.navi.OBDEventCenter;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.ad.action.AdAction;
import com.ellaza.android.mapbarmap.autovoice.action.AutoVoiceAction;
import com.ellaza.android.mapbarmap.checkviolation.action.CVAction;
import com.ellaza.android.mapbarmap.checkviolation.module.CVTools;
import com.ellaza.android.mapbarmap.ecar.util.EcarUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.map.view.MapBottomBar;
import com.ellaza.android.mapbarmap.map.view.MapViewEvent;
import com.ellaza.android.mapbarmap.map.view.NaviViewEvents;
import com.ellaza.android.mapbarmap.tachograph.action.TGAction;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.android.mapbarmap.util.Utility;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.widget.MapShortcutExpandSetter;
import com.ellaza.android.navi.NaviController;

/**
 * Acts as the click handler for its buttons, a receiver of navigation view events, a listener for
 * index-activity button updates and a succinct listener whose onEvent runs a full refresh.
 */
public class MapAdView extends MyLinearLayout implements View.OnClickListener,
		NaviViewEvents, Listener.GenericListener<MapActivityButtonSetter.MapActivityEventInfo>,
		Listener.SuccinctListener {

	/**
	 * Kept for starting the external OBD activity and showing toasts from the OBD click branch.
	 */
	private Context mContext;

	private ImageButton v_voice;// 语音小广告
	private ImageButton v_ecar;// 人工导航小广告
	private ImageButton v_activity;// 地图活动小广告
	private ImageButton v_violation;// 违章查询小广告
	private ImageButton v_del;// 清除小广告
	private ImageButton v_obd;// 图吧汽车卫士(OBD)
	private ImageButton record_on_map;// 主图界面的行车记录仪

	private ViewEventAbs mViewEvent;

	/** 搜索栏视图 */
	private View v_searchTitle;
	/** 搜索POI时的Point状态 */
	private boolean searchMapPointMode;// 搜索POI点在地图上的Point状态
	/** 详细的Map窗口开关打开状态 */
	private boolean poiDetailMapWindowShow;// 详细的Map窗口是否打开
	/**
	 * Cached singleton; the two OBD flags and umOBDStr below are refreshed by each updateOBD call,
	 * and downloadOBD later reads umOBDStr.
	 */
	private OBDEventCenter OBDEventInstance;
	private boolean supportOBDService;// 是否支持OBD服务
	private boolean connectedOBDDevice;// 是否OBD连接成功
	private String umOBDStr;// 图吧汽车卫士页面地址

	public MapAdView(Context context) {
		super(context);
		initView(context);
	}

	public MapAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Orientation decides which buttons may appear and which layout rules apply, so everything
		// is recomputed after a configuration change.
		updateAllViewAndShowThis();
	}

	private boolean isLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * The search bar is looked up in the parent on first use and then cached; before this view has
	 * a parent that holds it, the method returns false and tries again on the next call.
	 */
	private boolean isSearchTitleShow() {
		boolean result = false;
		if (v_searchTitle == null) {
			ViewGroup parent = (ViewGroup) getParent();
			if (parent != null) {
				v_searchTitle = parent
						.findViewById(R.id.navi_searchpoi_toptoolsbar);
			}
		}

		if (v_searchTitle != null) {
			if (v_searchTitle.getVisibility() == View.VISIBLE) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * True when a route exists, a point is being picked or search-point mode is on; most update
	 * methods hide their button in that case. A null controller counts as no route.
	 */
	private boolean isHideAllShortcut() {
		NaviController naviController = FrameHelper.getNaviController();
		boolean r = naviController == null ? false : naviController
				.isRouteExist();
		boolean p = NaviManager.getNaviManager().isGetPoint();
		if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
			Log.d(LogTag.UI, " -->> ,r=" + r + ",p=" + p);
		}
		return p || r || isSearchMapPointMode() ? true : false;
	}

	/**
	 * The layout must be inflated before the findViewById calls, and the listeners are registered
	 * before the first update so later events reach this view.
	 */
	private void initView(Context context) {

		mContext = context;
		OBDEventInstance = OBDEventCenter.getInstance();
		View map_adview = LayoutInflater.from(getContext()).inflate(
				R.layout.map_top_adbar, this);
		v_voice = (ImageButton) map_adview.findViewById(R.id.voice_on_map);
		v_ecar = (ImageButton) map_adview.findViewById(R.id.ecar_on_map);
		v_activity = (ImageButton) map_adview
				.findViewById(R.id.activity_on_map);
		v_violation = (ImageButton) map_adview
				.findViewById(R.id.violation_on_map);
		v_del = (ImageButton) map_adview.findViewById(R.id.ui8_delete_on_map);
		v_obd = (ImageButton) map_adview.findViewById(R.id.obdtwo_on_map);

		record_on_map = (ImageButton) map_adview
				.findViewById(R.id.record_on_map);
		// v_activity gets no listener here; showActivityView sets its listener each time it shows
		// the button.
		record_on_map.setOnClickListener(this);
		v_voice.setOnClickListener(this);
		v_ecar.setOnClickListener(this);
		v_violation.setOnClickListener(this);
		v_del.setOnClickListener(this);
		v_obd.setOnClickListener(this);
		NaviManager.getNaviManager().addNaviViewControllers(this);
		MapShortcutExpandSetter.getInstance().add(this);
		// carListener is already non-null here, because field initializers run before the
		// constructor body that calls initView.
		CVTools.addListener(carListener);

		updateAllViewAndShowThis();

		MapActivityButtonSetter.getIndexActivityInstance().addListener(this);

		initOtherActivity();
		MapOldADSwitchSetter.getInstance().init();
	}

	/**
	 * Calls isShow on two other activity-button instances and discards the results.
	 */
	private void initOtherActivity() {
		MapActivityButtonSetter.getMyActivity1Instance().isShow();
		MapActivityButtonSetter.getMyActivity2Instance().isShow();
	}

	/**
	 * Rebuilds every button's visibility and then this view's own layout and visibility.
	 */
	private void updateAllViewAndShowThis() {

		updateVoiceView();
		updateEcarView();
		// The delete button is updated first, because showActivityView reads its visibility.
		updateDelete();
		updateActivityView();
		updateViolation();
		updateOBD();
		updateThisLayoutParams();
		updateRoadOnMap();

		// The POI detail window flag hides the whole bar whatever the children's states, so it is
		// applied last.
		if (poiDetailMapWindowShow) {
			this.setVisibility(View.GONE);
		} else {
			this.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The recorder button appears only in portrait, when shortcuts are expanded, no route, point
	 * picking or search mode is active, and the "showRecordingKey" preference (default true) is
	 * set.
	 */
	private void updateRoadOnMap() {
		boolean show = true;
		boolean set = InitPreferenceUtil.readSharedBoolean(getContext(),
				"showRecordingKey", true);
		if (!set || isHideAllShortcut() || isLandscape()
				|| !MapShortcutExpandSetter.getInstance().isExpand()) {
			show = false;
		}
		record_on_map.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Only the remote value "0" disables the violation shortcut; any other value enables it,
	 * including the empty default when the key is missing, for example "" gives um = true.
	 */
	private void updateViolation() {
		String umStr = MapNaviAnalysis.MobConfig.getConfigParams(
				NaviApplication.getInstance(), "indexPageViolationOfTheQuery",
				"");
		boolean um;
		if ("0".equals(umStr)) {
			um = false;
		} else {
			um = true;
		}
		boolean set = InitPreferenceUtil.readSharedBoolean(getContext(),
				"showViolationKey", true);
		boolean show = um && set && !isLandscape()
				&& (MapShortcutExpandSetter.getInstance().isExpand())
				&& !isHideAllShortcut();
		v_violation.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * The button shows when the remote OBD page URL is non-empty; its selected state marks a
	 * supported and connected device, e.g. show true, support true, connected false gives a
	 * visible but unselected button.
	 */
	private void updateOBD() {
		supportOBDService = OBDEventInstance.isSupportOBDService();
		connectedOBDDevice = OBDEventInstance.isConnectedOBDDevice();
		umOBDStr = MapNaviAnalysis.MobConfig.getConfigParams(
				NaviApplication.getInstance(), "indexPageOBDUrl", "");
		boolean um = !StringUtil.isNull(umOBDStr);
		boolean set = InitPreferenceUtil.readSharedBoolean(getContext(),
				"showOBDTwoKey", true);
		boolean show = um && set && !isLandscape()
				&& (MapShortcutExpandSetter.getInstance().isExpand())
				&& !isHideAllShortcut();
		v_obd.setVisibility(show ? View.VISIBLE : View.GONE);
		v_obd.setSelected(show && supportOBDService && connectedOBDDevice);
	}

	/**
	 * Shows the activity button when the index activity reports it should show, shortcuts are not
	 * hidden and the "showActivityKey" preference (default true) is set; otherwise it is hidden.
	 */
	private void updateActivityView() {
		if (MapActivityButtonSetter.getIndexActivityInstance().isShow()
				&& !isHideAllShortcut()
				&& InitPreferenceUtil.readSharedBoolean(getContext(),
						"showActivityKey", true)) {
			showActivityView();
		} else {
			hideActivityView();
		}
	}

	/**
	 * In landscape the button sits at the top left with a 6dp margin; in portrait it sits at the
	 * right below the voice button. Each rule not used is cleared with 0 because the same params
	 * object is reused across orientation changes.
	 */
	private void updateActivityViewLayoutParams() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v_activity
				.getLayoutParams();
		if (isLandscape()) {
			lp.leftMargin = Utility.dipTopx(getContext(), 6);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			lp.addRule(RelativeLayout.BELOW, 0);
		} else {
			lp.leftMargin = 0;
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.BELOW, R.id.voice_on_map);
		}

		v_activity.setLayoutParams(lp);
	}

	/**
	 * The human navigation button needs EcarUtil to report the icon as visible, plus portrait,
	 * expanded shortcuts and no hiding state.
	 */
	private void updateEcarView() {
		boolean set = (EcarUtil.getEcarIconVisibility(getContext()) == View.VISIBLE) ? true
				: false;
		boolean show = set && !isLandscape()
				&& (MapShortcutExpandSetter.getInstance().isExpand())
				&& !isHideAllShortcut();
		v_ecar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * The delete button is visible exactly while search-point mode is on.
	 */
	private void updateDelete() {
		if (isSearchMapPointMode()) {
			v_del.setVisibility(View.VISIBLE);
		} else {
			v_del.setVisibility(View.GONE);
		}

	}

	/**
	 * Unlike most shortcuts, the voice button shows only in landscape, and only when
	 * MapVoiceButtonSetter.check passes and shortcuts are not hidden.
	 */
	private void updateVoiceView() {
		boolean show = MapVoiceButtonSetter.check() && isLandscape()
				&& !isHideAllShortcut();
		v_voice.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * The recorder and activity clicks send their actions through this object, while the other
	 * clicks use NaviManager's map view event.
	 */
	public void setViewEvent(ViewEventAbs mViewEvent) {
		this.mViewEvent = mViewEvent;
	}

	@Override
	public void onClick(View v) {

		// Every click first clears the AR tip flag and sends its event, and sends a second event
		// while a tip is showing, before handling the button itself.
		if (NaviApplication.getInstance().isbShowArTip()) {
			NaviApplication.getInstance().setbShowArTip(false);
			NaviManager.getNaviManager().sendNaviViewEvents(153232159, null);
		}
		if (NaviApplication.getInstance().isTipShow()) {
			NaviManager.getNaviManager().sendNaviViewEvents(73, null);

		}

		switch (v.getId()) {
		case R.id.voice_on_map:
			MapNaviAnalysis.onEvent(getContext(), "mainmap_event", "地图界面-语音入口");
			openVoice();
			break;
		case R.id.ecar_on_map: // 人工导航
			if (!NetInfoUtil.getInstance().isNetLinked()) {// 网络不正常
				Toast.makeText(getContext(), "网络暂时无法连接，请稍候再试",
						Toast.LENGTH_SHORT).show();
			} else {
				MapNaviAnalysis.onEvent(getContext(), "ecar_event",
						"点击主页面人工导航");
				EcarUtil.checkUserFromLocal(getContext(), NaviManager
						.getNaviManager().getMapViewEvent());
			}
			break;
		case R.id.record_on_map:
			MapNaviAnalysis.onEvent(getContext(), "mainmap_event", "地图主界面--行车记录仪");
			// Changes the navigation map view's existing layout params in place to a 1x1
			// right-aligned size with margins of -10 on the left and top, then opens the recorder
			// action with action type 4096.
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) NaviManager.getNaviManager()
					.getNaviMapView().getLayoutParams();
			int overlap = 10;
			lp.width = 1;
			lp.height = 1;
			lp.gravity = Gravity.RIGHT;
			lp.setMargins(-overlap, -overlap, 0, 0);
			ViewPara viewPara = new ViewPara();
			viewPara.setActionType(4096);
			mViewEvent.sendActionAndPushHistory(viewPara, TGAction.class);
			NaviManager.getNaviManager().setRequestedOrientation(getContext(),
					0);
			break;
		case R.id.violation_on_map:
			ViewPara vp = new ViewPara();
			vp.setActionType(4096);
			NaviManager.getNaviManager().getMapViewEvent()
					.sendActionAndPushHistory(vp, CVAction.class);
			MapNaviAnalysis.onEvent(getContext(), "option_event", "地图主界面--违章查询");
			break;
		case R.id.obdtwo_on_map: // OBD行车神探
			MapNaviAnalysis.onEvent(getContext(), "mainmap_event",
					"地图主页面--图吧汽车卫士");
			// Checks three levels: whether the OBD app is installed, whether it supports the
			// service, and whether a device is connected. Not installed, or too old to support the
			// service, leads to the download page.
			if (OBDEventInstance.isOBDInstalled()) {
				if (OBDEventInstance.isSupportOBDService()) {
					if (!OBDEventInstance.isConnectedOBDDevice()) {
						// Starts the external app by explicit component; if starting fails, the
						// download page opens instead.
						try {
							Intent intent = new Intent();
							ComponentName componentName = new ComponentName(
									"com.ellaza.obd",
									"com.ellaza.android.obd.MainActivity");
							intent.setComponent(componentName);
							mContext.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
							downloadOBD();
						}
					} else {
						Toast.makeText(mContext, "图吧汽车卫士已连接成功！",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "您的图吧汽车卫士还没更新,请下载最新版本",
							Toast.LENGTH_SHORT).show();
					downloadOBD();
				}
			} else {
				downloadOBD();
			}
			break;
		// Resets the map operation type only when a route exists, then sends events 35 and 5,
		// which onNaviViewChangeEvent below also handles, and truncates the view history.
		case R.id.ui8_delete_on_map:
			if (NaviManager.getNaviManager().getNaviController()
					.isRouteExist()) {
				NaviManager
						.getNaviManager()
						.getNaviController()
						.setMapOperationType(0);
			}
			NaviManager.getNaviManager().sendNaviViewEvents(35);
			NaviManager.getNaviManager().sendNaviViewEvents(5);
			ViewEventAbs.truncateHistory();

			break;
		}

	}

	/**
	 * Opens the OBD page as an ad action (type 7) with the configured URL and the ad checkbox
	 * hidden; nothing happens when umOBDStr is null.
	 */
	private void downloadOBD() {
		if (umOBDStr != null) {
			MapNaviAnalysis.onEvent(getContext(), "option_event", "我的--图吧汽车卫士");
			ViewPara ap = new ViewPara();
			ap.actionType = 7;
			ActivityConfigurationContent config = new ActivityConfigurationContent();
			config.setActivityTitle("图吧汽车卫士");
			config.setPageUrl(umOBDStr);
			config.setMapAdCheckBoxShow(false);
			ap.setObj(config);
			NaviManager.getNaviManager().getMapViewEvent()
					.sendActionAndPushHistory(ap, AdAction.class);
		}

	}

	/** 打开语音 **/
	public static void openVoice() {
		// Static so other screens can open voice without an instance; a click on the voice button
		// logs one event before calling this and this logs a second one.
		MapNaviAnalysis.onEvent(NaviApplication.getInstance(), "other_event",
				"地图界面-语音入口");
		ViewPara ap = new ViewPara();
		ap.actionType = 1;
		NaviManager.getNaviManager().getMapViewEvent()
				.sendActionAndPushHistory(ap, AutoVoiceAction.class);
	}

	@Override
	public void onNaviViewChangeEvent(int eventType, Object obj) {
		// Event 1 only hides the bar without recomputing; the other cases adjust the two mode
		// flags first and then refresh all or part of the buttons.
		switch (eventType) {
		case 1:
			setVisibility(View.GONE);
			break;
		case 4:
			updateAllViewAndShowThis();
			break;
		case 5:
			// Search-point mode follows MapBottomBar's POI display flag.
			if (MapBottomBar.bisshowpoi) {
				setSearchMapPointMode(true);
			} else {
				setSearchMapPointMode(false);
			}
			updateAllViewAndShowThis();
			break;
		// Search-point mode is turned on only when a route exists; otherwise the current mode is
		// kept.
		case 6:
			if (NaviManager.getNaviManager().getNaviController()
					.isRouteExist()) {
				setSearchMapPointMode(true);
			}
			updateAllViewAndShowThis();
			break;
		case 7:
			updateAllViewAndShowThis();
			break;
		case 8:
			setSearchMapPointMode(false);
			updateAllViewAndShowThis();
			break;
		case 14:
			updateAllViewAndShowThis();
			break;
		case 15:
			updateAllViewAndShowThis();
			break;
		// Resets the auto-voice back flag, and clears search-point mode only when no route exists,
		// so an active route keeps the mode on.
		case 35:
			MapViewEvent.bAutoVoice_back = false;
			if (!NaviManager.getNaviManager().getNaviController()
					.isRouteExist()) {
				setSearchMapPointMode(false);
			}
			updateAllViewAndShowThis();
			break;
		case 37:
			setSearchMapPointMode(true);
			updateAllViewAndShowThis();
			break;
		// Events 54 and 55 refresh only the human navigation button.
		case 54:
			updateEcarView();
			break;
		case 55:
			updateEcarView();
			break;
		case 75:
			setPoiDetailMapWindowShow(true);
			updateAllViewAndShowThis();
			break;
		case 76:
			setPoiDetailMapWindowShow(false);
			updateAllViewAndShowThis();
			break;
		case 10001:
			updateVoiceView();
			break;
		// These two events set and clear the detail window flag, like 75 and 76; clearing it also
		// turns search-point mode back on when MapBottomBar is showing a POI.
		case 1311251037:
			setPoiDetailMapWindowShow(true);
			updateAllViewAndShowThis();
			break;
		case 1311251038:
			setPoiDetailMapWindowShow(false);
			if (MapBottomBar.bisshowpoi) {
				setSearchMapPointMode(true);
			}
			updateAllViewAndShowThis();
			break;
		case 1311251039:
			setSearchMapPointMode(false);
			updateAllViewAndShowThis();
			break;
		// Refreshes only the OBD button, including its selected state.
		case 1362182055:
			updateOBD();
			break;
		}
	}

	/**
	 * Uses the configured bitmap as the background, or a transparent color when there is none, and
	 * attaches a new click listener on each call.
	 */
	private void showActivityView() {
		final Bitmap bitmap = MapActivityButtonSetter.getIndexActivityInstance()
				.getConfigurationContent().getbitmap();
		if (Log.isLoggable(LogTag.ACTIVITY_CONFIG, Log.DEBUG)) {
			Log.i(LogTag.ACTIVITY_CONFIG, "this="
					+ MapActivityButtonSetter.getIndexActivityInstance()
					+ " bitmap=" + bitmap);
		}
		if (bitmap == null) {
			v_activity.setBackgroundColor(getResources().getColor(
					R.color.transparent));
		} else {
			v_activity.setBackgroundDrawable(new BitmapDrawable(getContext()
					.getResources(), bitmap));
		}
		// The click sends the current configuration content and then calls nextToLoad, so the next
		// click may carry different content.
		v_activity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MapNaviAnalysis
						.onEvent(getContext(), "option_event", "在地图点击活动按钮");
				ViewPara ap = new ViewPara();
				ap.actionType = 7;
				ap.setObj(MapActivityButtonSetter.getIndexActivityInstance()
						.getConfigurationContent());
				MapActivityButtonSetter.getIndexActivityInstance()
						.nextToLoad();
				mViewEvent.sendActionAndPushHistory(ap, AdAction.class);
			}
		});
		// The delete button takes precedence: while it is visible the activity button stays
		// hidden, which is why updateDelete runs before this.
		if (v_del == null || v_del.getVisibility() != View.VISIBLE) {
			updateActivityViewLayoutParams();
			v_activity.setVisibility(View.VISIBLE);
		} else {
			v_activity.setVisibility(View.GONE);
		}
	}

	private void hideActivityView() {
		v_activity.setVisibility(View.GONE);
	}

	/**
	 * Reacts to a CVTools notification by saving false to "showViolationKey" and refreshing the
	 * violation button; the work is posted to the application handler so both steps run there and
	 * not on the calling thread.
	 */
	private final class CarListener implements Listener.SuccinctListener {
		@Override
		public void onEvent() {
			NaviApplication.getHandler().post(new Runnable() {
				@Override
				public void run() {
					InitPreferenceUtil.saveSharedBoolean(getContext(),
							"showViolationKey", false);
					updateViolation();
				}
			});
		}

	}

	/**
	 * Params are null until this view is attached, and then the update is skipped. The view is
	 * placed below the search bar while that bar is visible or search-point mode is on, and
	 * otherwise below the top toolbar, with a 60dp right margin in landscape.
	 */
	private void updateThisLayoutParams() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
		if (lp != null) {
			if (isSearchTitleShow() || isSearchMapPointMode()) {
				lp.topMargin = 0;
				lp.rightMargin = 0;
				lp.addRule(RelativeLayout.BELOW,
						R.id.navi_searchpoi_toptoolsbar);
			} else {
				if (isLandscape()) {
					lp.topMargin = 0;
					lp.rightMargin = Utility.dipTopx(getContext(), 60);
					lp.addRule(RelativeLayout.BELOW, R.id.navi_toptoolsbar);
				} else {
					lp.topMargin = 0;
					lp.rightMargin = 0;
					lp.addRule(RelativeLayout.BELOW, R.id.navi_toptoolsbar);
				}
			}

			setLayoutParams(lp);
		}
	}

	/**
	 * Only UPDATE events from the index activity setter are handled; any other event is ignored.
	 */
	@Override
	public void onEvent(MapActivityButtonSetter.MapActivityEventInfo eventInfo) {
		switch (eventInfo.getEvent()) {
		case UPDATE:
			updateActivityView();
			break;
		}
	}

	public boolean isSearchMapPointMode() {
		return searchMapPointMode;
	}

	/**
	 * Only sets the flag; callers run updateAllViewAndShowThis afterwards so the buttons reflect
	 * it.
	 */
	private void setSearchMapPointMode(boolean searchMapPointMode) {
		if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
			Log.d(LogTag.UI, " -->> ,searchMapPointMode=" + searchMapPointMode);
		}
		this.searchMapPointMode = searchMapPointMode;
	}

	public boolean isPoiDetailMapWindowShow() {
		return poiDetailMapWindowShow;
	}

	/**
	 * Only sets the flag; updateAllViewAndShowThis reads it to hide or show the whole bar.
	 */
	private void setPoiDetailMapWindowShow(boolean poiDetailMapWindowShow) {
		if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
			Log.d(LogTag.UI, " -->> ,poiDetailMapWindowShow="
					+ poiDetailMapWindowShow);
		}
		this.poiDetailMapWindowShow = poiDetailMapWindowShow;
	}

	/**
	 * Runs a full refresh when a succinct listener notification arrives.
	 */
	@Override
	public void onEvent() {
		updateAllViewAndShowThis();
	}

	/**
	 * Declared last, but still initialized before the constructor body that registers it with
	 * CVTools.
	 */
	private Listener.SuccinctListener carListener = new CarListener();
}
