/*
 * Drives the navigation-mode map toolbar: tool buttons (display mode, traffic layer, congestion
 * avoidance, AR, HUD), a lock-car/menu back button and a simulation-speed panel, all inflated from
 * one layout and added to this layout. The bar registers with the NaviManager singleton as a view
 * controller and as a data-change listener, so most of its behaviour is driven by numbered events
 * arriving in onNaviViewChangeEvent and by route data in onNaviDataChange. The LockCar value
 * stored as the back button's tag is the shared state that onClick reads to open the menu, close
 * it or resume locked navigation, and setNaviMenuState is the one place that writes it. After most
 * state changes, updateViewByType recomputes the layout for portrait or landscape, and destory
 * detaches the GPS status listener and the HUD.
 */
package com.ellaza.android.mapbarmap.map.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Camera;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.MPoiObject;
import com.ellaza.android.base.view.MyRelativeLayout;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.MapViewActivity;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.map.action.MapAction;
import com.ellaza.android.mapbarmap.map.view.hud.MapHudView;
import com.ellaza.android.mapbarmap.pojo.CityInfo;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.search.action.SearchAction;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.PoiTransferUtil;
import com.ellaza.android.mapbarmap.util.Utility;
import com.ellaza.android.mapbarmap.util.db.OftenAddressSetter;
import com.ellaza.android.mapbarmap.widget.MapTitleBar;
import com.ellaza.android.mapbarmap.widget.SimulationNaviSpeedClickListener;
import com.ellaza.android.mapbarmap.widget.SimulationNaviSpeedWidget;
import com.ellaza.android.naviengine.MRouteInfo;
import com.ellaza.android.naviengine.MRoutePoisInfo;
import com.ellaza.android.naviengine.NaviData;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.RoutePlan;

import java.util.Iterator;
import java.util.Vector;

/**
 * 导航模式下地图页面工具条控制类
 */
