/*
 * Builds the map screen's bottom area and switches its layout among plain map, route planning,
 * simulation and bus/walk modes. The area holds a menu bar, a route or POI pager, a navigation
 * strip with road name, remaining time and distance, a small map, and location and zoom buttons
 * that show only in landscape. The current mode is kept in the static viewType. setViewType stores
 * a new mode and initViewByType rebuilds the views for it. NaviManager drives most changes by
 * pushing NaviData to onNaviDataChange and integer events to onNaviViewChangeEvent. Menu and pager
 * clicks are sent back as NaviManager events, or as ViewPara actions through the ViewEventAbs
 * given to setViewEvent, so setViewEvent, setLeftBar and setMapToolsBar must be called before
 * clicks or events that use them.
 */
package com.ellaza.android.mapbarmap.map.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.MPoiObject;
import com.ellaza.android.base.TestHelper;
import com.ellaza.android.base.view.MyLinearLayout;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.navi.OBDEventCenter;
import com.ellaza.android.framework.navi.ui.OverlayElectronicEyeHelper;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.ad.view.MapActivityButtonSetter;
import com.ellaza.android.mapbarmap.datastore.action.DataStoreAction;
import com.ellaza.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.android.mapbarmap.datastore.module.OnDataStateChangedListener;
import com.ellaza.android.mapbarmap.datastore.module.enumDataManagerState;
import com.ellaza.android.mapbarmap.datastore.module.task.GetActiveCodeAsyncTask;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.ConfirmExit;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.map.NaviRerouteManager;
import com.ellaza.android.mapbarmap.obdtwo.action.OBDAction;
import com.ellaza.android.mapbarmap.obdtwo.view.UtilTools;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.route.action.RouteAction;
import com.ellaza.android.mapbarmap.route.view.RouteToParkingEvent;
import com.ellaza.android.mapbarmap.search.action.SearchAction;
import com.ellaza.android.mapbarmap.shortcut.action.ShortcutAction;
import com.ellaza.android.mapbarmap.user.action.UserAction;
import com.ellaza.android.mapbarmap.util.AndroidUtil;
import com.ellaza.android.mapbarmap.util.Config;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.HandlerManager;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.mapbarmap.util.IntentWrapper;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.NaviTimeAnalysis;
import com.ellaza.android.mapbarmap.util.OptionConfigShareUtil;
import com.ellaza.android.mapbarmap.util.PoiTransferUtil;
import com.ellaza.android.mapbarmap.util.Utility;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.widget.BottomBar;
import com.ellaza.android.mapbarmap.widget.BottomBarClickListener;
import com.ellaza.android.mapbarmap.widget.DigitalFonts;
import com.ellaza.android.mapbarmap.widget.SmallMapRahmen;
import com.ellaza.android.mapbarmap.widget.ViewPagerClickListener;
import com.ellaza.android.mapbarmap.widget.ViewPagerWidget;
import com.ellaza.android.naviengine.MRouteInfo;
import com.ellaza.android.naviengine.MRoutePoisInfo;
import com.ellaza.android.naviengine.NaviData;

import java.util.List;

/**
 * Listens on four channels: clicks on its own child views, NaviData updates and numbered view
 * events from NaviManager, and open/close events from SmallMapSetter, which all arrive at the
 * matching callbacks below.
 */
public class MapBottomBar extends MyLinearLayout implements View.OnClickListener, NaviManager.NaviDataChange, NaviViewEvents,Listener.SimpleListener<SmallMapSetter.SmallMapConfigurationEvent> {

	public static final int VIEWTYPE_MAP = 0;

	public static final int VIEWTYPE_ROUTE = 1;

	public static final int VIEWTYPE_SIMULATE = 2;

	public static final int VIEWTYPE_BUS_ROUTE = 3;

	public static final int VIEWTYPE_MAPPOINT = 4;
	
	private static final String REGCODEACTIVITY = "regCodeActivity";
	
	/**
	 * Static, so every instance and every caller of getViewType share one mode. The attribute
	 * constructor overwrites it, which means the most recently inflated bar sets the mode for all
	 * of them.
	 */
	private static int viewType = VIEWTYPE_MAP;

	/**
	 * Public and static. initViewByType resets it to false on every mode change, and only
	 * initViewForBusWalkRoute sets it back to true. Pager clicks read it to choose walk paging
	 * over route paging, and events 1 and 17 read it to choose VIEWTYPE_BUS_ROUTE over
	 * VIEWTYPE_ROUTE.
	 */
	public static boolean isShowBusOrWalk = false;

	private Context mContext;
	
	/** 自身 */
	private View bottomBarView;
	
	/** 菜单栏 */
	private BottomBar mBottomBar = null;

	/** 小地图 */
	private SmallMapRahmen smallMapView;
	
	/** 底部菜单 */
	private View ll_navi_bottom_menu;
	
	/** 路线切换区域 */
	private View ll_navi_bottom_index;
	
	/** 导航情况view */
	private RelativeLayout ll_navi_bottom_title;
	/** 是否处于路线规划状态 */
	private boolean isRouteState = false;
	/** 当前道路名称 */
	private TextView btn_navi_bottom_curRoad;

	/** 卫星 */
	private int gpsCount = 0;

	/** 距离单位 */
	private boolean isKM = true;

	/** 剩余时间 */
	private int remainTime = 0;

	/** 剩余距离 */
	private int remainDistance = 0;
	
	/** 横屏时是否需要调整导航信息栏 */
	private boolean bisChange = true;
	
	/** 我的位置*/
	private View locView;
	
	/** 第二条bar上的*/
	private View helpView;
	
	private View landscape_left_view;
	
	private View landscape_right_view;
	
	private View imbtn_view_plus;

	/** 地图左边工具条 */
	private MapLeftBar leftBar;

	/** 导航工具条 */
	private MapNaviToolsBar mapToolsBar = null;

	/** 是否已经开始导航 */
	private boolean bNavi = false;

	/** 是否显示POI点 */
	private boolean showPois = false;
	/** 是否显示激活码活动标识 */
	private boolean bRegCodeActivityShow = false;
	/** 是否显示obd new标识  **/
	private boolean bObdNewShow = false;
	/** 是否显示活动标识  **/
	private boolean bActionActivityShow = false;
	/** 是否是导航界面 */
	private boolean isNaviState = false;
	
	public void setMapToolsBar(MapNaviToolsBar mapToolsBar) {
		this.mapToolsBar = mapToolsBar;
	}

	public void setLeftBar(MapLeftBar leftBar) {
		this.leftBar = leftBar;
	}

	/** 是否真实导航 */
	private boolean isRealNavi = false;

	/** 是否是模拟导航 */
	private boolean isSimulateNavi = false;

	private RelativeLayout ll_navi_bottom_remainTime;
	/** 设置路线的剩余时间*/
	private DigitalFonts text_navi_bottom_remainTime;
	/** 剩余距离*/
	private DigitalFonts text_navi_bottom_Distance;
	/** 距离单位 */
	private TextView btn_navi_bottom_right_unit;
	
	private LinearLayout wg_bottom_navi_info;
	
	private NaviManager naviManager ;
	
	/**
	 * Set to true by event 1311251040 and back to false by event 1311251041, and read by nothing
	 * else in this class.
	 */
	public static boolean isNetOverlay = false;
	
	private ViewPagerWidget ui8_mapbottombar_viewpagerwidget;
	
	private ViewEventAbs mViewEvent;
	
	/**是否开启导航广播**/
	private LinearLayout rl_navi_bottom_star;
	
	NaviApplication application = null;
	/**
	 * Set to true by event 37 and to false by event 35. While true, the POI pager layout takes
	 * priority over viewType in updateBottomRelativePosition, locView is hidden in landscape, and
	 * isNaviMenu reports true.
	 */
	public static boolean bisshowpoi = false;
	public static int tempFlag = 0;
	
	public MapBottomBar(Context context) {
		super(context);
		initView(context);
	}

