/*
 * Defines the integer event codes passed between navigation UI parts and the single callback that
 * receives them. A sender hands a code plus an untyped value to onNaviViewChangeEvent, and each
 * implementer switches on the code and casts the value as that event needs, as MapZoomBar does
 * with a Boolean, a voice type or an AR state. Codes mix decimal and hexadecimal literals and are
 * not contiguous, so a new code must be checked against every existing value; two equal codes
 * would be indistinguishable to a receiver.
 */
package com.ellaza.android.mapbarmap.map.view;

/**
 * 导航ui的操作层主要事件码
 */

public interface NaviViewEvents {

	// BottomBar
	/*** 底部操作栏显示（起点终点信息） */
	public static final int EVENT_BOTTOMBAR_RUOTEINFO_VIEW = 1;
	public static final int EVENT_NAVI_OPERATE_VISIBILITY = 2;
	public static final int EVENT_NAVI_OPERATE_EXPEND = 3;
	public static final int EVENT_TOOLBAR_OPENED_CHANGE = 16;

	/*** 底部操作栏显示（主控按钮） */
	public static final int EVENT_BOTTOMBAR_NAVI_VIEW = 4;

	/*** 底部操作栏显示（起终点切换） */
	public static final int EVENT_BOTTOMBAR_INDEX_VIEW = 5;

	/*** 底部路线INDEX界面显示 */
	public static final int EVENT_BOTTOMBAR_INDEX_VIEW_SHOW = 6;

	public static final int EVENT_BOTTOMBAR_SIMULATE_VIEW = 7;

	/*** 底部操作栏隐藏（路线内容退出按钮） */
	public static final int EVENT_BOTTOMBAR_RUOTE_OK = 8;

	/*** 底部操作栏隐藏（路线界面重新规划） */
	public static final int EVENT_BOTTOMBAR_RUOTE_REPLANNING = 9;

	/*** 底部操作栏隐藏（路线界面删除路线） */
	public static final int EVENT_BOTTOMBAR_RUOTE_DELRUOTE = 10;
	/*** 底部操作栏隐藏（模拟导航暂停和播放） */
	public static final int EVENT_BOTTOMBAR_SIMULATE_GO_PUASE = 11;
	/*** 底部操作栏隐藏（模拟导航加减速度控制*） */
	public static final int EVENT_BOTTOMBAR_SIMULATE_SPEED_CONTROL = 12;

	/*** 底部路线界面显示FULLRUOTE */
	public static final int EVENT_ROUTE_FULLVIEW = 14;

	/*** 获取点显示底部栏界面 */
	public static final int EVENT_VISIBILIT_GET_POINT = 15;

	public static final int EVENT_BOTTOMBAR_SIMULATE_STOP = 17;

	/**
	 * Declared out of order; with it the bottom bar codes fill every value from 1 to 17.
	 */
	public static final int EVENT_BOTTOMBAR_BUSORWALK_RUOTEINFO_VIEW = 13;

	public static final int EVENT_CHANGE_LOCATION_BUTTON = 45;
	public static final int EVENT_FUNCTION_VIEW_CHANGE = 46;
	public static final int EVENT_CHANGE_NAVI_MENU_STATE =47;
	public static final int EVENT_CHANGE_MAPTYPE = 58;

	/**
	 * 地图初始化完毕
	 */
	public static final int EVENT_MAPINIT_SUCCESS = 50;

	/**
	 * 地图工具条显示隐藏
	 */
	public static final int EVENT_MAPTOOLSBAR_VISIBLE = 51;
	public static final int EVENT_MAPAD_VISIBLE = 52;
	public static final int EVENT_MAPAD_GONE = 53;
	/**
	 * 生态车图标显示
	 */
	public static final int EVENT_ECAR_ICON_VISIBLE = 54;
	/**
	 * 生态车图标消失
	 */
	public static final int EVENT_ECAR_ICON_GONE = 55;
	/**
	 * 新功能入口小红点消失
	 */
	public static final int EVENT_NEW_FUNCTION_TIP = 56;;

	public static final int EVENT_NAVI_EXPAND_SHOW = 27;

	public static final int EVENT_BOTTOM_ROUTEPLAN_DRIVING = 69;

	public static final int EVENT_BOTTOM_ROUTEPLAN_WALK = 70;

	public static final int EVENT_BOTTOM_ROUTEPLAN_INDEX = 71;

	/**
	 * 删除路线
	 */
	public static final int EVENT_ROUTELINE_DELETE = 72;

	/**
	 * 关闭ToolTips
	 */
	public static final int EVENT_CLOSE_TIP = 73;

	/**
	 * 开启新导航
	 */
	public static final int EVENT_RESTART_NEW_NAVI = 74;

	public static final int EVENT_BOTTOMBAR_WALK_RUOTE_SHOW = 76;
	public static final int EVENT_BOTTOMBAR_WALK_RUOTE_OK = 75;