public class MapNaviToolsBar extends MyRelativeLayout implements View.OnClickListener,
		NaviViewEvents, com.ellaza.android.mapbarmap.map.NaviManager.NaviDataChange, SimulationNaviSpeedClickListener {

	/**
	 * Public preference key string; this class itself keeps the traffic-layer choice under the
	 * separate key "checkbox_tmc".
	 */
	public static final String KEY_TMC_NOT_ALERT = "shard_key_not_alert";

	private Context mContext;
	/**
	 * HUD overlay supplied through setHudView; onNaviDataChange, onClick, onConfigurationChanged,
	 * keyback and destory use it without a null check, so setHudView has to run before any of
	 * these is reached.
	 */
	private MapHudView ui_HUD;
	/**
	 * Root inflated from the toolbar layout; every button lookup in this class goes through it.
	 */
	private View v_all;
	/**
	 * Default shared preferences, used here for the AR tip flag "ISCLOSEENTERARTIPPOP".
	 */
	private SharedPreferences sp;
	private LinearLayout v_naviTools;
	private RelativeLayout v_naviBack;

	private TextView backNaviBtn;
	private ImageButton arTipInfoBtn;
	private ImageView ivArNaviTipInfoPic;

	private Vector<POIObject> oftenAddressVector;

	/**
	 * Both constructors call initView, which also registers this instance with NaviManager, so
	 * each new instance adds another controller and data listener.
	 */
	public MapNaviToolsBar(Context context) {
		super(context);
		initView(context);
	}

	public MapNaviToolsBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private NaviManager.NaviViewType naviViewType = NaviManager.NaviViewType.maps;
	private RelativeLayout simulationNaviSpeedLayout;

	private SimulationNaviSpeedWidget simulationNaviSpeedWidget = null;
	/**
	 * Set by event 7 and cleared by events 1 and 17; updateViewByType uses it to choose between
	 * positioning the speed widget and the tool bar, and event 28 uses it to decide whether to
	 * show the speed panel.
	 */
	private boolean isSimulateNavi = false;

	/**
	 * True only when the last event 27 carried true in landscape and hid the tools; any other
	 * event 27 clears it.
	 */
	private boolean isExpendImage = false;

	/**
	 * Shared by startLoactionService and updateGPSCount; whichever runs first fetches it from the
	 * Activity.
	 */
	private LocationManager manager = null;

	/**
	 * Listener registered in updateGPSCount and removed in destory.
	 */
	private GpsStatus.Listener mStatusListener = null;

	/**
	 * -1 means no address slot is pending; setOftenAddress consumes a pending slot once and resets
	 * it to -1.
	 */
	private int mOften_address_id = -1;

	/**
	 * Mirrors the map's traffic layer; initTMCState reloads it from the map controller and the
	 * ib_tmc click toggles it.
	 */
	private boolean bTMCState = false;
	/**
	 * Seeded from the controller's sound flag in initNewToolBar and flipped by dealMute together
	 * with the controller's sound setting.
	 */
	private boolean isMute = false;

	/**
	 * Reports true only when a HUD has been set and is VISIBLE; INVISIBLE and GONE both count as
	 * hidden.
	 */
	public boolean isHudShow() {
		if (ui_HUD != null && ui_HUD.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}

	/**
	 * The HUD starts INVISIBLE, so only the ib_hud click reveals it; keyback later hides it with
	 * GONE.
	 */
	public void setHudView(MapHudView hudView) {
		ui_HUD = hudView;
		ui_HUD.setVisibility(View.INVISIBLE);
	}

	private ViewEventAbs mViewEvent;

	/**
	 * startNavi, goToSearch and getPoiFromMap all send through this object, so it has to be set
	 * before any of them runs.
	 */
	public void setViewEvent(ViewEventAbs mViewEvent) {
		this.mViewEvent = mViewEvent;
	}

	/**
	 * Order matters: views are looked up first, then the bar registers with NaviManager, adds its
	 * root, checks for GPS and finally applies the stored toolbar and traffic state. The context
	 * must be an Activity, because updateGPSCount casts it outside any try block.
	 */
	private void initView(Context context) {
		mContext = context;
		v_all = LayoutInflater.from(mContext).inflate(R.layout.map_toolsbar, null);
		v_naviTools = (LinearLayout) v_all.findViewById(R.id.navi_tools_bar);

		lineOneView = v_all.findViewById(R.id.line_one);
		lineTwoView = v_all.findViewById(R.id.line_two);
		lineFourView = v_all.findViewById(R.id.line_four);
		lineFiveView = v_all.findViewById(R.id.line_five);
		hudLineView = v_all.findViewById(R.id.hud_line);

		v_all.findViewById(R.id.ib_hud).setOnClickListener(this);
		v_all.findViewById(R.id.ib_navi_ar).setOnClickListener(this);
		v_all.findViewById(R.id.ib_gps).setOnClickListener(this);
		v_all.findViewById(R.id.ib_tmc).setOnClickListener(this);
		v_all.findViewById(R.id.ib_invoid_jam).setOnClickListener(this);
		
		v_naviBack = (RelativeLayout) v_all.findViewById(R.id.navi_back_layout);
		backNaviBtn = (TextView) v_all.findViewById(R.id.btn_navi_back);
		ivArNaviTipInfoPic = (ImageView) v_all.findViewById(R.id.iv_ar_navi_tip_info);
		sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		arTipInfoBtn = (ImageButton) v_all.findViewById(R.id.btn_ar_tip_info);

		backNaviBtn.setOnClickListener(this);
		arTipInfoBtn.setOnClickListener(this);

		simulationNaviSpeedLayout = (RelativeLayout) v_all.findViewById(R.id.map_simulateNavi_speed_layout);
		simulationNaviSpeedWidget = (SimulationNaviSpeedWidget) v_all.findViewById(R.id.simulationNaviSpeedWidget);
		simulationNaviSpeedWidget.setSpeedClickListener(this);
		// Registration as a view controller is what routes the numbered events to
		// onNaviViewChangeEvent.
		NaviManager.getNaviManager().addNaviViewControllers(this);

		NaviManager.getNaviManager().addDataChangeListener(this);

		addView(v_all);

		// Runs before updateGPSCount, so the LocationManager is already fetched by the time the
		// listener is built.
		startLoactionService();// 检查设备是否有GPS

		/* 监听GPS可见卫星数 */
		updateGPSCount();

		// initNewToolBar sets the display-mode icon and the mute flag, then checkBoxInitState
		// applies the stored traffic-layer preference to the map.
		initNewToolBar();
		checkBoxInitState();
	}

	private View hudLineView;
	/* 监测GPS可见卫星数 */
	private void updateGPSCount() {
		// Builds a GPS status listener that turns system GPS events into NaviManager events; the
		// manager is fetched again even when startLoactionService has already set it.
		manager = (LocationManager) ((Activity) mContext).getSystemService(Context.LOCATION_SERVICE);
		mStatusListener = new GpsStatus.Listener() {
			@Override
			public void onGpsStatusChanged(int event) {

				if (Log.isLoggable(LogTag.LOCATION, Log.VERBOSE)) {
					Log.d(LogTag.LOCATION, " -->> event=" + event);
				}

				switch (event) {
				case GpsStatus.GPS_EVENT_STOPPED: // 系统关闭了GPS
					// A GPS stop is forwarded as event 59 with no payload.
					NaviManager.getNaviManager().sendNaviViewEvents(59);
					break;
				case GpsStatus.GPS_EVENT_SATELLITE_STATUS: // 卫星收到信息
					// 获取定位状态
					GpsStatus gpsStatus = manager.getGpsStatus(null);
					// 卫星搜索器
					Iterator<GpsSatellite> numberiterator = gpsStatus.getSatellites().iterator();

					// Only satellites with an SNR above zero are counted. For example, SNRs of 0,
					// 12.5 and 30 give a count of 2, sent as event 23.
					int visibleSatellites = 0; // 可见卫星数
					while (numberiterator.hasNext()) {
						GpsSatellite oSat = numberiterator.next();
						if (oSat.getSnr() <= 0)
							continue;
						visibleSatellites++;
					}
					NaviManager.getNaviManager().sendNaviViewEvents(23, visibleSatellites);

					break;
				default:
					break;
				}
			}
		};
		// The listener is registered only when a GPS provider exists, and any exception is
		// swallowed; in either case no satellite counts or stop events are produced.
		try {
			if (manager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
				manager.addGpsStatusListener(mStatusListener);
			}
		} catch (Exception e) {
		}
	}

	/* 检查设备是否有GPS，没有则提示 */
	public void startLoactionService() {
		// Shows a short toast when the device lists no GPS provider; any failure while fetching
		// the manager or the providers is only printed.
		try {
			if (null == manager) {
				manager = (LocationManager) ((Activity) mContext).getSystemService(Context.LOCATION_SERVICE);
			}
			if (!manager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
				Toast.makeText(mContext, R.string.devices_no_gps, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Takes the traffic state from the live map controller rather than from preferences, then sets
	 * the ib_tmc icon to match; reached only through change4NaviView.
	 */
	private void initTMCState() {
		bTMCState = NaviManager.getNaviManager().getNaviMapView().getController().isTraffic();
		((ImageButton) v_all.findViewById(R.id.ib_tmc)).setImageResource(bTMCState ? R.drawable.tool_button_tmc_pressed : R.drawable.tool_button_tmc_normal); 
	}
	
	/**
	 * 初始化工具条按钮状态
	 */
	private void initNewToolBar() {
		
		// isMute falls back to false when no navi controller exists yet.
		updateMapType();
		
		if(NaviManager.getNaviManager().getNaviController()!=null){
			isMute = NaviManager.getNaviManager().getNaviController().isEnableSound();
		}else{
			isMute = false;
		}
	}

	/**
	 * Flips congestion avoidance on the current route and then requests a new route plan. The
	 * request is a POI array holding start and end in slots 0 and 1, followed by any via points
	 * not yet passed.
	 */
	private void selectInvoidJam() {
		MRouteInfo routeInfo = NaviManager.getNaviManager().getNaviController().getRouteInfo();
		if (routeInfo != null) {
			if (!routeInfo.isAvoidCongestion()) {
				// 增加导航工具条“避让拥堵”本地发送统计
				MapNaviAnalysis.onEvent(NaviApplication.getInstance(), "navi_event", "导航-避让拥堵");
				NaviManager.getNaviManager().getNaviController().enableTrafficMode(true);
			} else {
				// 增加导航工具条“取消避让拥堵”本地发送统计
				MapNaviAnalysis.onEvent(NaviApplication.getInstance(), "navi_event", "导航-取消避让拥堵");
				NaviManager.getNaviManager().getNaviController().enableTrafficMode(false);
			}

			POIObject[] pois = null;
			MRoutePoisInfo mRoutePoisInfo = routeInfo.mRoutePoisInfo;
			// Via points are only considered when the route lists at least one.
			if(mRoutePoisInfo != null && mRoutePoisInfo.getViaPois() != null && mRoutePoisInfo.getViaPois().size() > 0){
				RoutePlan mRoutePlan = new RoutePlan(NaviSession.getInstance().getPlan());
				// The session's current plan gives the number of waypoints still ahead;
				// already-passed via points are dropped from the new request.
				int leaveWayPoint = mRoutePlan.getWayPointNumber();
				
				if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
					Log.d(LogTag.NAVI, " -->> 剩余途经点个数为" + leaveWayPoint);
				}
				
				if (leaveWayPoint > 0) {
					pois = new POIObject[2 + leaveWayPoint];
					int totalSize = mRoutePoisInfo.getViaPois().size();
					// The remaining waypoints are the last leaveWayPoint entries of the via list.
					// For example, 5 via points with 2 left give firstIndex 3, so via[3] and
					// via[4] land in pois[2] and pois[3] of a 4-slot array.
					int firstIndex = totalSize - leaveWayPoint;
					for (int i = 0; i < leaveWayPoint; i++) {
						MPoiObject poiObject = mRoutePoisInfo.getViaPois().get(firstIndex + i);
						pois[i + 2] = PoiTransferUtil.transferToPOI(poiObject);
					}
				} else {
					pois = new POIObject[2];
				}
			}else {
				pois = new POIObject[2];
			}
			// Without route POI info, no replan is sent and only the button icon is refreshed
			// below.
			if (mRoutePoisInfo != null) {
				pois[0] = PoiTransferUtil.transferToPOI(mRoutePoisInfo.getStartPoi());
				pois[1] = PoiTransferUtil.transferToPOI(mRoutePoisInfo.getEndPoi());

				// Uses the same action type and arguments as startNavi; track mode is switched off
				// before the action is pushed onto the history.
				ViewPara routePara = new ViewPara();
				routePara.setActionType(1073742825);
				routePara.setObj(pois);
				routePara.arg1 = 1002;
				routePara.arg2 = 3001;
				((NaviApplication) (getContext().getApplicationContext())).setTrackMode(false);
				NaviManager.getNaviManager().getMapViewEvent().sendActionAndPushHistory(routePara, MapAction.class);
			}
		}

		// Runs even when no route info exists, so the icon always reflects the controller's
		// current state.
		updateCongestion();
	}

	/**
	 * Shows the pressed background only while a route exists and avoids congestion; with no route
	 * it shows the normal background.
	 */
	private void updateCongestion() {
		MRouteInfo routeInfo = NaviManager.getNaviManager().getNaviController().getRouteInfo();
		if (routeInfo != null) {
			if (routeInfo.isAvoidCongestion()) {
				v_all.findViewById(R.id.ib_invoid_jam).setBackgroundResource(R.drawable.ui8_toolsbar_ic_keepaway_press);
			} else {
				v_all.findViewById(R.id.ib_invoid_jam).setBackgroundResource(R.drawable.ui8_toolsbar_ic_keepaway_normal);
			}
		} else {
			v_all.findViewById(R.id.ib_invoid_jam).setBackgroundResource(R.drawable.ui8_toolsbar_ic_keepaway_normal);
		}
	}

	/**
	 * 读取当前静音状态，开启，关闭
	 */
	private void dealMute() {
		// When muted, sound is re-enabled and isMute cleared; otherwise sound is disabled and
		// isMute set. Each branch records its own analytics event.
		if (isMute) {
			NaviManager.getNaviManager().getNaviController().enableSound(true);
			MapNaviAnalysis.onEvent(getContext(), "other_event", "工具栏关闭静音");
			isMute = false;
		} else {
			NaviManager.getNaviManager().getNaviController().enableSound(false);
			MapNaviAnalysis.onEvent(getContext(), "other_event", "工具栏开启静音");
			isMute = true;
		}
	}
	
	/**
	 * Walks the whole NaviManager, map view and controller chain, doing nothing if any link is
	 * null. It only ever turns traffic on: the preference defaults to true when never saved, and a
	 * stored false leaves the layer unchanged.
	 */
	private void checkBoxInitState() {
		if (NaviManager.getNaviManager() != null && NaviManager.getNaviManager().getNaviMapView() != null && NaviManager.getNaviManager().getNaviMapView().getController() != null) {
			// 实时路况初始化
			if (getCheckBoxState(CHECKBOX.checkbox_tmc)) {
				NaviManager.getNaviManager().getNaviMapView().getController().setTraffic(true);
			}
		}
	}

	/**
	 * Oil, hotel and traffic flags go through one editor on the default preferences. The mypoi
	 * flag is saved through InitPreferenceUtil instead, so for that case the final commit writes
	 * nothing new.
	 */
	private void saveCheckBoxState(CHECKBOX checkBoxType, boolean bl) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = sp.edit();
		
		switch (checkBoxType) {
		case checkbox_oil:
			editor.putBoolean("checkbox_oil", bl);
			break;
		case checkbox_hotel:
			editor.putBoolean("checkbox_hotel", bl);
			break;
		case checkbox_mypoi:
			InitPreferenceUtil.saveSharedBoolean(mContext,"checkbox_mypoi", bl);
			break;
		case checkbox_tmc:
			editor.putBoolean("checkbox_tmc", bl);
			break;
		}
		editor.commit();
	}

	/**
	 * Defaults differ per flag: oil and hotel read false when absent, while mypoi and traffic read
	 * true.
	 */
	private boolean getCheckBoxState(CHECKBOX checkBoxType) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		boolean temp = false;
		switch (checkBoxType) {
		case checkbox_oil:
			temp = sp.getBoolean("checkbox_oil", false);
			break;
		case checkbox_hotel:
			temp = sp.getBoolean("checkbox_hotel", false);
			break;
		case checkbox_mypoi:
			temp = InitPreferenceUtil.readSharedBoolean(mContext,"checkbox_mypoi", true);
			break;
		case checkbox_tmc:
			temp = sp.getBoolean("checkbox_tmc", true);
			break;
		}
		return temp;
	}

	/**
	 * Preference keys used by saveCheckBoxState and getCheckBoxState are spelled the same as these
	 * constants.
	 */
	private enum CHECKBOX {
		checkbox_oil, checkbox_mypoi, checkbox_tmc, checkbox_hotel
	}

	@Override
	public void onNaviDataChange(NaviData naviData) {
		
		// Acts only when data arrives and a route exists. The first such update after isTopPos is
		// set reloads the traffic state once and clears the flag, and data is forwarded to the HUD
		// only while it is visible.
		if(naviData != null && NaviManager.getNaviManager().getNaviController().isRouteExist()){
			if (isTopPos) {
				change4NaviView();
				isTopPos = false;
			}
			if (ui_HUD.getVisibility() == View.VISIBLE) {
				ui_HUD.onNaviDataChange(naviData);
			}
		}
	}

	/**
	 * Handles the message 0 that is posted 10 seconds after the menu opens, either from the MENU
	 * click or from event 47; removeMessages before each post keeps at most one pending.
	 */
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// 10秒，如果还没有点击AR，自动隐藏菜单
			if (!bMenuStateChange && FrameHelper.getNaviController().isRouteExist()
					&& !ArModeControl.getArModeControl().isArMode()
					&& ! FrameHelper.getNaviController().isSimulating()) {
				// bMenuStateChange becomes true when any setNaviMenuState call runs after the
				// timer was armed, and then the automatic collapse is skipped. It is also skipped
				// without a route, in AR mode or while simulating.
				showAllTools(false);
				setNaviMenuState(LockCar.MENU);
				NaviManager.getNaviManager().sendNaviViewEvents(46, false);
			}
		}
	};
	
	private boolean isTopPos = true;

	/**
	 * Any click first dismisses a showing AR tip and sends event 153232159; this class handles
	 * that same event by storing the dismissal flag.
	 */
	@Override
	public void onClick(View view) {
		// 点击视野内任一页面，隐藏黄引导
		if (NaviApplication.getInstance().isbShowArTip()) {
			NaviApplication.getInstance().setbShowArTip(false);
			NaviManager.getNaviManager().sendNaviViewEvents(153232159, null);
		}
		switch (view.getId()) {
		
		case R.id.ib_gps: {
			// Only forwards event 58; this class's own handler for 58 refreshes the display-mode
			// icon through updateMapType.
			NaviManager.getNaviManager().sendNaviViewEvents(58);
			break;
		}
		case R.id.ib_tmc: {
			// Toggles the layer, applies it to the map, persists it under the traffic key so
			// checkBoxInitState restores it later, logs the change and swaps the icon.
			bTMCState = !bTMCState;
			
			NaviManager.getNaviManager().getNaviMapView().getController().setTraffic(bTMCState);
			// 保存实时路况的选择状态
			saveCheckBoxState(CHECKBOX.checkbox_tmc, bTMCState);
			if (bTMCState) {
				MapNaviAnalysis.onEvent(getContext(), "other_event", "实时路况图层开启_导航");
			} else {
				MapNaviAnalysis.onEvent(getContext(), "other_event", "实时路况图层关闭_导航");
			}
			((ImageButton) v_all.findViewById(R.id.ib_tmc)).setImageResource(bTMCState ? R.drawable.tool_button_tmc_pressed : R.drawable.tool_button_tmc_normal); 
			break;
		}

		case R.id.ib_invoid_jam: {
			selectInvoidJam();
			break;
		}
		case R.id.ib_navi_ar: {
			// isCameraCanUse actually opens and releases the camera; AR starts only if that
			// succeeds, otherwise a permission dialog is shown.
			if (isCameraCanUse()) {
				goArMode();
				break;
			}
			ArModeControl.ShowForbidCameraDialog(mContext, "您已禁止启动摄像头,请在设置里允许开启摄像头");
			break;
		}
		case R.id.ib_hud: {
			// This click is the only place the HUD is made visible; keyback is what hides it
			// again.
			if (ui_HUD.getVisibility() != View.VISIBLE) {
				ui_HUD.setVisibility(View.VISIBLE);
			}
			break;
		}
		case R.id.btn_navi_back: {
			// If the POI panel is showing, it is cleared and the layout recomputed before the lock
			// state is handled, and the navigation history is truncated.
			if (MapBottomBar.bisshowpoi) {
				MapBottomBar.bisshowpoi = false;
				updateViewByType();
				NaviManager.getNaviManager().sendNaviViewEvents(1311251039);
				ViewEventAbs.truncateHistory();
			}
			// The tag is written only by setNaviMenuState, so that method must have run before a
			// click reaches this switch; a null tag would make the switch throw.
			LockCar lock = (LockCar)backNaviBtn.getTag();
			switch (lock) {
			// Closing the open menu returns to MENU and zooms in to 11 only when the map is
			// further out. For example, level 10 becomes 11, while level 14 is left unchanged.
			case CLOSE:
				setNaviMenuState(LockCar.MENU);
				NaviManager.getNaviManager().sendNaviViewEvents(46, false);
				if (NaviManager.getNaviManager().getNaviMapView().getController().getZoomLevel() < 12) {
					NaviManager.getNaviManager().getNaviController().zoomTo(11);
				}
				break;

			// Opening the menu shows the back button, moves the state to CLOSE and arms the
			// 10-second automatic collapse.
			case MENU:
				showNaviBack(true);
				setNaviMenuState(LockCar.CLOSE);
				NaviManager.getNaviManager().sendNaviViewEvents(46, true);
				// Must come after setNaviMenuState, which sets the flag to true; clearing it here
				// is what allows the timer to collapse the menu.
				bMenuStateChange = false; // 重要，如果按下了AR或HUD等，点击菜单后不能自动切换为菜单状态
				
				// 10秒后如果还没有进入AR或HUD等也没有点击，自动改为菜单状态
				mHandler.removeMessages(0);
				mHandler.sendEmptyMessageDelayed(0, 10000);
				NaviManager.getNaviManager().getNaviController().zoomTo(11);
				MapNaviAnalysis.onEvent(mContext, "navi_event", "导航状态下显示菜单");
				break;

			// Resumes navigation: hides the tools, returns to MENU, restores the car image and
			// locks the map onto the car.
			case CONTINUE:
				showAllTools(false);
				setNaviMenuState(LockCar.MENU);
				NaviManager.getNaviManager().sendNaviViewEvents(46, false);
				NaviManager.getNaviManager().getNaviController().setMapOperationType(0);
				NaviManager.getNaviManager().getNaviController().setCarImage(true);
				NaviManager.getNaviManager().disEnableLoc();
				NaviManager.getNaviManager().getNaviController().doLockMap(true);
				NaviManager.getNaviManager().disEnableLoc();
				break;
			}

			// Recomputes the layout after any of the three lock states, because they change which
			// views are visible.
			updateViewByType(); 
			break;
		}
		case R.id.btn_ar_tip_info: {
			// Stores that the AR tip was dismissed; the break that follows this block ends the
			// case.
			if (!sp.getBoolean("ISCLOSEENTERARTIPPOP", false)) {
				SharedPreferences.Editor ed = sp.edit();
				ed.putBoolean("ISCLOSEENTERARTIPPOP", true);
				ed.commit();
			}
		}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Probes the camera by opening it; a null result or any exception gives false. On success the
	 * camera is released at once so it is free for AR. Opening fails while another user holds the
	 * camera, which also gives false.
	 */
	public static boolean isCameraCanUse(){    
	      boolean canUse = true;  
	      Camera mCamera = null;  
	      try {
	          mCamera = Camera.open();  
	          if(mCamera == null){  
	              canUse = false;    
	          }
	      } catch (Exception e) {  
	          canUse = false;  
	           
	      }  
	      if(canUse){  
	          mCamera.release();  
	          mCamera = null;  
	      }  
	      return canUse;  
	}

	/**
	 * Disables map touch, forces landscape, locks the map and sets the AR flags before the tools
	 * are hidden; the AR view itself is initialised later by a posted task.
	 */
	private void goArMode() {
		NaviManager.getNaviManager().getNaviMapView().setEnabled(false);

		((MapViewActivity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		NaviManager.getNaviManager().getNaviController().doLockMap(true);

		ArModeControl arModeControl = ArModeControl.getArModeControl();
		arModeControl.setDoubleScreen(true);
		arModeControl.setArMode(true);
		showAllTools(false);
		initArView();
		arModeControl.hideOtherView();

		arModeControl.changeMapTopTitleSize();
		MapNaviAnalysis
				.onEvent(getContext(), "navi_event", "导航界面--进入双屏导航");

	}

	private void initArView() {
		// Posted to the application handler, so ArView is initialised only after goArMode has
		// returned.
		NaviApplication.getHandler().post(new Runnable() {

			@Override
			public void run() {
				ArView.this_.init();
				ArView.this_.changeView(ArModeControl.getArModeControl().isDoubleScreen());
				ArView.this_.setVisibility(View.VISIBLE);
				ArModeControl.getArModeControl().goinArNavi();
			}
		});

	}

	/**
	 * 非模拟导航时标记回到顶视视野
	 */
	private void indexShow() {
		// Outside simulation, marks that the next route data update should reload the traffic
		// state through onNaviDataChange.
		if (!NaviManager.getNaviManager().getNaviController().isSimulating()) {
			if (v_all != null) {
				isTopPos = true;
			}

		}

	}

	/**
	 * Dispatches on the event number. The payload type depends on the event: Boolean for 27, 28,
	 * 40 and 46, and ImageButton for 32; the Boolean casts throw if another type arrives.
	 */
	@Override
	public void onNaviViewChangeEvent(int eventId, Object obj) {
		switch (eventId) {
		case 4:
			if (MapBottomBar.bisshowpoi) {
				MapBottomBar.bisshowpoi = false;
			}
			showNaviBack(false);
			change4NaviView();
			break;
		// Tools may be shown first when the title bar is in lock-continue mode, but are hidden
		// again if no route exists.
		case 5:
			if (MapTitleBar.isLockContinue && NaviManager.getNaviManager().getNaviController().isRouteExist()) {
				showAllTools(true);
			}
			indexShow();

			if(!NaviManager.getNaviManager().getNaviController().isRouteExist()){
				showAllTools(false);
			}
			updateViewByType();
			break;
		// Leaving navigation clears simulation state and hides both the back button and the speed
		// panel.
		case 1: // 退出导航
		case 17:
			showNaviBack(false);
			isSimulateNavi = false;
			showSimulationNaviSpeed(false);

			break;
		// With a route, both the back button and the tool row end up visible; without one, the
		// tool row is removed.
		case 6:
			showNaviBack(false);
			indexShow();
			
			if(!NaviManager.getNaviManager().getNaviController().isRouteExist()){
				showNaviTools(false);
				break;
			}
			
			showNaviBack(true);
			showNaviTools(true);
			break;
		// Entering simulation swaps the back button for the speed panel, with its pause button
		// reset, and relayouts for the speed widget.
		case 7: // 开始模拟导航了
			isSimulateNavi = true;
			showNaviBack(false);
			simulationNaviSpeedWidget.resetSimulatePauseBackground();
			showSimulationNaviSpeed(true);
			
			updateViewByType();
			break;
		case 15:
			updateViewByType();
			break;
		// A true flag in landscape collapses the tools; otherwise the tools come back only when
		// not simulating, not in AR and with the map unlocked.
		case 27:
			if ((Boolean) obj && isLandscape()) {
				showAllTools(false);
				isExpendImage = true;
			} else {
				if (!NaviManager.getNaviManager().getNaviController().isSimulating()
						&& !ArModeControl.getArModeControl().isArMode()
						&& !NaviManager.getNaviManager().getNaviController().isLockMap()) {
					showAllTools(true);
				}
				isExpendImage = false;
			}
			updateViewByType();
			break;
		case 32: // 获取锁车按钮
			// Keeps the first ImageButton received; later events 32 are ignored.
			if (imbtn_mycar == null && obj instanceof ImageButton) {
				imbtn_mycar = (ImageButton) obj;
			}
			break;
		case 28: // 锁车模式改变，参数(true==锁车模式)
			// The congestion icon is refreshed on every lock change. In lock mode the menu button
			// returns to MENU, the tools are hidden and the speed panel comes back if simulating.
			updateCongestion();
			boolean isLockCarMode = (Boolean) obj;
			if (isLockCarMode) {
				setNaviMenuState(LockCar.MENU);
				if (NaviManager.getNaviManager().getNaviController().isRouteExist()
						&& !ArModeControl.getArModeControl().isArMode()
						&& !NaviManager.getNaviManager().getNaviController().isSimulating()) {
					
					showAllTools(false);
				} else {
					showAllTools(false);
				}
				if (isSimulateNavi){
					showSimulationNaviSpeed(true);
				}
			} else {
				// Unlocked: CONTINUE lets the back button re-lock the car. The tool row is hidden
				// while the POI panel shows or while simulating, and in simulation the speed panel
				// is also hidden.
				setNaviMenuState(LockCar.CONTINUE);
				showNaviBack(true);
				if (MapBottomBar.bisshowpoi) {
					showNaviTools(false);
				}
				if (isSimulateNavi){
					showSimulationNaviSpeed(false);
					showNaviTools(false);
				}
			}
			break;
		case 35:
			MapViewEvent.bAutoVoice_back = false;
			showNaviBack(false);
			break;
		case 37:
			showNaviTools(false);
			updateViewByType(); 
			break;
		case 40:
			// In simulation, the back button's visibility is the opposite of the speed panel's.
			// Outside simulation, a true flag with a route hides the tools: only the tool row when
			// the POI panel shows, otherwise everything.
			if (isSimulateNavi) {
				if (simulationNaviSpeedLayout.getVisibility() == View.VISIBLE) {
					showNaviBack(false);
					break;
				}
				else {
					showNaviBack(true);
					break;
				}
			}
			
			if ((Boolean)obj && NaviManager.getNaviManager().getNaviController().isRouteExist()) {
				if (MapBottomBar.bisshowpoi) {
					showNaviTools(false);
					
				} else {
					showAllTools(false);
				}
			}
			break;
		case 46:
			// Ignored without a route. The menu state follows the flag: true while this bar is not
			// visible gives CONTINUE, while false gives CONTINUE when the map is unlocked and MENU
			// when it is locked.
			if (NaviManager.getNaviManager().getNaviController().isRouteExist()) {
				updateCongestion();
				if ((Boolean) obj) {
					if (getVisibility() != View.VISIBLE) {
						if (NaviManager.getNaviManager().getNaviController().isRouteExist()) {
							setNaviMenuState(LockCar.CONTINUE);
						} else {
							setNaviMenuState(LockCar.CLOSE);
						}
					}
				} else if (NaviManager.getNaviManager().getNaviController().isRouteExist()
						&& !NaviManager.getNaviManager().getNaviController().isLockMap()) {
					setNaviMenuState(LockCar.CONTINUE);
				} else {
					setNaviMenuState(LockCar.MENU);
				}
				// Tools are shown only for true outside simulation; every other path hides them.
				if ((Boolean) obj && !NaviManager.getNaviManager().getNaviController().isSimulating()) {
					showAllTools(true);
					updateViewByType();
					break;
				}
				if (!isLandscape() && NaviManager.getNaviManager().getNaviController().isRouteExist()
						&& !NaviManager.getNaviManager().getNaviController().isSimulating()) {
					showAllTools(false);
					break;
				}
				showAllTools(false);
			}
			break;
		case 47: {
			// Same 10-second automatic collapse as opening the menu by click, with the state set
			// to CLOSE.
			setNaviMenuState(LockCar.CLOSE);
			bMenuStateChange = false;
			mHandler.removeMessages(0);
			mHandler.sendEmptyMessageDelayed(0, 10000);
			break;
		}
		case 50:
			// Re-applies the stored traffic preference to the map.
			checkBoxInitState();
			break;
		case 54:
			if (!NaviManager.getNaviManager().getNaviController().isRouteExist()) {
			}
			break;
		case 58:
			updateMapType();
			break;
		case 153232159: {
			// Same dismissal flag the tip button stores; it is written only once.
			if (!sp.getBoolean("ISCLOSEENTERARTIPPOP", false)) {
				SharedPreferences.Editor ed = sp.edit();
				ed.putBoolean("ISCLOSEENTERARTIPPOP", true);
				ed.commit();
			}
			break;
		}
		case 1311251037:
			showNaviTools(false);
			break;
		case 1945050812: {
			// The payload is compared by reference with ArModeControl.CurrentEvent.showOther.
			if (ArModeControl.CurrentEvent.showOther==obj
					&& NaviManager.getNaviManager().getNaviController().isRouteExist()) {
				showAllTools(false);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * A visible HUD is reinitialised and switched to the new orientation before the toolbar
	 * relayouts.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if(ui_HUD.getVisibility() == View.VISIBLE){
			ui_HUD.init();
			ui_HUD.switchOrientation();
		}
		
		updateViewByType();
	}
	
	/**
	 * <p>标题：是否横屏</p>
	 * 
	 * <p>描述：判断是否横屏</p>
	 * @return
	 */
	private boolean isLandscape() {
		// Reads the orientation from the current resources, so it reflects the configuration at
		// call time.
		Configuration config = getResources().getConfiguration();
		return config.orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * False in MENU and true in CLOSE and CONTINUE; exposed through getMeauBtnVisibilty.
	 */
	private boolean bMeauBtnVisible = false;
	/**
	 * Set by every setNaviMenuState call and cleared only when the menu timer is armed; the
	 * handler reads it to decide whether to collapse the menu.
	 */
	private boolean bMenuStateChange = false;
	private View lineFiveView;
	private View lineFourView;
	private View lineTwoView;
	private View lineOneView;
	/**
	 * Captured from the first event 32 that carries an ImageButton.
	 */
	private ImageButton imbtn_mycar;
	public boolean getMeauBtnVisibilty(){
		return bMeauBtnVisible;
	}
	
	/**
	 * 根据屏幕方向更新工具条布局
	 */
	private void updateViewByType() {
		
		// Landscape lays the tools out as a horizontal row right of the back button along the
		// bottom, with 1 dp vertical dividers. Portrait uses a vertical column on the right edge
		// with 1 dp horizontal dividers. While simulating, only the speed widget's margin changes
		// and the tool bar is left as it was.
		RelativeLayout.LayoutParams backNaviBtnParams = (RelativeLayout.LayoutParams) v_naviBack.getLayoutParams();
		RelativeLayout.LayoutParams toolbarParams = (RelativeLayout.LayoutParams) v_naviTools.getLayoutParams();
		RelativeLayout.LayoutParams simulationNaviSpeedParams = (RelativeLayout.LayoutParams) simulationNaviSpeedWidget.getLayoutParams();
		
		LinearLayout.LayoutParams lineOneParams = (LinearLayout.LayoutParams) lineOneView.getLayoutParams();
		LinearLayout.LayoutParams lineTwoParams = (LinearLayout.LayoutParams) lineTwoView.getLayoutParams();
		LinearLayout.LayoutParams lineFourParams = (LinearLayout.LayoutParams) lineFourView.getLayoutParams();
		LinearLayout.LayoutParams lineFiveParams = (LinearLayout.LayoutParams) lineFiveView.getLayoutParams();
		LinearLayout.LayoutParams hudLineParams = (LinearLayout.LayoutParams) hudLineView.getLayoutParams();
		
		if(isLandscape()) {
			// Landscape bottom margin is 50 dp while NaviManager reports isGetPoint and 5 dp
			// otherwise; the tool row uses the same rule.
			if(NaviManager.getNaviManager().isGetPoint()){
				backNaviBtnParams.bottomMargin = Utility.dipTopx(mContext , 50f);
			}else{
				backNaviBtnParams.bottomMargin = Utility.dipTopx(mContext , 5f);
			}
			v_naviBack.setLayoutParams(backNaviBtnParams);
			
			if(isSimulateNavi){
				simulationNaviSpeedParams.bottomMargin = Utility.dipTopx(mContext , 0f);
				simulationNaviSpeedWidget.setLayoutParams(simulationNaviSpeedParams);
				
			}else{
				v_naviTools.setOrientation(LinearLayout.HORIZONTAL);
				// In RelativeLayout, a value of 0 removes a rule and -1 is the TRUE subject, so
				// this switches from right alignment to bottom alignment.
				toolbarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				toolbarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
				toolbarParams.addRule(RelativeLayout.RIGHT_OF, R.id.navi_back_layout);
				toolbarParams.leftMargin = Utility.dipTopx(mContext , 10f);
				if(NaviManager.getNaviManager().isGetPoint()){
					toolbarParams.bottomMargin = Utility.dipTopx(mContext , 50f);
				}else{
					toolbarParams.bottomMargin = Utility.dipTopx(mContext , 5f);
				}
				toolbarParams.rightMargin = Utility.dipTopx(mContext , 0f);
				v_naviTools.setLayoutParams(toolbarParams);
				
				lineOneParams.width = Utility.dipTopx(mContext, 1f);
				lineOneParams.height = LayoutParams.MATCH_PARENT;
				lineOneView.setBackgroundResource(R.drawable.ui8_toolsbar_dividingline_landscape);
				lineTwoParams.width = Utility.dipTopx(mContext, 1f);
				lineTwoParams.height = LayoutParams.MATCH_PARENT;
				lineTwoView.setBackgroundResource(R.drawable.ui8_toolsbar_dividingline_landscape);
				lineFourParams.width = Utility.dipTopx(mContext, 1f);
				lineFourParams.height = LayoutParams.MATCH_PARENT;
				lineFourView.setBackgroundResource(R.drawable.ui8_toolsbar_dividingline_landscape);
				lineFiveParams.width = Utility.dipTopx(mContext, 1f);
				lineFiveParams.height = LayoutParams.MATCH_PARENT;
				lineFiveView.setBackgroundResource(R.drawable.ui8_toolsbar_dividingline_landscape);			
				hudLineParams.width = Utility.dipTopx(mContext, 1f);
				hudLineParams.height = LayoutParams.MATCH_PARENT;
				hudLineView.setBackgroundResource(R.drawable.ui8_toolsbar_dividingline_landscape);
			}
			
		} else {
			// Portrait back-button margin is 90 dp while the POI panel shows and 55 dp otherwise.
			if(MapBottomBar.bisshowpoi){
				backNaviBtnParams.bottomMargin = Utility.dipTopx(mContext , 90f);
			}else{
				backNaviBtnParams.bottomMargin = Utility.dipTopx(mContext , 55f);
			}
			v_naviBack.setLayoutParams(backNaviBtnParams);
			
			
			if(isSimulateNavi){
				simulationNaviSpeedParams.bottomMargin = Utility.dipTopx(mContext , 50f);
				simulationNaviSpeedWidget.setLayoutParams(simulationNaviSpeedParams);
			}else{
				v_naviTools.setOrientation(LinearLayout.VERTICAL);
				// The landscape rules are cleared first, because RIGHT_OF and ALIGN_PARENT_BOTTOM
				// would otherwise conflict with right alignment.
				toolbarParams.addRule(RelativeLayout.RIGHT_OF, 0);
				toolbarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				toolbarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				toolbarParams.leftMargin = Utility.dipTopx(mContext , 0f);
				toolbarParams.rightMargin = Utility.dipTopx(mContext , 5f);
				// The tool column shares the back button's bottom margin, for example the pixel
				// value of 55 dp when no POI panel shows.
				toolbarParams.bottomMargin = backNaviBtnParams.bottomMargin;
				v_naviTools.setLayoutParams(toolbarParams);
				
				lineOneParams.width = LayoutParams.MATCH_PARENT;
				lineOneParams.height = Utility.dipTopx(mContext , 1f);
				lineOneView.setBackgroundResource(R.drawable.ui8_toolsbar_dividingline);
				lineTwoParams.width = LayoutParams.MATCH_PARENT;
				lineTwoParams.height = Utility.dipTopx(mContext , 1f);
				lineTwoView.setBackgroundResource(R.drawable.ui8_toolsbar_dividingline);
				lineFourParams.width = LayoutParams.MATCH_PARENT;
				lineFourParams.height = Utility.dipTopx(mContext , 1f);
				lineFourView.setBackgroundResource(R.drawable.ui8_toolsbar_dividingline);
				lineFiveParams.width = LayoutParams.MATCH_PARENT;
				lineFiveParams.height = Utility.dipTopx(mContext , 1f);
				lineFiveView.setBackgroundResource(R.drawable.ui8_toolsbar_dividingline);				
				hudLineParams.width = LayoutParams.MATCH_PARENT;
				hudLineParams.height = Utility.dipTopx(mContext , 1f);
				hudLineView.setBackgroundResource(R.drawable.ui8_toolsbar_dividingline);
			}
			
		}
		
	}

	/**
	 * Only reloads the traffic-layer state and icon from the map.
	 */
	private void change4NaviView() {
		initTMCState();
	}

	/**
	 * Removes the GPS listener when one was registered, then destroys the HUD, which must have
	 * been set.
	 */
	public void destory() {
		if (manager != null && mStatusListener != null) {
			manager.removeGpsStatusListener(mStatusListener);
		}
		ui_HUD.destory();
	}

	/**
	 * 
	 * @return true (屏蔽)false (不屏蔽)
	 */
	public boolean keyback() {
		// A visible HUD is hidden with GONE, destroyed, and the back press reported as consumed
		// (true); otherwise the press passes through (false).
		boolean consumed = false;
		if (ui_HUD.getVisibility() == View.VISIBLE) {
			ui_HUD.setVisibility(View.GONE);
			ui_HUD.destory();
			consumed = true;
		}
		return consumed;
	}

	/**
	 * 设置导航中左下角锁车菜单按钮状态
	 * 
	 * @param lockCar 锁车状态
	 */
	public void setNaviMenuState(LockCar lockCar) {
		
		// Every call sets bMenuStateChange, so a pending 10-second message does nothing; the
		// message itself is not removed.
		if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
			Log.ds(LogTag.NAVI, " -->> 锁车状态为lockCar=" + lockCar);
		}
		
		bMenuStateChange = true;
		
		backNaviBtn.setTag(lockCar);
		switch (lockCar) {
		case MENU:
			bMeauBtnVisible = false;
			break;
		case CLOSE:
			bMeauBtnVisible = true;
			break;
		case CONTINUE:
			bMeauBtnVisible = true;
			break;
		default:
			break;
		}
	}

	// 锁车菜单按钮状态
	 enum LockCar {
		/**
		 * MENU is the collapsed state whose click opens the menu, CLOSE is the open menu whose
		 * click closes it, and CONTINUE is the unlocked map whose click re-locks the car.
		 */
		MENU,
		CLOSE,
		CONTINUE
	}

	/* 保存当前城市名 */
	public void setCityName(ViewPara obj) {
		// With a null argument, the city comes from the centre POI and is persisted under
		// "lastlocationcity", or is read back from that key when the centre has no city. Otherwise
		// the argument carries an Intent whose "cityResult" CityInfo recentres the map before the
		// centre city is persisted.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = sp.edit();
		String tempStr = "";
		if (obj == null) {
			POIObject poiObject = ((NaviApplication) (mContext.getApplicationContext())).getCenterPoi();
			if (poiObject != null && !StringUtil.isNull(poiObject.getCity())) {
				tempStr = ((NaviApplication) (mContext.getApplicationContext())).getCenterPoi().getCity();
				if (!StringUtil.isequals(tempStr) && !StringUtil.isNull(tempStr)) {
					editor.putString("lastlocationcity", tempStr);
					editor.commit();
				}
			} else {
				tempStr = sp.getString("lastlocationcity", "北京市");
			}
		} else {
			Intent i = (Intent) obj.getObj();
			// A ViewPara without an Intent ends the call with nothing changed.
			if (i == null) {
				return;
			}
			CityInfo cityInfo = (CityInfo) i.getSerializableExtra("cityResult");

			if (!StringUtil.isNull(cityInfo.getLocation()) && !StringUtil.isequals(cityInfo.getName())) {
				try {
					// The location is read as "lat,lon": index 1 becomes x and longitude, index 0
					// becomes y and latitude, each scaled by 100000 and rounded. For example,
					// "39.9,116.4" gives Point(11640000, 3990000).
					String[] latlon = cityInfo.getLocation().split(",");
					Point gp = new Point((int) Math.round(Double.parseDouble(latlon[1]) * 100000), (int) Math.round(Double
							.parseDouble(latlon[0]) * 100000));

					NaviManager nm = NaviManager.getNaviManager();
					// The zoom is set to 9 and tracking switched off before the animation, so the
					// map stays on the chosen city instead of following the car.
					nm.onMapZoomChanged(9);
					((NaviApplication) (mContext.getApplicationContext())).setTrackMode(false);
					nm.animateTo(gp);
					POIObject poiObject = new POIObject();
					poiObject.setCity(cityInfo.getName());
					poiObject.setLon((int) Math.round(Double.parseDouble(latlon[1]) * 100000));
					poiObject.setLat((int) Math.round(Double.parseDouble(latlon[0]) * 100000));
					((NaviApplication) (mContext.getApplicationContext())).cloneCenterPoi(poiObject);// 保存当前城市信息
					NaviManager.getNaviManager().getCenterPoiGenCodeing();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			tempStr = ((NaviApplication) (mContext.getApplicationContext())).getCenterPoi().getCity().trim();
			if (!StringUtil.isequals(tempStr) && !StringUtil.isNull(tempStr)) {
				editor.putString("lastlocationcity", tempStr);
				editor.commit();
			}

		}

		tempStr.trim();
	}

	public void setOftenAddress(ViewPara obj) {
		// Saves only when a slot is pending, into slot mOften_address_id + 1; for example, pending
		// id 0 writes slot 1. The slot is reset right after the request, before its callback, and
		// the success toast shows only for result code 0.
		final POIObject po = (POIObject) obj.getObj();
		if(po!=null){
			if(mOften_address_id != -1){
				OftenAddressSetter.strategy2(mContext, po, mOften_address_id+1, new OftenAddressSetter.OnEventListener() {
					@Override
					public void onEvent(OftenAddressSetter.Event result) {
						if (result.getOperationResultCode() == 0) {
							Toast.makeText(mContext, R.string.often_address_setup_success_tips ,Toast.LENGTH_LONG).show();
						}
					}
				});
				mOften_address_id = -1;
			}
		}
	}

	/**
	 * 开始导航
	 * 
	 * @param po
	 */
	public void startNavi(POIObject po) {
		// The request holds just two slots, the current position and the target, with no via
		// points, and track mode is switched off before it is pushed.
		ViewPara vp = new ViewPara();
		vp.setActionType(1073742825);
		vp.arg1 = 1002;
		vp.arg2 = 3001;
		NaviApplication app = (NaviApplication) mContext.getApplicationContext();
		// 传入起终点
		POIObject array[] = { app.getMyPosPoi(), po };
		vp.setObj(array);
		((NaviApplication)(mContext.getApplicationContext())).setTrackMode(false);
		mViewEvent.sendActionAndPushHistory(vp, MapAction.class);
	}

	/* 进入关键字搜索页面 */
	public void goToSearch() {
		// Opens keyword search as action 10001 with arg1 4001, pushed onto the history.
		ViewPara para = new ViewPara();
		para.actionType = 10001;
		para.arg1 = 4001;
		mViewEvent.sendActionAndPushHistory(para, SearchAction.class);
	}

	/**
	 * 从地图上获取
	 * 
	 */
	public void getPoiFromMap() {
		// Sends action 1007 to MapAction with tracking off so the user can pick a point on a still
		// map.
		ViewPara vp = new ViewPara();
		vp.setActionType(1007);
		((NaviApplication)(mContext.getApplicationContext())).setTrackMode(false);
		mViewEvent.sendActionAndPushHistory(vp, MapAction.class);
	}
	
	/**
	 * 检查常用地址是否为空或者为无效点
	 * @param poi
	 * @return
	 */
	public boolean checkOftenAddressIsNull(POIObject poi) {
		// Reports null, and true, for a missing POI or one that isAvailable rejects.
		boolean isNull = true;
		if(poi!=null && poi.isAvailable()){
			isNull = false;
		}
		return isNull;
	}
	
	/**更新地图类型*/
	private void updateMapType() {
		// Display modes 1, 2 and 4 each select their own icon for ib_gps; any other value leaves
		// the current icon.
		int maptype = ((NaviApplication)(mContext.getApplicationContext())).getDisplayMode(mContext);
		switch (maptype) {
		case 1:
			findViewById(R.id.ib_gps).setBackgroundResource(R.drawable.compass_maptype_normal);
			break;
		case 2:
			findViewById(R.id.ib_gps).setBackgroundResource(R.drawable.compass_maptype_true);
			break;
		case 4:
			findViewById(R.id.ib_gps).setBackgroundResource(R.drawable.compass_maptype_3d);
			break;
		}
	}

	/**
	 * The chosen multiplier is stored in NaviManager.simulate_speed. For example, pausing, picking
	 * 3x and then pressing start applies speed 3 and replays the simulation.
	 */
	@Override
	public void onSimulationNaviSpeedClick(SimulationNaviSpeedWidget.SPEEDBUTTONTYPE clickType) {

		switch (clickType) {

		case SIMULATION_NAVI_SPEED_START: {

			if (NaviManager.getNaviManager().getNaviController().isPauseSimulation()) {
				// START only acts on a paused simulation, reapplying the stored speed before
				// replay.
				NaviManager.getNaviManager().getNaviController().setSimulationSpeed(NaviManager.getNaviManager().simulate_speed);
				NaviManager.getNaviManager().getNaviController().rePlaySimulation();
			}

			break;
		}

		case SIMULATION_NAVI_SPEED_PAUSE: {

			NaviManager.getNaviManager().getNaviController().pauseSimulation();

			NaviManager.getNaviManager().sendNaviViewEvents(11);
			break;
		}

		case SIMULATION_NAVI_SPEED_STOP: {
			
			// Stopping sends event 1, which this class handles by clearing the simulation flag and
			// hiding the speed panel, then leaves navi mode.
			NaviManager.getNaviManager().getNaviController().stopSimulation();

			NaviManager.getNaviManager().sendNaviViewEvents(1);
			
			NaviManager.getNaviManager().enableNaviMode(false);

			MapNaviAnalysis.onPause(mContext, "com.ellaza.android.mapbarmap.NaviSimulatActivity");
			break;
		}

		case SIMULATION_NAVI_SPEED_1X: {
			NaviManager.getNaviManager().simulate_speed = 1;
			setSimulateSpeed();
			break;
		}

		case SIMULATION_NAVI_SPEED_2X: {
			NaviManager.getNaviManager().simulate_speed = 2;
			setSimulateSpeed();
			break;
		}
		case SIMULATION_NAVI_SPEED_3X: {
			NaviManager.getNaviManager().simulate_speed = 3;
			setSimulateSpeed();
			break;
		}
		case SIMULATION_NAVI_SPEED_4X: {
			NaviManager.getNaviManager().simulate_speed = 4;
			setSimulateSpeed();
			break;
		}
		case SIMULATION_NAVI_SPEED_5X: {
			NaviManager.getNaviManager().simulate_speed = 5;
			setSimulateSpeed();
			break;
		}
		}
	}
	
	/**
	 * 模拟导航倍速
	 */
	private void setSimulateSpeed(){
		// Speed changes apply immediately only while a simulation runs unpaused; otherwise they
		// wait in simulate_speed until START.
		if (!NaviManager.getNaviManager().getNaviController().isPauseSimulation()
				&& NaviManager.getNaviManager().getNaviController().isSimulating()) {
			NaviManager.getNaviManager().getNaviController().setSimulationSpeed(NaviManager.getNaviManager().simulate_speed);
		}
	}
	
	/**
	 * <p>标题：改变导航工具条显示状态</p>
	 * 
	 * <p>描述：设置导航工具条的显示状态</p>
	 * @param isShow true：显示，false：不显示
	 */
	private void showNaviTools(boolean isShow) {
		// GONE frees the row's space; showing it also refreshes the display-mode icon.
		if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
			Log.ds(LogTag.UI, "isShowNaviTools -->> " + isShow);
		}
		if (isShow) {
			updateMapType();
		}
		v_naviTools.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * <p>标题：显示返回按钮</p>
	 * 
	 * <p>描述：返回按钮的显示状态</p>
	 * @param isShow  true：显示，false：不显示
	 */
	private void showNaviBack(boolean isShow) {
		// INVISIBLE keeps the back button's space, so a landscape tool row anchored RIGHT_OF it
		// keeps its position.
		if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
			Log.ds(LogTag.UI, "isShowBackBtn -->> " + isShow);
		}
		v_naviBack.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
	}
	
	private void showNaviArTip(boolean isShow) {
	}

	/**
	 * <p>标题：显示模拟导航速度控制</p>
	 * 
	 * @param isShow true：显示，false：隐藏
	 */
	private void showSimulationNaviSpeed(boolean isShow) {
		// GONE, so the hidden panel takes no space.
		if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
			Log.ds(LogTag.UI, "isShowSimulationNaviSpeed -->> " + isShow);
		}
		simulationNaviSpeedLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * <p>标题：显示导航所有工具条</p>
	 * 
	 * <p>描述：显示/隐藏导航工具条和返回按钮</p>
	 * @param isShow true：显示，false：隐藏
	 */
	private void showAllTools(boolean isShow) {
		// Shows or hides the tool row and the back button together.
		showNaviTools(isShow);
		showNaviBack(isShow);
	}
}