	public MapBottomBar(final Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.MapBottomBar);
		// Reads the first MapBottomBar styleable attribute, with 0 (VIEWTYPE_MAP) as the default,
		// into the shared static mode. This happens before initView so that initViewByType lays
		// out the bar for the mode declared in XML.
		viewType = array.getInteger(0, 0);
		array.recycle();
		initView(context);
	}

	
	public static int getViewType() {
		return viewType;
	}

	/**
	 * Every findViewById lookup must finish before initViewByType, because the per-mode init
	 * methods use mBottomBar, the title strip, the switcher and the landscape views. Registering
	 * with NaviManager and then calling onNaviDataChange with the current data fills the road name
	 * and the time/distance at once instead of waiting for the next update.
	 */
	private void initView(Context context) {
		mContext = context;
		application  = ((NaviApplication) mContext.getApplicationContext());
		naviManager = NaviManager.getNaviManager();
		bottomBarView = LayoutInflater.from(mContext).inflate(
				R.layout.map_bottombar, null);
		
		// 小地图
		 smallMapView=(SmallMapRahmen) bottomBarView.findViewById(R.id.ui8_smallmap_layout);
		 smallMapView.setOnClickListener(this);
		
		ll_navi_bottom_menu = bottomBarView.findViewById(R.id.ll_navi_bottom_menu);
		ll_navi_bottom_index = bottomBarView.findViewById(R.id.ll_navi_bottom_index);
		helpView = bottomBarView.findViewById(R.id.helpfor_viewpager);
		// 设置控件
		ll_navi_bottom_title = (RelativeLayout) bottomBarView
				.findViewById(R.id.ll_navi_bottom_title);
		
		wg_bottom_navi_info = (LinearLayout) bottomBarView.findViewById(R.id.ui8_wg_bottom_naviinfo_layout);
		
		//设置路线的剩余时间和剩余公里
		ll_navi_bottom_remainTime = (RelativeLayout) bottomBarView.findViewById(R.id.ui8_wg_bottombar_remaindistance);
		ll_navi_bottom_remainTime.setOnClickListener(this);
		text_navi_bottom_remainTime = (DigitalFonts) bottomBarView
				.findViewById(R.id.wg_bottom_menu3_type1_distance_time);
		text_navi_bottom_remainTime.switchType(DigitalFonts.TYPE.TIME, -1);

		// 设置导航左下角布局
		// 当前道路名称
		btn_navi_bottom_curRoad = (TextView) bottomBarView
				.findViewById(R.id.btn_navi_bottom_curRoad);

		//是否开启导航广播
		rl_navi_bottom_star = (LinearLayout) bottomBarView
				.findViewById(R.id.rl_navi_bottom_star);
		rl_navi_bottom_star.setOnClickListener(this);
		// 设置路线剩余公里
		text_navi_bottom_Distance = (DigitalFonts) bottomBarView
				.findViewById(R.id.wg_bottom_menu3_type1_distance);
		text_navi_bottom_Distance.switchType(DigitalFonts.TYPE.NUMBER, 4);

		btn_navi_bottom_right_unit = (TextView) bottomBarView.findViewById(R.id.tg_naviinfo_right_distance_unit);
		
		landscape_left_view = bottomBarView.findViewById(R.id.landscpe_left_mypos);
		landscape_right_view = bottomBarView.findViewById(R.id.landscpe_right_amplify);
		
		// The lookup is cast to ImageButton but stored as a plain View, so later code uses only
		// View methods on it, such as visibility and background.
		locView = (ImageButton) landscape_left_view.findViewById(R.id.imbtn_mycar_plus);
		locView.setOnClickListener(plus_view_click_listener);
		zoomOut = landscape_right_view.findViewById(R.id.imbtn_zoomout_plus);
		zoomIn = landscape_right_view.findViewById(R.id.imbtn_zoomup_plus);
		zoomOut.setOnClickListener(plus_view_click_listener);
		zoomIn.setOnClickListener(plus_view_click_listener);
		imbtn_view_plus = landscape_left_view.findViewById(R.id.imbtn_view_plus);
		imbtn_view_plus.setOnClickListener(plus_view_click_listener);
		
		ui8_mapbottombar_viewpagerwidget = (ViewPagerWidget) bottomBarView.findViewById(R.id.ui8_mapbottombar_viewpagerwidget);
		
		mBottomBar = (BottomBar) bottomBarView.findViewById(R.id.mapbottombar);
		// After this call, small-map open/close settings arrive in onEvent and are checked against
		// the navigation state before the small map is shown.
		SmallMapSetter.getInstance().addListener(this);
		initViewByType();
		
		if (isLandscape()){ 
			landscape_orention(true);
		} else {
			landscape_orention(false);
		}
		addView(bottomBarView);
		NaviManager.getNaviManager().addDataChangeListener(this);
		NaviManager.getNaviManager().addNaviViewControllers(this);
		
		
		NaviData naviData = naviManager.getNaviData();
		onNaviDataChange(naviData);
		// Refreshes the menu marks whenever the data manager changes state, but only while in map
		// mode (viewType 0). When the callback runs off the main thread, it is posted to the main
		// thread, because updateServerState changes view marks.
		DataManager.addOnDataManagerStateListener(new OnDataStateChangedListener() {
			
			@Override
			public void onStateChanged(enumDataManagerState state) {
				if(viewType == 0){
					if(!HandlerManager.isMainThread()){
						HandlerManager.sendMainThreadMessage(new Object(), new HandlerManager.OnMessageListener() {
									
									@Override
									public void onMessage(Object para) {
										updateServerState(true);
									}
								});
					}else{
						updateServerState(true);
					}
					
				}
				
			}
			
			@Override
			public void onRefreshChanged() {
				
				
			}
		});
		bottomMenuClickListener();
		
		
	}
	/**
	 * Shows the new-activity tip at most once per app version name. The version stored under the
	 * preference key is compared with the current one. On a mismatch the current version is saved
	 * first and then the tip is shown, so a second call with the same version does nothing.
	 * Nothing happens while a tip is already flagged as showing or while the activity is disabled.
	 */
	private void showActivityTip(){
		if(!NaviApplication.getInstance().isTipShow() &&
				NaviApplication.getInstance().isbACActivityEnable()){
			if(!AndroidUtil.getAppVersionName(getContext()).equals(
					InitPreferenceUtil.readSharedData(getContext(), "NEW_FIRST_APPSTART_EVENT_ELEEYE_NEW"))){
				InitPreferenceUtil.saveSharedData(getContext(), "NEW_FIRST_APPSTART_EVENT_ELEEYE_NEW", AndroidUtil.getAppVersionName(getContext()));
				
				bottomBarView.findViewById(R.id.iv_new_activity_tip).setVisibility(View.VISIBLE);
				bottomBarView.findViewById(R.id.iv_new_activity_tip).setOnClickListener(MapBottomBar.this);
				bottomBarView.findViewById(R.id.iv_new_activity_tip_close).setOnClickListener(MapBottomBar.this);
				// When the China-data activity flag is set, the tip swaps its image to the
				// offline-data background. Otherwise the layout's own image stays.
				if(NaviApplication.getInstance().isChinaDataAct()){
					bottomBarView.findViewById(R.id.iv_new_activity_tip_image).setBackgroundResource(R.drawable.new_activity_tip_offdata);
				}
				NaviApplication.getInstance().setBTipShow(true);
			}
		}
	}
	/**
	 * Hides the tip only when the application flag says it is showing, then clears that flag so
	 * showActivityTip can run again on the next version check.
	 */
	protected void closeActivityTip() {
		if(NaviApplication.getInstance().isTipShow()){
			bottomBarView.findViewById(R.id.iv_new_activity_tip).setVisibility(View.GONE);
			NaviApplication.getInstance().setBTipShow(false);
		}
	}
	/**
	 * Wires up both the menu bar and the pager. Every menu press first clears a pending AR tip,
	 * sending event 153232159 once, and closes the activity tip, then dispatches on the button.
	 * The MENU5_STYLE1 buttons belong to the map layout set in initViewForMap, the MENU5_STYLE2
	 * buttons to the navigation layout from initViewForNavi, and the MENU3 buttons to the route
	 * layout from initViewForRoute.
	 */
	private void bottomMenuClickListener(){
		mBottomBar.setOnClickListener(new BottomBarClickListener() {
		
			@Override
			public void onClick(BottomBar.BUTTONID aBtnId) {
				if(NaviApplication.getInstance().isbShowArTip()){
					NaviApplication.getInstance().setbShowArTip(false);
					NaviManager.getNaviManager().sendNaviViewEvents(153232159, null);
				}
				closeActivityTip();
				switch(aBtnId){
					case MENU5_STYLE1_LEFT1:
						// Clears the point mark on this button and closes both activity entries
						// under the same resource-name key that updateServerState checks. In this
						// class, a menu press here is the only place that clears this mark.
						if(bActionActivityShow){
							bActionActivityShow = false;
							mBottomBar.setBtnMarkType(BottomBar.BUTTONID.MENU5_STYLE1_LEFT1, BottomBar.MARK_TYPE.NULL);
							MapActivityButtonSetter.getMyActivity1Instance().close(getResources().getResourceEntryName(R.id.wg_bottombar_btn1));
							MapActivityButtonSetter.getMyActivity2Instance().close(getResources().getResourceEntryName(R.id.wg_bottombar_btn1));
						}
						myMenuEvent();
						break;
					case MENU5_STYLE1_LEFT2:
						startShortcut();
						break;
					case MENU5_STYLE1_MIDDLE:
						startSearch();
						break;
					case MENU5_STYLE1_RIGHT1:
						checkRoute(false);
						NaviManager.getNaviManager().sendNaviViewEvents(14, false);
						MapNaviAnalysis.onEvent(getContext(), "navi_event", "路线详情");
						break;
					case MENU5_STYLE1_RIGHT2:
						// Saves REGCODEACTIVITY as true, so the Default branch of
						// updateServerState no longer puts the point mark back on this button.
						if(bRegCodeActivityShow){
							bRegCodeActivityShow = false;
							mBottomBar.setBtnMarkType(BottomBar.BUTTONID.MENU5_STYLE1_RIGHT2, BottomBar.MARK_TYPE.NULL);
							InitPreferenceUtil.saveSharedBoolean(getContext(),REGCODEACTIVITY, true);
						}
							// Opens the data store whether or not the registration-code mark was
							// showing.
							goDataShopEvent();
						break;
					case MENU3_LEFT1:
						simulateNaviMenuEvent();
						break;
					case MENU3_MIDDLE:
						startNaviMenuEvent();
						break;
					case MENU3_RIGHT:
						NaviManager.getNaviManager().sendNaviViewEvents(14);
						MapNaviAnalysis.onEvent(getContext(), "navi_event", "路线详情");
						break;
					case MENU5_STYLE2_LEFT1:
						checkRoute(false);
						NaviManager.getNaviManager().sendNaviViewEvents(14);
						MapNaviAnalysis.onEvent(getContext(), "navi_event", "路线详情");
						break;
					case MENU5_STYLE2_LEFT2:
						checkRoute(true);
						break;
					case MENU5_STYLE2_MIDDLE:
						startSearch();
						break;
					case MENU5_STYLE2_RIGHT1:
						settingMenuEvent();
						break;
					case MENU5_STYLE2_RIGHT2:
						// The cast means mViewEvent must be a MapViewEvent when the exit button is
						// pressed.
						ConfirmExit confirmexit = new ConfirmExit();
						confirmexit.exitNavi(mContext, (MapViewEvent) mViewEvent);
						break;
				}
			}
		});
		// In POI mode the pager buttons call showPoi with -1 or 1. For routes, both directions
		// pass position minus one to the route or walk info call, so the widget's own position
		// decides which segment is shown. Pressing an item sends event 14 (handled below as a
		// full-route toggle) only outside POI mode, and sends event 75 with false first when
		// bus/walk is shown.
		ui8_mapbottombar_viewpagerwidget.setViewPagerClickListener(new ViewPagerClickListener() {
			
			@Override
			public void onViewPagerClick(ViewPagerWidget.CLICKEVENTTYPE type,int position) {
				switch (type) {
				case CLICKITEM:
					if (!showPois) {
						if (isShowBusOrWalk) {
							NaviManager.getNaviManager().sendNaviViewEvents(75, false);
						}
						NaviManager.getNaviManager().sendNaviViewEvents(14);
					}
					MapNaviAnalysis.onEvent(mContext, "route_event", "点击路线切换选中");
					break;
				case CLICKPREVIOUS:
					if (showPois){
						naviManager.showPoi(-1);
					}else if(isShowBusOrWalk){
						naviManager.showWalkRouteInfo(position - 1);
					} else {
						naviManager.showRouteInfo(position - 1);
						MapNaviAnalysis.onEvent(getContext(), "route_event", "上一个路段");
					}
					break;
				case CLICKNEXT:
					if (showPois) {
						naviManager.showPoi(1);
					} else if(isShowBusOrWalk){
						naviManager.showWalkRouteInfo(position - 1);
					} else {
						naviManager.showRouteInfo(position - 1);
						MapNaviAnalysis.onEvent(getContext(), "route_event", "下一个路段");
					}
					break;
				default:
					break;
				}
				
			}
		});
	} 
	/**
	 * Starts a simulated run of the route at MapRoutePlanView.curRouteIndex. The route is taken
	 * before startSimulation and the speed is applied after it. setViewType(VIEWTYPE_SIMULATE)
	 * sets the arrow to 0. Event 7, handled below, then locks the map, shows the navigation strip
	 * and hides the switcher and small map. Finally the map zooms to two levels below the maximum,
	 * for example 18 to 16.
	 */
	private void simulateNaviMenuEvent() {
		naviManager.getNaviMapView().showCurrentRoute();
		NaviManager.getNaviManager().getNaviController().setCarImage(true);
		NaviManager.getNaviManager().disEnableLoc();
		isSimulateNavi = true;
		setViewType(VIEWTYPE_SIMULATE);
		((NaviApplication) mContext.getApplicationContext()).setTrackMode(false);
		naviManager.getNaviMapView().getUiController().setArrow(0);
		naviManager.getNaviController().takeRoute(MapRoutePlanView.curRouteIndex);
		naviManager.getNaviController().startSimulation();
		naviManager.getNaviController().setSimulationSpeed(naviManager.simulate_speed);
		naviManager.sendNaviViewEvents(7);
		NaviManager.getNaviManager().sendNaviViewEvents(29, ((NaviApplication) mContext.getApplicationContext()).getDisplayMode(mContext));
		NaviManager.getNaviManager().disEnableLoc();
		/** 地图缩放到比最大级别小两级 */
		naviManager.getNaviMapView().getController().zoomTo(naviManager.getNaviMapView().getController().getMaxZoomLevel() - 2);
		naviManager.enableNaviMode(true);
		MapNaviAnalysis.onPause(mContext, "com.ellaza.android.mapbarmap.MapNaviRouteActivity");
	}
	 
	/** 导航 */
	private void startNaviMenuEvent() {
		if (isShowBusOrWalk){
			MRouteInfo routeInfo = NaviManager.getNaviManager().getNaviController().getRouteInfo();
			if (!NaviManager.getNaviManager().getNaviController().isRouteExist() || routeInfo == null){
				MapNaviAnalysis.onPause(mContext, "com.ellaza.android.mapbarmap.RouteDetailActivity");
			}
			startRoute();
		} else {
			MapNaviAnalysis.onEvent(mContext, "navi_event", "点击菜单导航按钮");
			naviManager.getNaviMapView().showCurrentRoute();
			naviManager.initRouteInfo();
			if (naviManager.getNaviController().isSimulating()) {
				naviManager.getNaviController().stopSimulation();
			}
			NaviManager.getNaviManager().getNaviController().setCarImage(true);
			NaviManager.getNaviManager().disEnableLoc();
			int type = ((NaviApplication) mContext.getApplicationContext()).getDisplayMode(mContext);
			NaviManager.getNaviManager().sendNaviViewEvents(291 ,type);
			((NaviApplication) mContext.getApplicationContext()).setTrackMode(false);
			// Event 4 with true is handled below. It switches this bar to the navigation layout
			// and, through showMessage(true), clears the view history and offers GPS settings when
			// the GPS provider is off.
			NaviManager.getNaviManager().sendNaviViewEvents(4, true);
			NaviManager.getNaviManager().getNaviController().setMapOperationType(0);
			naviManager.getNaviMapView().getUiController().setArrow(0);
			naviManager.getNaviController().doLockMap(true);
			NaviManager.getNaviManager().disEnableLoc();

			MapNaviAnalysis.onPause(mContext, "com.ellaza.android.mapbarmap.MapNaviRouteActivity");
			MapNaviAnalysis.onResume(mContext, "com.ellaza.android.mapbarmap.MapNaviFirstActivity");
		}
	}
	/**打开更多*/
	private void myMenuEvent() {
		startOption();
		if (NaviManager.getNaviManager().getNaviController().isRouteExist()){
			MapNaviAnalysis.onPause(mContext, "com.ellaza.android.mapbarmap.MapNaviFirstActivity");
			if (NaviManager.getNaviManager().isGpsLocationed()){
				MapNaviAnalysis.onEvent(mContext, "option_event", "导航时点击更多");
			}
		} else {
			MapNaviAnalysis.onEvent(mContext, "option_event", "点击更多");
		}	
	}
	/**打开设置*/
	private void settingMenuEvent() {
		ViewPara vp = new ViewPara();
		vp.setActionType(24581);
		mViewEvent.sendActionAndPushHistory(vp, UserAction.class);
		if (NaviManager.getNaviManager().getNaviController().isRouteExist()){
			MapNaviAnalysis.onPause(mContext, "com.ellaza.android.mapbarmap.MapNaviFirstActivity");
			if (NaviManager.getNaviManager().isGpsLocationed()){
				MapNaviAnalysis.onEvent(mContext, "option_event", "导航时点击更多");
			}
		} else {
			MapNaviAnalysis.onEvent(mContext, "option_event", "点击更多");
		}	
	}
	
	private void goDataShopEvent() {
		ViewPara para = new ViewPara();
		para.setActionType(1001);
		mViewEvent.sendActionAndPushHistory(para, DataStoreAction.class);
		MapNaviAnalysis.onEvent(mContext, "datamanage_event", "点击数据");
		if (NaviManager.getNaviManager().getNaviController().isRouteExist()){
			MapNaviAnalysis.onPause(mContext, "com.ellaza.android.mapbarmap.MapNaviFirstActivity");
		}
	}

	/**
	 * The small map becomes visible only when all four hold: the map is locked, no simulation is
	 * running, a route exists and AR mode is off. In every other case it is set INVISIBLE, which
	 * keeps its layout space, unlike the GONE used elsewhere.
	 */
	private void updateSmallMapVisibility(){
		boolean isShow = naviManager.getNaviController().isLockMap()
		&& !naviManager.getNaviController().isSimulating()
		&& naviManager.getNaviController().isRouteExist()
		&& !ArModeControl.getArModeControl().isArMode();
		setSmallMapVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
	}
	
	private void setSmallMapVisibility(int visibility){
		smallMapView.setVisibility(visibility);
	}
	
	/**
	 * Rearranges the child views for the current state. During real or simulated navigation, the
	 * info strip wraps its content in landscape and fills the width in portrait. POI display
	 * (bisshowpoi outside route mode) takes priority and puts the switcher above the helper pager.
	 * Otherwise the layout follows viewType, and simulation and map-point modes change nothing
	 * further.
	 */
	private void updateBottomRelativePosition() {
		ViewGroup parentLayout = (ViewGroup) getParent();
		RelativeLayout.LayoutParams viewLayoutParams = (RelativeLayout.LayoutParams)mBottomBar.getLayoutParams();
		RelativeLayout.LayoutParams ll_navi_bottom_index_params = (RelativeLayout.LayoutParams) ll_navi_bottom_index.getLayoutParams();
		RelativeLayout.LayoutParams landscape_right_view_params = (RelativeLayout.LayoutParams) landscape_right_view.getLayoutParams();
		boolean islandscape = isLandscape();
		RelativeLayout.LayoutParams wg_bottom_navi_info_params = (RelativeLayout.LayoutParams) wg_bottom_navi_info.getLayoutParams();
		if (bNavi || isSimulateNavi) {
			if (islandscape) {
				wg_bottom_navi_info_params.width = LayoutParams.WRAP_CONTENT;
				wg_bottom_navi_info_params.height = LayoutParams.WRAP_CONTENT;
				wg_bottom_navi_info.setLayoutParams(wg_bottom_navi_info_params);
			} else {
				wg_bottom_navi_info_params.width = LayoutParams.MATCH_PARENT;
				wg_bottom_navi_info_params.height = LayoutParams.WRAP_CONTENT;
				wg_bottom_navi_info.setLayoutParams(wg_bottom_navi_info_params);
			}
		} 
		if(bisshowpoi && viewType != VIEWTYPE_ROUTE){
			if (islandscape) {
				helpView.setVisibility(View.VISIBLE);
				ll_navi_bottom_index_params.addRule(RelativeLayout.ABOVE, R.id.helpfor_viewpager);
				// In RelativeLayout an anchor of -1 equals RelativeLayout.TRUE and an anchor of 0
				// removes the rule. The same convention applies to the ALIGN_PARENT rules below,
				// so the map-mode branch turns off right alignment to the parent while turning on
				// bottom alignment.
				ll_navi_bottom_index_params.addRule(RelativeLayout.RIGHT_OF, -1);
				ll_navi_bottom_index_params.leftMargin = Utility.dipTopx(mContext, 60);
				ll_navi_bottom_index_params.rightMargin = Utility.dipTopx(mContext, 60);
				ll_navi_bottom_index.setLayoutParams(ll_navi_bottom_index_params);
				landscape_right_view_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
				landscape_right_view_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
				landscape_right_view_params.rightMargin = Utility.dipTopx(mContext, 10);
				landscape_right_view.setLayoutParams(landscape_right_view_params);
			} else {
				helpView.setVisibility(View.VISIBLE);
				ll_navi_bottom_index_params.addRule(RelativeLayout.ABOVE, R.id.helpfor_viewpager);
				ll_navi_bottom_index_params.addRule(RelativeLayout.RIGHT_OF, -1);
				ll_navi_bottom_index_params.leftMargin = Utility.dipTopx(mContext, 5);
				ll_navi_bottom_index_params.rightMargin = Utility.dipTopx(mContext, 5);
				ll_navi_bottom_index.setLayoutParams(ll_navi_bottom_index_params);
			}
		}else{
			switch(viewType) {
			case VIEWTYPE_MAP:
				if (islandscape) {
					viewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					viewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					viewLayoutParams.setMargins(0, 0, 0, 0);
					mBottomBar.setLayoutParams(viewLayoutParams);
					
					landscape_right_view_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
					landscape_right_view_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
					landscape_right_view_params.addRule(RelativeLayout.LEFT_OF, R.id.mapbottombar);
					landscape_right_view_params.bottomMargin = Utility.dipTopx(mContext, 0);
					landscape_right_view_params.rightMargin = Utility.dipTopx(mContext, 0);
					landscape_right_view.setLayoutParams(landscape_right_view_params);
				}
				break;
				
			case VIEWTYPE_ROUTE:
			case VIEWTYPE_BUS_ROUTE:
				// The route branch looks up navi_option_bar through the parent layout. measure(0,
				// 0) uses UNSPECIFIED specs, and the smaller measured side becomes the top margin
				// in landscape. For example, 480 by 96 gives a margin of 96, which keeps the menu
				// bar below the option bar.
				View option = parentLayout.findViewById(R.id.navi_option_bar);
				option.measure(0, 0);
				int length = Math.min(option.getMeasuredWidth(), option.getMeasuredHeight());
				if (islandscape) {
					viewLayoutParams.setMargins(0, length, Utility.dipTopx(mContext, 5), 0);
					helpView.setVisibility(View.VISIBLE);
					ll_navi_bottom_index_params.addRule(RelativeLayout.ABOVE, R.id.helpfor_viewpager);
					ll_navi_bottom_index_params.leftMargin =Utility.dipTopx(mContext, 90);
					ll_navi_bottom_index_params.rightMargin =Utility.dipTopx(mContext, 60);
					ll_navi_bottom_index_params.bottomMargin =Utility.dipTopx(mContext, 10);
					ll_navi_bottom_index.setLayoutParams(ll_navi_bottom_index_params);
					landscape_right_view_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
					landscape_right_view_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
					landscape_right_view_params.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.ll_routeinfo_tab);
					landscape_right_view_params.rightMargin = Utility.dipTopx(mContext, 10);
					landscape_right_view.setLayoutParams(landscape_right_view_params);
				} else {
					viewLayoutParams.setMargins(0, 0, 0, 0);
					// In portrait, car routes have no helper pager, so the switcher sits directly
					// above the menu bar. Bus/walk routes show the helper pager and stack the
					// switcher above it.
					if(!isShowBusOrWalk){
						helpView.setVisibility(View.GONE);
						ll_navi_bottom_index_params.addRule(RelativeLayout.ABOVE, R.id.mapbottombar);
					}else{
						helpView.setVisibility(View.VISIBLE);
						ll_navi_bottom_index_params.addRule(RelativeLayout.ABOVE, R.id.helpfor_viewpager);
					}
					ll_navi_bottom_index_params.leftMargin =Utility.dipTopx(mContext, 5);
					ll_navi_bottom_index_params.rightMargin =Utility.dipTopx(mContext, 5);
					ll_navi_bottom_index_params.bottomMargin =Utility.dipTopx(mContext, 5);
					ll_navi_bottom_index.setLayoutParams(ll_navi_bottom_index_params);
				}
				break;
			
			}
		
		}
	}

	/**
	 * Sets bisChange so event 27 re-applies setHbottombar after rotation. In landscape the left
	 * bar's own location and route buttons are hidden and the landscape buttons are used instead.
	 * The locView checks run in order, and later ones win: hidden on a bus route, shown on the
	 * plain map outside navigation and POI display, hidden while POIs show, and hidden again when
	 * a route exists with operation type 1. Portrait hands the buttons back to the left bar.
	 */
	public void landscape_orention(boolean landscape){
		bisChange = true;
		if (landscape) {
			landscape_left_view.setVisibility(View.VISIBLE);
			// bRouteFullView keeps the landscape zoom and scale column hidden after rotation while
			// the full-route view from event 14 is active.
			if(!bRouteFullView){
				if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
					Log.e(LogTag.UI, " -->> 设置可见");
				}
				landscape_right_view.setVisibility(View.VISIBLE);
			}
			if (leftBar != null) {
				leftBar.hideMyPosAndRoute();
				if (viewType == MapBottomBar.VIEWTYPE_BUS_ROUTE) {
					locView.setVisibility(View.GONE);
				} else if (viewType == MapBottomBar.VIEWTYPE_MAP && !isRealNavi && !isSimulateNavi) {
					if(!bisshowpoi){
						locView.setVisibility(View.VISIBLE);
					}
				}
				if(bisshowpoi){
					locView.setVisibility(View.GONE);
				}
				updateBottomRelativePosition();
				if (NaviManager.getNaviManager().getNaviController().isRouteExist() && NaviManager.getNaviManager().getNaviController().getMapOperationType() == 1) {
					locView.setVisibility(View.GONE);
				}
			}
		} else {
			showActivityTip();
			landscape_left_view.setVisibility(View.GONE);
			if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
				Log.e(LogTag.UI, " -->> 设置不可见");
			}
			landscape_right_view.setVisibility(View.GONE);
			updateBottomRelativePosition();
			if (leftBar != null && null != locView && null != imbtn_view_plus) {
				// The left bar's route button takes over whatever visibility imbtn_view_plus had
				// in landscape.
				leftBar.showMyPosAndRoute(imbtn_view_plus.getVisibility() == View.VISIBLE);
			}
		}
	}
	/**
	 * Set to true when event 14 hides the switcher for the full-route view, and back to false when
	 * the switcher returns.
	 */
	private boolean bRouteFullView = false;
	/**设置某个view的显示隐藏*/
	public void showMyPosAndRoute(boolean show) {
		imbtn_view_plus.setVisibility(View.GONE);
		if(NaviManager.getNaviManager().getNaviController().isLockMap()|| 
		   NaviManager.getNaviManager().getNaviController().getMapOperationType() != 0){
			if (viewType == MapBottomBar.VIEWTYPE_ROUTE || NaviManager.getNaviManager().getLineSize() != 0 && (getVisibility() != View.VISIBLE || isNavi()) ) {
				locView.setVisibility(View.GONE);
			}else{
				locView.setVisibility(View.VISIBLE);
				if(2 == NaviManager.getNaviManager().getNaviController().getNaviType()){
					ImageBackgroundUtils.setBackground(locView, R.drawable.ui8_mylocation_3d_mode);
				}else{
					if(NaviManager.getNaviManager().isCursorCener()){
						ImageBackgroundUtils.setBackground(locView, R.drawable.ui8_mylocation_normal_model);
					}else{
						ImageBackgroundUtils.setBackground(locView, R.drawable.ui8_mylocation_my_mode);
					}
				}
			}
		}
	}


	/**
	 * True in any menu state counted by isNaviMenu, or whenever the operation type is 0, the value
	 * set when navigation starts.
	 */
	private boolean isNavi() {
		return isNaviMenu() || NaviManager.getNaviManager().getNaviController().getMapOperationType() == 0;
	}

	/**
	 * Ignores every click until setViewEvent has been called. The switch on viewType has only a
	 * default branch, so these handlers behave the same in every mode.
	 */
	@Override
	public void onClick(View view) {
		if (mViewEvent != null) {
			switch (viewType) {
			default:
				switch (view.getId()) {
				case R.id.iv_new_activity_tip: 
					// 跳转至活动界面
					ViewPara vp = new ViewPara();
					vp.setActionType(1004);
					vp.arg1 = 1;
					NaviManager.getNaviManager().getMapViewEvent().sendActionAndPushHistory(vp, DataStoreAction.class);
					closeActivityTip();
					break;
				case R.id.iv_new_activity_tip_close:
					closeActivityTip();
					break;
				case R.id.ui8_smallmap_layout:
					// 关闭小地图，大地图解除锁车并查看路线
					setSmallMapVisibility(View.GONE);
					NaviManager.getNaviManager().getNaviController().doLockMap(false);
					NaviManager.getNaviManager().lookRouteOnNavi();
					NaviManager.getNaviManager().sendNaviViewEvents(46, true);
					if(NaviApplication.getInstance().isbShowArTip()){
						NaviApplication.getInstance().setbShowArTip(false);
						NaviManager.getNaviManager().sendNaviViewEvents(153232159, null);
					} 
					break ;
				
				}
				break;
			}
		}
		
	}
	/**
	 * 
	 * 设置当前显示在第几步骤上
	 */
	private void initViewByType() {
		isShowBusOrWalk = false;
		isRouteState = false;
		switch (viewType) {
		case VIEWTYPE_MAP:
			if (!bNavi) {
				initViewForMap();
			}else{
				initViewForNavi();
			}
			break;
		case VIEWTYPE_ROUTE:
			isRouteState = true;
			initViewForRoute();
			// Entering route mode clears map overlays and drops POI paging, so the pager shows
			// route plans only.
			naviManager.cleanOverlay();
			showPois = false;
			break;
		case VIEWTYPE_BUS_ROUTE:
			isRouteState = true;
			initViewForBusWalkRoute();
			break;
		case VIEWTYPE_SIMULATE:
			naviManager.getNaviMapView().getUiController().setArrow(0);
			break;
		default:
			break;
		}
	}
	private void initViewForRoute() {
		showMenu(true);
		mBottomBar.switchType(BottomBar.TYPE.MENU3_STYLE2);
		updateBottomRelativePosition();
	}
	/**
	 * True while planning a route, navigating or showing POIs. imbtn_mycar_show will not touch
	 * locView in any of these states.
	 */
	public boolean isNaviMenu(){
		return (isRouteState || isNaviState || bisshowpoi) ;
	}
	/**
	 * Tears down the current route: the end point, overlays and the drawn line are cleared, and
	 * the route info is removed, deleting the route file only when asked. No-route voice playback
	 * is restored from the ENABLENOROUTEPLAYSTATE preference, which defaults to true, and action
	 * 1009 is sent with bus/walk mode off.
	 */
	private void removeLineInfo(boolean isDelRouteFile) {
		naviManager.cleanEnd();
		naviManager.cleanOverlay();
		naviManager.clearLineView();
		naviManager.getNaviController().removeRouteInfo(isDelRouteFile);
		boolean enableNoRoutePlay = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("ENABLENOROUTEPLAYSTATE", true);
		naviManager.getNaviController().enableNoRoutePlay(enableNoRoutePlay);
		isShowBusOrWalk = false;
		ViewPara viewPara = new ViewPara();
		viewPara.setActionType(1009);
		mViewEvent.sendAction(viewPara);
	}

	/**
	 * 删除路线
	 */
	public void delRouteLine() {
		
		LayoutInflater inflater = (LayoutInflater) mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.navi_dialog_continue, null);
		// 规划路线时，删除某一条路线
		com.ellaza.android.mapbarmap.widget.Dialog dialog = new com.ellaza.android.mapbarmap.widget.Dialog(mContext);
		dialog.setMiddleView(view);
		dialog.setTitle("星途提示");

		TextView textView = (TextView) view.findViewById(R.id.tv_txt1);
		textView.setText(R.string.dialog_delete_route);

		dialog.setConfirmText("确认");
		dialog.setCancelText("取消");
		dialog.setConfirmClick(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				ViewEventAbs.truncateHistory();
				NaviManager.getNaviManager().sendNaviViewEvents(34);
				NaviManager.getNaviManager().sendNaviViewEvents(5);
				NaviManager.getNaviManager().sendNaviViewEvents(35);
				mViewEvent.refreshView(1, null);
				removeLineInfo(true);
				NaviManager.getNaviManager().getNaviController().setCarImage(false);
				NaviManager.getNaviManager().enableLoc();
				NaviManager.getNaviManager().sendNaviViewEvents(5);
				dialog.dismiss();
				if (viewType == VIEWTYPE_ROUTE) {
					MapNaviAnalysis.onPause(mContext, "com.ellaza.android.mapbarmap.MapNaviRouteActivity");
				} else if (viewType == VIEWTYPE_BUS_ROUTE) {
					MapNaviAnalysis.onPause(mContext, "com.ellaza.android.mapbarmap.RouteDetailActivity");
				}
				NaviManager.getNaviManager().sendNaviViewEvents(32, true);
				NaviManager.getNaviManager().enableLoc();
				((NaviApplication) mContext.getApplicationContext()).setTrackMode(true);
			    NaviManager.getNaviManager().sendNaviViewEvents(29, 2);
				((NaviApplication) mContext.getApplicationContext()).setDisplayMode(mContext, 2);
				MapNaviAnalysis.onEvent(getContext(), "other_event", "MENU键删除路线");
				// The OBD page opens only when the test helper returns a string that
				// Boolean.parseBoolean reads as true, meaning "true" in any letter case. A null or
				// empty value is skipped.
				String enable = TestHelper.getInstance().getReplaceURL(TestHelper.URL_TYPE.OBD_INFO);
				if(!StringUtil.isNull(enable)){
					if(Boolean.parseBoolean(enable)){
						ViewPara vp = new ViewPara();
						vp.setActionType(32776);
						NaviManager.getNaviManager().getMapViewEvent().sendActionAndPushHistory(vp, OBDAction.class);
					}
				}
				
				int requestedOrientation = InitPreferenceUtil.readSharedInt32(getContext(), "screen_switch_defuit", 0);
				NaviManager.getNaviManager().setRequestedOrientation(getContext(), requestedOrientation);
				InitPreferenceUtil.saveSharedBoolean(getContext(), "screen_switch_navi", false);
				RouteToParkingEvent.getInstance().clearMyPois();

				NaviTimeAnalysis.getNaviInstance().end();
				OverlayElectronicEyeHelper.getInstance().clear();
			}
		});
		dialog.setCancelClick(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dialog.show();

	}

	/**
	 * 退出导航
	 */
	public void exitNavi() {
		ViewEventAbs.truncateHistory();
		// 设置地图操作类型
		NaviManager.getNaviManager().getNaviController().setMapOperationType(1);
		mViewEvent.refreshView(1, null);
		removeLineInfo(false);
		NaviManager.getNaviManager().getNaviController().setCarImage(false);
		NaviManager.getNaviManager().enableLoc();
		NaviManager.getNaviManager().sendNaviViewEvents(34);
		NaviManager.getNaviManager().sendNaviViewEvents(5);
		NaviManager.getNaviManager().sendNaviViewEvents(32, true);
		// 当前位置无效时移到默认中心点
		Point center = NaviApplication.getInstance().getMyPosPoi().getPoint();
		// Falls back to Config.MAP_CENTER only when both coordinates are zero or negative. For
		// example, (0,0) uses the default, while (-1,5) or (0,5) stays at the given point.
		if(center.x <= 0 && center.y <=0){
			center = Config.MAP_CENTER;
		}
		NaviManager.getNaviManager().animateTo(center);
		((NaviApplication) mContext.getApplicationContext()).setTrackMode(true);
		naviManager.enableNaviMode(false);
		NaviManager.getNaviManager().sendNaviViewEvents(29, 2);
	}
	
	/**
	 * Bus/walk routes hide the menu bar and rely on the pager and helper view laid out by
	 * updateBottomRelativePosition.
	 */
	private void initViewForBusWalkRoute() {
		showMenu(false);
		isShowBusOrWalk = true;
	}

	/**
	 * Plain map layout: the switcher, navigation strip and small map are hidden, the five-button
	 * map menu is shown, and its marks are refreshed from stored flags and the data manager state.
	 */
	private void initViewForMap() {
		showSwitcher(false);
		showMenu(true);
		mBottomBar.switchType(BottomBar.TYPE.MENU5_STYLE1);
		updateServerState(false);
		updateBottomRelativePosition();
		ll_navi_bottom_title.setVisibility(View.GONE);
		if (Log.isLoggable(LogTag.UI, Log.VERBOSE))
			Log.ds(LogTag.UI, " -->>ll_navi_bottom_title.setVisibility(View.GONE)");
		setSmallMapVisibility(View.GONE);
	}
	
	/**
	 * Navigation layout: the navigation variant of the five-button menu, with the small map
	 * decided by updateSmallMapVisibility.
	 */
	private void initViewForNavi() {
		showMenu(true);
		mBottomBar.switchType(BottomBar.TYPE.MENU5_STYLE2);
		updateBottomRelativePosition();
		updateSmallMapVisibility();
	}

	//设置更多标识的状态
	private void updateServerState(boolean isRealKeyUp){
		
		// Defaults to true, so the OBD mark shows until something stores false under
		// showOBDTwoNew1.
		bObdNewShow = InitPreferenceUtil.readSharedBoolean(mContext, "showOBDTwoNew1", true);
		if(MapActivityButtonSetter.getMyActivity1Instance().isShow(getResources().getResourceEntryName(R.id.wg_bottombar_btn1))
				|| bObdNewShow 
				|| MapActivityButtonSetter.getMyActivity2Instance().isShow(getResources().getResourceEntryName(R.id.wg_bottombar_btn1))
				|| InitPreferenceUtil.readSharedBoolean(mContext, OptionConfigShareUtil.MESSAGE_NEW, false)
				|| FrameHelper.readSharedBoolean(mContext, "mileageHaveNewData", false)){
			bActionActivityShow = true;
			mBottomBar.setBtnMarkType(BottomBar.BUTTONID.MENU5_STYLE1_LEFT1,BottomBar.MARK_TYPE.POINT);			
		}
		switch(DataManager.getDataState()){
			case UnAuthored:
				mBottomBar.setBtnMarkType(BottomBar.BUTTONID.MENU5_STYLE1_RIGHT2,BottomBar.MARK_TYPE.WARM);
				break;
			case Update:
				mBottomBar.setBtnMarkType(BottomBar.BUTTONID.MENU5_STYLE1_RIGHT2,BottomBar.MARK_TYPE.NEW);
				break;
			case Loading:
				mBottomBar.setBtnMarkType(BottomBar.BUTTONID.MENU5_STYLE1_RIGHT2,BottomBar.MARK_TYPE.DOWN);
				break;
			case Pause:
				mBottomBar.setBtnMarkType(BottomBar.BUTTONID.MENU5_STYLE1_RIGHT2,BottomBar.MARK_TYPE.PAUSE);
				break;
			case Default:	
				mBottomBar.setBtnMarkType(BottomBar.BUTTONID.MENU5_STYLE1_RIGHT2,BottomBar.MARK_TYPE.NULL);
				NaviApplication app = ((NaviApplication) getContext().getApplicationContext());
				if(app.isbACActivityEnable()){
					boolean isFirst =  InitPreferenceUtil.readSharedBoolean(getContext(), REGCODEACTIVITY, false);
					if(!isFirst){
						bRegCodeActivityShow = true;
						mBottomBar.setBtnMarkType(BottomBar.BUTTONID.MENU5_STYLE1_RIGHT2,BottomBar.MARK_TYPE.POINT);	
					}
				}
				break;
			default:
				break;
		
		}
	}

	/**
	 * Sets the operation type to 1 before anything else. With a route, it reroutes when asked to
	 * check road conditions and the reroute manager says a reroute is needed. Otherwise it opens
	 * the route view and leaves navigation mode with tracking on. Without a route, it opens route
	 * planning through startRoute.
	 */
	public void checkRoute(boolean checkRoadCondition) {
		// 设置显示的内容
		naviManager.getNaviController().setMapOperationType(1);
		if (NaviManager.getNaviManager().getNaviController().isRouteExist()) {
			if (checkRoadCondition && NaviRerouteManager.getManager().isNeedReRoute()) {
				// 重新规划路线
				NaviRerouteManager.getManager().handleReroute();
				NaviManager.getNaviManager().reRoute();
			} else {
				// 根据views切换页面
				startRouteView();

				((NaviApplication) mContext.getApplicationContext()).setTrackMode(true);
				naviManager.enableNaviMode(false);
			}
			if (NaviManager.getNaviManager().isGpsLocationed()){
				MapNaviAnalysis.onEvent(mContext, "route_event", "导航时点击路线");
			}
		}else{
			startRoute();
			MapNaviAnalysis.onEvent(mContext, "route_event", "点击路线");
		}
	}
	/**
	 * 开始显示线路
	 */
	private void startRouteView() {
		naviManager.initRouteInfo();
		naviManager.sendNaviViewEvents(1);
		MapNaviAnalysis.onPause(mContext, "com.ellaza.android.mapbarmap.MapNaviFirstActivity");
		MapNaviAnalysis.onResume(mContext, "com.ellaza.android.mapbarmap.MapNaviRouteActivity");
	}

	/**
	 * 显示全路线
	 */
	public void showAllRoute() {
		// 设置显示的内容
		naviManager.getNaviController().setMapOperationType(1);
		if (NaviManager.getNaviManager().getNaviController().isRouteExist()) {
			// 根据views切换页面
			naviManager.initRouteInfo();
			naviManager.sendNaviViewEvents(1);
			MapNaviAnalysis.onResume(mContext, "com.ellaza.android.mapbarmap.MapNaviRouteActivity");
		}
	}
	
	private void startShortcut(){
		MapNaviAnalysis.onEvent(getContext(), "navi_event", "点击地图首页的导航按钮");
		ViewPara ap = new ViewPara();
		ap.actionType = 4096;
		mViewEvent.sendActionAndPushHistory(ap, ShortcutAction.class);
	}

	/**
	 * Packs route points as start at index 0, end at index 1 and via points from index 2 on. For
	 * example, three via points give a five-slot array with the via points at 2, 3 and 4. Without
	 * a route, only slot 1 is filled with the bubble POI. When that POI is the user's own
	 * location, obj stays unset and RouteAction gets no points.
	 */
	public void startRoute() {
		ViewPara routePara = new ViewPara();
		MRouteInfo routeInfo = NaviManager.getNaviManager().getNaviController().getRouteInfo();
		if(NaviManager.getNaviManager().getNaviController().isRouteExist() && routeInfo!=null){
			MRoutePoisInfo mRoutePoisInfo = routeInfo.mRoutePoisInfo;
			POIObject[] pois = null;
			if (mRoutePoisInfo.getViaPois() != null && mRoutePoisInfo.getViaPois().size() > 0) {
				pois = new POIObject[2 + mRoutePoisInfo.getViaPois().size()];
				for (int i = 0; i < mRoutePoisInfo.getViaPois().size(); i++) {
					MPoiObject viaPoi = mRoutePoisInfo.getViaPois().get(i);
					pois[i+2] = PoiTransferUtil.transferToPOI(viaPoi);
				}
			}else{
				pois = new POIObject[2];
			}
			pois[0] = PoiTransferUtil.transferToPOI(mRoutePoisInfo.getStartPoi());
			pois[1] = PoiTransferUtil.transferToPOI(mRoutePoisInfo.getEndPoi());
			routePara.obj = pois;
			MapNaviAnalysis.onPause(mContext, "com.ellaza.android.mapbarmap.MapNaviRouteActivity");
		}else{
			POIObject[] pois = new POIObject[2];
			POIObject endPoi = ((NaviApplication) mContext.getApplicationContext()).getBubblePoi();
			if(!POIObject.isMyLocation(endPoi)){
				pois[1] = endPoi;
				routePara.obj = pois;
			}
		}
		routePara.actionType = 0;
		mViewEvent.sendActionAndPushHistory(routePara, RouteAction.class);
	}

	private void startOption(){
		ViewPara para = new ViewPara();
		para.actionType = 24576;
		mViewEvent.sendActionAndPushHistory(para, UserAction.class);
	}
	private void startSearch() {
		ViewPara para = new ViewPara();
		NaviApplication.getInstance().getCenterPoi();
		para.actionType = 10001;
		mViewEvent.sendActionAndPushHistory(para, SearchAction.class);
		if (NaviManager.getNaviManager().getNaviController().isRouteExist()){
			MapNaviAnalysis.onPause(mContext, "com.ellaza.android.mapbarmap.MapNaviFirstActivity");
			if (NaviManager.getNaviManager().isGpsLocationed()){
				MapNaviAnalysis.onEvent(mContext, "search_event", "导航时点击搜索");
			}
		} else {
			MapNaviAnalysis.onEvent(mContext, "search_event", "点击搜索");
		}	
	}

	public void setViewEvent(ViewEventAbs mViewEvent) {
		this.mViewEvent = mViewEvent;
	}
	/**
	 * Always re-runs initViewByType, even when the type has not changed, so calling it again
	 * re-applies the layout and resets the bus/walk and route flags.
	 */
	public void setViewType(int newViewType) {
		viewType = newViewType;
		initViewByType();
	}
	
	/**
	 * Only VISIBLE shows the menu row. INVISIBLE and GONE both hide it, and the whole bar then
	 * takes the same visibility value.
	 */
	public void setBottomMenuVisibility(int visibility){
		if(visibility == VISIBLE)
			show_bottom_menu(true);
		else
			show_bottom_menu(false);
		setBottomBarVisibility(visibility);
	}
	
	/**
	 * 导航后退事件
	 */
	public boolean naviBack() {
		boolean exit = false;
		if (viewType == VIEWTYPE_SIMULATE) {
			exit = true;
			if(naviManager != null
					&& naviManager.getNaviController() != null
					&& naviManager.getNaviController().isSimulating()) {
				naviManager.getNaviController().stopSimulation();
			}
			naviManager.sendNaviViewEvents(17);
			OverlayElectronicEyeHelper.getInstance().clear();
		}
		return exit;
	}

	/**
	 * 按键后退事件
	 */
	public boolean keyBack() {
		boolean exit = false;
		if (viewType == VIEWTYPE_MAP && NaviManager.getNaviManager().getNaviController().isRouteExist() && NaviManager.getNaviManager().getNaviController().isRealNaving()) {
			exit = false;
		} else if (viewType == VIEWTYPE_SIMULATE) {
			if(naviManager != null
					&& naviManager.getNaviController() != null
					&& naviManager.getNaviController().isSimulating()) {
				naviManager.getNaviController().stopSimulation();
			}
			naviManager.sendNaviViewEvents(17);
			OverlayElectronicEyeHelper.getInstance().clear();
			exit = true;
		} else if (viewType == VIEWTYPE_ROUTE || viewType == VIEWTYPE_BUS_ROUTE) {
			if (ViewEventAbs.getHistorySize() != 0) {
				return false;
			}
			naviManager.sendNaviViewEvents(5);
			((NaviApplication) mContext.getApplicationContext()).setTrackMode(false);
			isShowBusOrWalk = false;
			ViewPara viewPara = new ViewPara();
			viewPara.setActionType(1009);
			mViewEvent.sendAction(viewPara);
			if (naviManager.getNaviController().isRouteExist()) {
				naviManager.getNaviMapView().showCurrentRoute();
				naviManager.getNaviController().setCarImage(true);
				NaviManager.getNaviManager().disEnableLoc();
				naviManager.getNaviController().setMapOperationType(0);
				naviManager.getNaviMapView().getUiController().setArrow(0);
				naviManager.getNaviController().doLockMap(true);
				naviManager.enableNaviMode(true);
			}
			exit = !NaviManager.getNaviManager().isGetPoint();
		}else if(viewType != VIEWTYPE_MAP){
			exit = !NaviManager.getNaviManager().isGetPoint();
		}
		return exit;
	}
	
	/**
	 * Ignores null data and any update without a route. In map mode with the menu showing, it only
	 * hides the strip and the small map. Otherwise the road name is trimmed, blank names show the
	 * no_roadname text, and names longer than 8 characters are cut. For example, a 10-character
	 * name shows its first 8 characters plus "...".
	 */
	@Override
	public void onNaviDataChange(NaviData naviData) {
		if (naviData != null) {
			if (!NaviManager.getNaviManager().getNaviController().isRouteExist()) {
				return;
			}
			if (viewType == VIEWTYPE_MAP && ll_navi_bottom_menu.getVisibility() == View.VISIBLE) {
				ll_navi_bottom_title.setVisibility(View.GONE);
				if (Log.isLoggable(LogTag.UI, Log.VERBOSE))
					Log.ds(LogTag.UI, " -->>ll_navi_bottom_title.setVisibility(View.GONE)");
				setSmallMapVisibility(View.GONE);
			} else {
				if (StringUtil.isNull(StringUtil.trim(naviData.mCurrentRoadName))) {
					btn_navi_bottom_curRoad.setText(mContext.getString(R.string.no_roadname));
				} else {
					String str = naviData.mCurrentRoadName;
					if (str.length() > 8) {
						str = str.subSequence(0, 8) + "...";
					}
					btn_navi_bottom_curRoad.setText(str);
				}

				updateTimeAndDistance(naviData);
			}
		}

	}

    public boolean isNaviState() {
		return isNaviState;
	}


	private boolean isLandscape() {
		Configuration config = getResources().getConfiguration();
		return config.orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	private void show_bottom_menu(boolean show) {
		if (show) {
			ll_navi_bottom_menu.setVisibility(View.VISIBLE);
		} else {
			ll_navi_bottom_menu.setVisibility(View.GONE);
		}
		if (Log.isLoggable(LogTag.UI, Log.VERBOSE))
			Log.ds(LogTag.UI, " -->>ll_navi_bottom_menu.setVisibility()" + ll_navi_bottom_menu.getVisibility());
	}
	/**
	 * The remaining time is scaled by 1000 before setTime, so 600 becomes 600000. The distance is
	 * split by the formatter into a number, shown in the digital display after Integer.parseInt,
	 * and a unit string.
	 */
	private void updateTimeAndDistance(NaviData naviData) {
		remainTime = naviData.mRemainTime * 1000;
		remainDistance = naviData.mDistanceToEnd;
		text_navi_bottom_remainTime.setTime(remainTime);
		String[] str = FrameHelper.formatDistanceContainsPoint(remainDistance, FrameHelper.DistanceUnit.EN);
		text_navi_bottom_Distance.setDigital(Integer.parseInt(str[0]));
		btn_navi_bottom_right_unit.setText(str[1]);
	}
	/**
	 * 处理导航视图事件
	 */
	@Override
	public void onNaviViewChangeEvent(final int event, final Object object) {
		switch (event) {
		// Enters the route view. The navigation flags are cleared, the mode becomes bus or car
		// route, car routes draw all alternatives highlighting the current index, the switcher and
		// menu are shown, any simulation is stopped, the operation type becomes 1 and the route
		// arrow is removed.
		case 1:
			NaviManager.getNaviManager().getNaviController().setCarImage(false);
			NaviManager.getNaviManager().enableLoc();
			isNaviState = false;
			isRealNavi = false;
			isSimulateNavi = false;
			if (isShowBusOrWalk) {
				landscape_left_view.setVisibility(View.GONE);
				setViewType(VIEWTYPE_BUS_ROUTE);
			} else {
				setViewType(VIEWTYPE_ROUTE);
				naviManager.getNaviMapView().showAllRoutes(MapRoutePlanView.curRouteIndex);
			}
			showSwitcher(true);
			
			ll_navi_bottom_title.setVisibility(View.GONE);
			if (Log.isLoggable(LogTag.UI, Log.VERBOSE))
				Log.ds(LogTag.UI, " -->>ll_navi_bottom_title.setVisibility(View.GONE)");
			setSmallMapVisibility(View.GONE);
			show_bottom_menu(true);
			if (naviManager.getNaviController().isSimulating()) {
				naviManager.getNaviController().stopSimulation();
			}
			naviManager.getNaviController().setMapOperationType(1);
			naviManager.getNaviMapView().getUiController().removeRouteArraw();

			break;
		// Real navigation starts only when no simulation is running. bNavi is set before
		// setViewType(VIEWTYPE_MAP) so that initViewByType picks the navigation layout. The road
		// name is refreshed early if empty, then refreshed again. The showMessage call is wrapped
		// because a null or non-Boolean payload throws on the cast or unboxing, and that is
		// swallowed.
		case 4:
			locView.setVisibility(View.GONE);
			if (!NaviManager.getNaviManager().getNaviController().isSimulating() && !isSimulateNavi) {
				NaviManager.getNaviManager().getNaviController().setCarImage(true);
				NaviManager.getNaviManager().disEnableLoc();
				naviManager.enableNaviMode(true);
				bNavi = true;
				isRealNavi = true;
				showPois = false;
				isNaviState = true;
				isSimulateNavi = false;
				setViewType(VIEWTYPE_MAP);
				
				// 显示导航的界面
				showSwitcher(false);
				show_bottom_menu(false);
				if (StringUtil.isNull(StringUtil.trim(btn_navi_bottom_curRoad.getText().toString()))) {
					onNaviDataChange(NaviManager.getNaviManager().getNaviData());
				}
				ll_navi_bottom_title.setVisibility(View.VISIBLE);
				if (Log.isLoggable(LogTag.UI, Log.VERBOSE))
					Log.ds(LogTag.UI, " -->>ll_navi_bottom_title.setVisibility(View.VISIBLE)");
				if(ArModeControl.getArModeControl().isArMode()){
					setSmallMapVisibility(View.GONE);
				}else{
					setSmallMapVisibility(View.VISIBLE);
				}
				
				onNaviDataChange(NaviManager.getNaviManager().getNaviData());
				
				try {
					showMessage((Boolean) object);
				} catch (Exception e) {
				}
			}
			break;
		// POI display returns at once after hiding the left bar and menu. Otherwise, outside
		// simulation, bNavi and isRealNavi follow whether a route exists, and
		// setViewType(VIEWTYPE_MAP) picks the layout accordingly. mapToolsBar must be set by then.
		// The small map is reconsidered only when the tool menu is hidden, the map is locked and
		// the operation type is 0.
		case 5:
			if (bisshowpoi) {
				leftBar.setViewGone(View.GONE);
				showMenu(false);
				updateBottomRelativePosition();
				break;
			}
			showSwitcher(false);
			if(isLandscape()){
				locView.setVisibility(View.GONE);
			}
			if (!NaviManager.getNaviManager().getNaviController().isSimulating()) {
				isNaviState = false;
				if (NaviManager.getNaviManager().getNaviController().isRouteExist()) {
					bNavi = true;
					isRealNavi = true;
				} else {
					bNavi = false;
					isRealNavi = false;
				}
				isSimulateNavi = false; 
				if (!bNavi) {
					show_bottom_menu(true);
					if (isLandscape()) {
						locView.setVisibility(View.VISIBLE);
					}
				}
				setViewType(VIEWTYPE_MAP);
				if (!(mapToolsBar.getMeauBtnVisibilty()) && NaviManager.getNaviManager().getNaviController().isLockMap()) {
					if (NaviManager.getNaviManager().getNaviController().getMapOperationType() == 0) {
						updateSmallMapVisibility();
					}else{ 
						ll_navi_bottom_title.setVisibility(View.GONE);
						if (Log.isLoggable(LogTag.UI, Log.VERBOSE))
							Log.ds(LogTag.UI, " -->>ll_navi_bottom_title.setVisibility(View.GONE)");
						setSmallMapVisibility(View.GONE);							
					}
				} else {
					ll_navi_bottom_title.setVisibility(View.GONE);
					if (Log.isLoggable(LogTag.UI, Log.VERBOSE))
						Log.ds(LogTag.UI, " -->>ll_navi_bottom_title.setVisibility(View.GONE)");
					setSmallMapVisibility(View.GONE);
				}

				// POI paging survives only with more than one POI and no route. In every other
				// case showPois is cleared.
				if (showPois && NaviManager.getNaviManager().getPoiListSize() > 1 && !NaviManager.getNaviManager().getNaviController().isRouteExist()) {
					showSwitcher(true);
				} else {
					showPois = false;
				}
			}
			break;

		// Shows a POI result list over the map. The switcher appears only when the payload is an
		// Integer above 1, so a single result (1) or a missing payload shows no switcher.
		case 6:
			locView.setVisibility(View.GONE);
			if (NaviManager.getNaviManager().getNaviController().isRouteExist()) {
				bNavi = true;
			} else {
				bNavi = false;
			}
			showPois = true;
			isRealNavi = false;
			isSimulateNavi = false;
			setViewType(VIEWTYPE_MAP);
			show_bottom_menu(true);
			ll_navi_bottom_title.setVisibility(View.GONE);
			if (Log.isLoggable(LogTag.UI, Log.VERBOSE))
				Log.ds(LogTag.UI, " -->>ll_navi_bottom_title.setVisibility(View.GONE)");
			setSmallMapVisibility(View.GONE);
			if (object != null && object instanceof Integer && Integer.parseInt(object.toString()) > 1) {
				showSwitcher(true);
			}

			break;
		// Sent by simulateNaviMenuEvent. It re-sends the current display mode as event 29, locks
		// the map and shows the navigation strip without the small map.
		case 7:
			if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
				Log.ds(LogTag.TEMP, " -->> " + ",EVENT_BOTTOMBAR_SIMULATE_VIEW=" + 7);
			}
			naviManager.sendNaviViewEvents(29, ((NaviApplication) mContext.getApplicationContext()).getDisplayMode(mContext));
			naviManager.getNaviController().doLockMap(true);
			showPois = false;
			isNaviState = true;
			isRealNavi = false;
			ll_navi_bottom_title.setVisibility(View.VISIBLE);
			if (Log.isLoggable(LogTag.UI, Log.VERBOSE))
				Log.ds(LogTag.UI, " -->>ll_navi_bottom_title.setVisibility(View.VISIBLE)");
			showSwitcher(false);
			setSmallMapVisibility(View.GONE);
			break;
		// Refreshes the time and distance only after navigation has started (bNavi), using the
		// current NaviData.
		case 8:
			if (bNavi) {
				NaviData naviData = NaviManager.getNaviManager().getNaviData();
				if (naviData != null) {
					updateTimeAndDistance(naviData);
				}
			}
			break;
		case 13:
			boolean showWalk = (Boolean) object;
			if (showWalk) {
				setViewType(VIEWTYPE_BUS_ROUTE);
			} else {
				setViewType(VIEWTYPE_ROUTE);
			}
			break;
		// With a Boolean payload, the switcher is shown when the payload is false and hidden when
		// true. Without a payload, the switcher is toggled: hiding it enters the full-route view
		// and hides the zoom column unless simulating, and showing it again (outside map mode)
		// leaves the full-route view.
		case 14:
			if (object != null) {
				showSwitcher(!(Boolean) object);
				mBottomBar.threeButtonSwitchText(true);
				if (isLandscape()) {
					if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
						Log.e(LogTag.UI, " -->> 设置可见");
					}
					landscape_right_view.setVisibility(View.VISIBLE);
				}
				break;
			}
			// 切换全路线显示
			if (ll_navi_bottom_index.getVisibility() == View.VISIBLE) {
				showSwitcher(false);
				mBottomBar.threeButtonSwitchText(false);
				bRouteFullView = true;
				if (viewType == VIEWTYPE_SIMULATE) {
					if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
						Log.e(LogTag.UI, " -->> 设置可见");
					}
					landscape_right_view.setVisibility(View.VISIBLE);
				} else {
					if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
						Log.e(LogTag.UI, " -->> 设置不可见");
					}
					landscape_right_view.setVisibility(View.GONE);
				}
				imbtn_view_plus.setVisibility(View.GONE);
			} else {
				if (viewType != VIEWTYPE_MAP) {
					showSwitcher(true);
				}
				mBottomBar.threeButtonSwitchText(true);
				bRouteFullView = false;
				if (isLandscape()) {
					if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
						Log.e(LogTag.UI, " -->> 设置可见");
					}
					landscape_right_view.setVisibility(View.VISIBLE);
				}
			}
			break;
		// Shows or hides the menu bar. The landscape columns get 10dp of bottom padding when it is
		// visible, and a fixed 70 pixels otherwise.
		case 15:
			boolean isVisible = false;
			if (object != null) {
				isVisible = (Boolean) object;
			}
			mBottomBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
			int normalPadding = UtilTools.dip2px(getContext(), 10);
			landscape_right_view.setPadding(0, 0, 0, isVisible ? normalPadding : 70);
			landscape_left_view.setPadding(0, 0, 0, isVisible ? normalPadding : 70);
			break;
		// Sent by naviBack and keyBack when a simulation ends. It returns to the bus or car route
		// view, stops any simulation, sets the operation type to 1, leaves navigation mode and
		// restores the three-button text.
		case 17:
			NaviManager.getNaviManager().getNaviController().setCarImage(true);
			NaviManager.getNaviManager().disEnableLoc();
			isNaviState = false;
			isRealNavi = false;
			isSimulateNavi = false;
			if (isShowBusOrWalk) {
				setViewType(VIEWTYPE_BUS_ROUTE);
			} else {
				setViewType(VIEWTYPE_ROUTE);
			}
			showSwitcher(true);
			ll_navi_bottom_title.setVisibility(View.GONE);
			if (Log.isLoggable(LogTag.UI, Log.VERBOSE))
				Log.ds(LogTag.UI, " -->>ll_navi_bottom_title.setVisibility(View.GONE)");
			setSmallMapVisibility(View.GONE);
			show_bottom_menu(true);
			if (isLandscape()) {
				if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
					Log.e(LogTag.UI, " -->> 设置可见");
				}
				landscape_right_view.setVisibility(View.VISIBLE);
			}
			if (naviManager.getNaviController().isSimulating()) {
				naviManager.getNaviController().stopSimulation();
			}
			naviManager.getNaviController().setMapOperationType(1);
			naviManager.enableNaviMode(false);
			mBottomBar.threeButtonSwitchText(true);
			break;
		// Stored only during navigation. Non-numeric text gives 0, and values are capped at 12, so
		// "15" becomes 12.
		case 23:
			if (bNavi) {
				try {
					gpsCount = Integer.parseInt(object.toString());
				} catch (NumberFormatException e) {
					gpsCount = 0;
				}
				if (gpsCount > 12){
					gpsCount = 12;
				}
			}
			break;
		case 34:
			showPois = false;
			break;
		case 35:
			 bisshowpoi = false;
			 MapViewEvent.bAutoVoice_back = false;
			break;
		// Turns on POI display. The left bar and menu are hidden, and the pager is filled from
		// NaviManager's POI list and moved to its current index when that list exists.
		case 37:
			bisshowpoi = true;
			leftBar.setViewGone(View.GONE);
			showMenu(false);
			showSwitcher(true);
			
			updateBottomRelativePosition();
			if(NaviManager.getNaviManager().getPoiListData() != null){
				ui8_mapbottombar_viewpagerwidget.loadSubViews(ViewPagerWidget.PAGERVIEWTYPE.MAPPOI,NaviManager.getNaviManager().getPoiListData());
				ui8_mapbottombar_viewpagerwidget.setCurrentItem(NaviManager.getNaviManager().getPoiIndex());
			}
			
			break;
		 // Route and walk plans both reset lastPosition to 0 before loading a List payload. Walk
		 // plans also make the pager and switcher visible, while route plans leave visibility to
		 // other events.
		 case 69:
			 updateBottomRelativePosition();
			 if(object != null && object instanceof List ){
				 ui8_mapbottombar_viewpagerwidget.lastPosition = 0;
				 ui8_mapbottombar_viewpagerwidget.loadSubViews(ViewPagerWidget.PAGERVIEWTYPE.ROUTEPLAN,object);
			 }
			 break;
		 case 70:
			 updateBottomRelativePosition();
			 if(object != null && object instanceof List ){
				 ui8_mapbottombar_viewpagerwidget.lastPosition = 0;
				 ui8_mapbottombar_viewpagerwidget.loadSubViews(ViewPagerWidget.PAGERVIEWTYPE.WALKPLAN,object);
				 if (ui8_mapbottombar_viewpagerwidget.getVisibility() == View.GONE) {
					 ui8_mapbottombar_viewpagerwidget.setVisibility(View.VISIBLE);
				 }
				 showSwitcher(true);
			 }
			 break;
		 // Selects the pager item given by an Integer payload and marks the change as coming from
		 // a list click before selecting.
		 case 71:
			 if( ui8_mapbottombar_viewpagerwidget != null && object != null){
				 int position = (Integer) object;
				 ui8_mapbottombar_viewpagerwidget.isClickListItem = true;
				 ui8_mapbottombar_viewpagerwidget.setCurrentItem(position);
			 }
			 mBottomBar.threeButtonSwitchText(true);
			 if(isLandscape() && landscape_right_view.getVisibility() == View.GONE){
					if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
						Log.e(LogTag.UI, " -->> 设置可见");
					}
				 landscape_right_view.setVisibility(View.VISIBLE);
			 }
			 break;
		 // Voice commands reuse the menu paths. The route command sets the operation type to 1 and
		 // opens the route view when a route exists, and otherwise starts route planning.
		 case 25:
			 VoiceInstruction.VoiceType type = (VoiceInstruction.VoiceType) object;
			 switch(type){
			 case nearby:
				 startShortcut();
				 break;
			 case search:
				 startSearch();
				 break;
			 case route:
				 naviManager.getNaviController().setMapOperationType(1);
				if (NaviManager.getNaviManager().getNaviController().isRouteExist()) {
					naviManager.sendNaviViewEvents(1);
					MapNaviAnalysis.onResume(mContext, "com.ellaza.android.mapbarmap.RouteDetailActivity");
				}else{
					startRoute();
				}
				 
				 break;
			 case user:
				 startOption();
				 break;
			}
			 break;
		case 72:
			MapNaviAnalysis.onEvent(getContext(), "navi_event", "删除路线");
			delRouteLine();
			break;
		// Outside AR mode the menu takes the payload's visibility, and visibility is then flipped
		// for the strip. The small map therefore follows the strip, not the menu. In AR mode only
		// the strip is forced visible, and the small map stays hidden, as it does during
		// simulation.
		case 46:
			int visibility;
			if ((Boolean) object) {
				visibility = View.VISIBLE;
			} else {
				visibility = View.GONE;
			}
			if (ArModeControl.getArModeControl().isArMode()) {
				ll_navi_bottom_title.setVisibility(View.VISIBLE);
			} else {
				show_bottom_menu(visibility == View.VISIBLE);
				ll_navi_bottom_menu.setVisibility(visibility);
				visibility = (Boolean) object ? View.GONE : View.VISIBLE;
				ll_navi_bottom_title.setVisibility(visibility);
				if (Log.isLoggable(LogTag.UI, Log.VERBOSE))
					Log.ds(LogTag.UI, " -->>ll_navi_bottom_title.setVisibility()" + visibility);
			}
			locView.setVisibility(View.GONE);
			if (naviManager.getNaviController().isSimulating() || ArModeControl.getArModeControl().isArMode()) {
				setSmallMapVisibility(View.GONE);
			} else {
				setSmallMapVisibility(visibility);
			}
			break;
		// bisChange limits setHbottombar to once per landscape entry. It is set true again in
		// portrait, or when the payload turns false in landscape, at which point the strip returns
		// during navigation. During real navigation the small map is shown except in AR mode, and
		// also hidden in landscape when the payload is true.
		case 27:
			if (!isLandscape()) {
				bisChange = true;
			}
			if ((Boolean) object && isLandscape()) {
				if(naviManager.getNaviController().isLockMap()){ 
					ll_navi_bottom_menu.setVisibility(View.GONE);
					if (Log.isLoggable(LogTag.UI, Log.VERBOSE))
						Log.ds(LogTag.UI, " -->>ll_navi_bottom_menu.setVisibility(View.GONE)");
				}
				if (bisChange) {
					setHbottombar();
					bisChange = false;
				}
			} else if (!(Boolean) object && isLandscape() && !bisChange) {
				bisChange = true;
				if(isSimulateNavi || isRealNavi)
				ll_navi_bottom_title.setVisibility(View.VISIBLE);
			}
			if((Boolean) object){
				if (isRealNavi){
					if(isLandscape()){
						setSmallMapVisibility(View.GONE);
					}else{
						if(ArModeControl.getArModeControl().isArMode()){
							setSmallMapVisibility(View.GONE);
						}else{
							setSmallMapVisibility(View.VISIBLE);
						}
					
					}
				}
			}else{
				if(!(Boolean) object){
					if (isRealNavi){
						if(ArModeControl.getArModeControl().isArMode()){
							setSmallMapVisibility(View.GONE);
						}else{
							setSmallMapVisibility(View.VISIBLE);
						}
					}
				}
			}
			break;
		// After a zoom from the landscape buttons (payload false), the menu and locView are hidden
		// in simulation only when no route exists. A true payload hides them in simulation
		// regardless.
		case 40:
			if (((Boolean) object || !FrameHelper.getNaviController().isRouteExist()) && viewType == VIEWTYPE_SIMULATE) {
				showMenu(false);
				locView.setVisibility(View.GONE);
			}
			break;
		case 1553322221:
			if (ui8_mapbottombar_viewpagerwidget != null) {
				showSwitcher((Boolean)object);
			}
			break;
		// During simulation a true payload also shows locView, the menu is hidden and the strip
		// shown. Otherwise locView and the menu swap visibility, and the strip and small map
		// follow the payload only when a road name has been shown. Point and bubble overlays are
		// cleaned in every case.
		case 28:
			if (naviManager.getNaviController().isSimulating()) {
				if((Boolean) object){
					locView.setVisibility(View.VISIBLE);
				}
				show_bottom_menu(false);
				ll_navi_bottom_title.setVisibility(View.VISIBLE);
				break;
			} else {
				if ((Boolean) object) {
					show_bottom_menu(false);
					locView.setVisibility(View.VISIBLE);
				} else {
					show_bottom_menu(true);
					locView.setVisibility(View.GONE);
				}
				if (!StringUtil.isNull(btn_navi_bottom_curRoad.getText())) {
					ll_navi_bottom_title.setVisibility(((Boolean) object) ? View.VISIBLE : View.GONE);
					if (Log.isLoggable(LogTag.UI, Log.VERBOSE))
						Log.ds(LogTag.UI, " -->>ll_navi_bottom_title.setVisibility=" + ((Boolean) object ? View.VISIBLE : View.GONE));
					setSmallMapVisibility(((Boolean) object) ? View.VISIBLE : View.GONE);
				}
			}
			if(naviManager.getNaviController().isSimulating())
			setViewType(VIEWTYPE_SIMULATE);
			if(NaviManager.getNaviManager() != null && NaviManager.getNaviManager().getPointsOverLay() != null){
				NaviManager.getNaviManager().clearBubbleWithOverlay(true);
				NaviManager.getNaviManager().getPointsOverLay().clean();
			}
			if(NaviManager.getNaviManager().getPEOverlay() != null){
				NaviManager.getNaviManager().clearBubbleWithOverlay(true);
				NaviManager.getNaviManager().getPEOverlay().clean();
			}
			break;
		case 33:
			if(bNavi){
				if(OBDEventCenter.getInstance().isConnectedOBDDevice()){
					NaviManager.getNaviManager().getNaviController().playText("卫星已丢失由星途汽车卫士提供惯性导航");					
				}
				if(ll_navi_bottom_title.getVisibility() == View.VISIBLE){
				}

			}
			break;
		case 1311251040:
			isNetOverlay = true;
			break;
		case 1311251041:
			isNetOverlay = false;
			break;
		case 73:
			closeActivityTip();
			break;
		// Hides both the menu and the switcher. Event 1311251038 brings back the switcher for POI
		// display or a route with operation type 1, and brings back the menu only for that route
		// case.
		case 1311251037:
			showMenu(false);
			showSwitcher(false);
			break;
		case 1311251038:
			if(bisshowpoi || FrameHelper.getNaviController().isRouteExist() && FrameHelper.getNaviController().getMapOperationType() == 1){
			showSwitcher(true);
			}
			if(!bisshowpoi){
				if(FrameHelper.getNaviController().isRouteExist() && FrameHelper.getNaviController().getMapOperationType() == 1)
					showMenu(true);
			}
			break;
		// Restores the navigation layout: the menu is shown and the switcher hidden, the zoom
		// column shows only in landscape, real navigation is flagged, and the small map is shown
		// unless AR mode is on.
		case 1311251039:
			showMenu(true);
			showSwitcher(false);
			if(isLandscape()){
				if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
					Log.e(LogTag.UI, " -->> 设置可见");
				}
				landscape_right_view.setVisibility(View.VISIBLE);
			}else{
				if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
					Log.e(LogTag.UI, " -->> 设置不可见");
				}
				landscape_right_view.setVisibility(View.GONE);
			}
			isRealNavi = true;
			if(ArModeControl.getArModeControl().isArMode()){
				setSmallMapVisibility(View.GONE);
			}else{
				setSmallMapVisibility(View.VISIBLE);
			}
			updateBottomRelativePosition();
			break;
		// The payload is compared by reference with the two AR enum constants, and any other value
		// does nothing. showOther restores the menu and locView only when no route exists, and
		// shows the strip during either kind of navigation.
		case 1945050812://设置ar切成地图时的显示隐藏
			if(object == ArModeControl.CurrentEvent.hideOther){
				ll_navi_bottom_title.setFocusable(false);
				ll_navi_bottom_title.setClickable(false);
				if(naviManager.getNaviController().isLockMap()){
					ll_navi_bottom_menu.setVisibility(View.GONE);
				}
				if(isSimulateNavi || isRealNavi)
					ll_navi_bottom_title.setVisibility(View.VISIBLE);
				
				setSmallMapVisibility(View.GONE);
				ll_navi_bottom_menu.setVisibility(View.GONE);
			}else if(object == ArModeControl.CurrentEvent.showOther){
				ll_navi_bottom_title.setClickable(true);
				ll_navi_bottom_title.setFocusable(true);
				ll_navi_bottom_menu.setVisibility(naviManager.getNaviController().isRouteExist()?View.GONE:View.VISIBLE);
				ll_navi_bottom_title.setVisibility(isSimulateNavi||isRealNavi?View.VISIBLE:View.GONE);
				locView.setVisibility(naviManager.getNaviController().isRouteExist()?View.GONE:View.VISIBLE);
				if(isRealNavi){
					setSmallMapVisibility(View.VISIBLE);
				}
			}
			
			
			break;
		// Hides the small map, then fetches the activation code asynchronously. The Handler is
		// created on the calling thread and runs showActivityTip when the task reports back.
		case 50:
			setSmallMapVisibility(View.GONE);
			// 获取激活码后再决定是否显示活动提示
			new GetActiveCodeAsyncTask(getContext(), new Handler() {
				@Override
				public void handleMessage(Message msg) {
					showActivityTip();
				}
			}).execute();
			break;
		}

	}

	
	/**
	 * After rotation, the navigation strip is forced visible during simulation, or during real
	 * navigation in portrait while the tool menu is hidden.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if ((isSimulateNavi || (isRealNavi && !isLandscape() 
				&& !(mapToolsBar.getMeauBtnVisibilty())))) {
			ll_navi_bottom_title.setVisibility(View.VISIBLE);
		} 
	}
	public void imbtn_view_plus_show(boolean show){
		if(show)
			locView.setVisibility(View.GONE);
	}
	public int get_imbtn_view_plus_visible(){
		return imbtn_view_plus.getVisibility();
	}
	public View get_imbtn_mycar(){
		return locView;
	}
	/**
	 * Changes locView only outside isNaviMenu states. Showing the car button always hides the
	 * route button.
	 */
	public void imbtn_mycar_show(boolean show){
		if(!isNaviMenu()){
			locView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
		if(show){
			imbtn_view_plus.setVisibility(View.GONE);
		}
	}
	private View zoomIn;
	private View zoomOut;
	
	/**
	 * Enables both buttons, then disables each one whose flag is false, so every call sets both
	 * states from scratch.
	 */
	public void updateZoomState(boolean zoomout,boolean zoomIn){
		this.zoomOut.setEnabled(true);
		this.zoomIn.setEnabled(true);
		if (!zoomout) {
			this.zoomOut.setEnabled(false);
		}
		if (!zoomIn) {
			this.zoomIn.setEnabled(false);
		}
	}
	/**
	 * Zoom buttons call the controller and then send event 40 with false. The location and route
	 * buttons forward to the left bar, so setLeftBar must have been called.
	 */
	private OnClickListener plus_view_click_listener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.imbtn_zoomup_plus:
				NaviManager.getNaviManager().getNaviController().zoomIn();
				NaviManager.getNaviManager().sendNaviViewEvents(40, false);

				break;
			case R.id.imbtn_zoomout_plus:
				NaviManager.getNaviManager().getNaviController().zoomOut();
				NaviManager.getNaviManager().sendNaviViewEvents(40, false);
				break;
			case R.id.imbtn_mycar_plus:
				leftBar.locationMyposition(view);
				break;
			
			case R.id.imbtn_view_plus:
				leftBar.lookAllRoute();
				break;
			default:
				break;
			}
		}
	};
	/**设置地图比例尺标记*/
	public void setScaleText(String scale){
		TextView tv_scale = (TextView) landscape_right_view.findViewById(R.id.tv_scale);
		tv_scale.setText(scale);
	}
	public void setScaleIconWidth(int width){
		ImageView scale_icon = (ImageView) landscape_right_view.findViewById(R.id.scale_icon_landscape);
		ViewGroup.LayoutParams layoutParams = scale_icon.getLayoutParams();
		layoutParams.width = width;
	}
	/**
	 * Offers the GPS settings dialog only when isShow is true and the GPS provider is disabled. A
	 * true isShow also clears the view history.
	 */
	public void showMessage(boolean isShow){
		LocationManager mManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		if ((!mManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) && isShow) {
			showNetSetDialog();
		}
		if (isShow) {
			ViewEventAbs.truncateHistory();
			if(isLandscape()){
				
			}
		}
	}
	/**
	 * 显示GPS设置提示
	 */
	private void showNetSetDialog() {
		View item = LayoutInflater.from(mContext).inflate(R.layout.navi_gps_check, null);
		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				LocationManager mManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
				List<String> list = mManager.getAllProviders();
				if (!list.contains(LocationManager.GPS_PROVIDER)) {
					Toast.makeText(mContext, R.string.devices_no_gps, Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					new IntentWrapper(mContext, intent, 101).tryStartActivityForResult();
				}

			}
		};
		com.ellaza.android.mapbarmap.widget.Dialog myDialog = new com.ellaza.android.mapbarmap.widget.Dialog(mContext);
		myDialog.setMiddleView(item);
		myDialog.setConfirmText(R.string.net_setting);
		myDialog.setConfirmClick(clickListener);
		myDialog.setCancelText(R.string.net_skip);
		myDialog.show();
	}
	/**
	 * Zeroes the strip's horizontal margins for landscape. Event 27 calls this once per landscape
	 * entry.
	 */
	private void setHbottombar() {
		RelativeLayout.LayoutParams viewParams = (RelativeLayout.LayoutParams) ll_navi_bottom_title.getLayoutParams();
		viewParams.leftMargin = 0;
		viewParams.rightMargin = 0;
		ll_navi_bottom_title.setLayoutParams(viewParams);
	}
	private void showMenu(boolean isShow) {
		if (Log.isLoggable(LogTag.UI, Log.VERBOSE))
			Log.ds(LogTag.UI, " -->> isShow=" + isShow);
		mBottomBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
	private void showSwitcher(boolean isShow) {

		if (Log.isLoggable(LogTag.UI, Log.VERBOSE))
			Log.ds(LogTag.UI, " -->> isShow=" + isShow);
		ll_navi_bottom_index.setVisibility(isShow ? View.VISIBLE: View.GONE);
		
	}
	/**
	 * Closing hides the small map at once. Opening still goes through updateSmallMapVisibility, so
	 * it appears only if the navigation state allows it.
	 */
	@Override
	public void onEvent(SmallMapSetter.SmallMapConfigurationEvent event) {
		switch (event) {
		//关闭小地图 
		case SMALLMAP_CLOSE:
			setSmallMapVisibility(View.GONE);
			break;
		//开启小地图
		case SMALLMAP_OPEN:
			updateSmallMapVisibility();
			break;
		}
	}
	
	private void setBottomBarVisibility(int visibility){
		setVisibility(visibility);
		if (Log.isLoggable(LogTag.UI, Log.VERBOSE))
			Log.ds(LogTag.UI, " -->>设置BottomBar visibility=" + visibility);
	}
}