	public static final int EVENT_NAVI_MAP_TYPE_NOSYN = 291;
	/**
	 * In hexadecimal literals here and below, 0x1E is 30, 0x1D is 29, 0x20 is 32 and 0x12 is 18;
	 * compare these decimal values when checking for clashes.
	 */
	public static final int EVENT_NAVI_MAP_UPDATE_ROAD = 0x1E;
	// 地图类型切换
	public static final int EVENT_NAVI_MAP_TYPE = 0x1D;
	public static final int EVENT_NAVI_MAP_TYPECHANGE = 0x20;	
	public static final int EVENT_SEARCH_MAP = 0x12;
	public static final int EVENT_SREEN_ORIENTATION = 19;
	// TMC界面更新
	public static final int EVENT_TMC_UPDATE = 1312111533;
	// 导航界面生命周期
	public static final int EVENT_NAVI_ACTIVITY_STATE_CHANGE = 0x26;
	public static final int EVENT_CONNECTED_OBD = 1362182055;
	/**
	 * MapZoomBar handles this code by reading the map's maximum zoom into Configs and re-applying
	 * the current zoom.
	 */
	public static final int EVENT_ZOOM_LEVEL = 44;
	public static final int EVENT_TMC_SWITCH = 41;
	public static final int EVENT_NAVI_GPS_COUNT_CHANGE = 0x17;
	public static final int EVENT_WEATHER_DIALOG_CHECKED = 60;
	public static final int PROCESSCODE_GPS_LOSE = 33;
	public static final int PROCESSCODE_GPS_CLEAR_ROUTE = 34;
	public static final int PROCESSCODE_GPS_CLEAR_POI = 35;
	public static final int PROCESSCODE_GPS_CLOSE = 59;
	public static final int EVENT_NAVI_BOTTOME_INDEX_ISDISABLE = 37;
	public static final int EVENT_NAVI_ISOPEN_TMC = 0x18;
	public static final int PROCESSCODE_CHANGE_MYCAR_IMAGE = 36;

	public static final int EVENT_DRIVINGRECORDER_TIMER = 67;
	public static final int EVENT_DRIVINGRECORDER_STOP = 68;
	/**
	 * 0x28 is 40; MapZoomBar sends this code with false after each zoom button press.
	 */
	public static final int EVENT_NAVI_FULL_CHANGE = 0x28;
	public static final int EVENT_NAVI_ENABLE_VIEWALL = 0x1A;
	public static final int EVENT_JJ_VISIBLE = 61;
	public static final int EVENT_JJ_GONE = 62;
	
	public static final int EVENT_MOVIE_VISIBLE = 63;
	public static final int EVENT_MOVIE_GONE = 64;
	
	/**
	 * MapZoomBar compares the value for this event with ArModeControl.CurrentEvent constants.
	 */
	public static final int EVENT_AR_MODE = 1945050812;

	/**
	 * 0x19 is 25; the value for this event is a VoiceInstruction.VoiceType.
	 */
	public static final int EVENT_NAVI_VOICE_ACIONT = 0x19;
	/**
	 * 地图模式切换
	 */
	public static final int MAP_OR_NAVI_MODE_SWITCH = 1312182015;
	/**
	 * 0x1C is 28, and its value is a Boolean that hides MapZoomBar when true outside AR mode.
	 * PROCESSCODE_GPS_CONN below is derived as 28 + 11 = 39, so changing this code moves that one
	 * too.
	 */
	public static final int EVENT_NAVI_STARTING_LOCK_CHANGE = 0x1C;
	public static final int EVENT_NAVI_LACTION_CHANGE = 0x16;
	/**
	 * 关闭AR增强现实过程中的界面
	 */
	public static final int EVENT_CLOSE_AR_TIP = 153232159;
	/***
	 * 连接gps成功
	 */
	public static final int PROCESSCODE_GPS_CONN = EVENT_NAVI_STARTING_LOCK_CHANGE + 11;
	
	public static final int SHOW_WIEW_PAGER_WIDGET = 1553322221;
	public static final int UPDATE_VOICE_BUTTON_ON_MAP =10001;
	/**
	 * The POI detail and net overlay codes occupy the consecutive values 1311251037 to 1311251041;
	 * MapZoomBar moves or shows itself on the hide, overlay and map POI codes.
	 */
	public static final int POI_DETAIL_MAP_WINDOW_HIDE = 1311251038;
	public static final int POI_DETAIL_MAP_WINDOW_SHOW = 1311251037;
	public static final int NET_OVERLAY_WINDOW_SHOW = 1311251040;
	public static final int NET_OVERLAY_WINDOW_HIDE = 1311251041;
	public static final int EVENT_NAVI_MAPPOI = 1311251039;
	
	/**
	 * The value may be null or of any type, so a receiver casts it according to the event code.
	 */
	public void onNaviViewChangeEvent(int event,Object value);
}
