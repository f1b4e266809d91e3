/*
 * Holds app-wide mutable static settings, state flags and string tags that other code reads and
 * assigns. Nothing here loads or saves them, so each value starts at the initializer shown and
 * changes only when other code assigns it.
 */
package com.ellaza.android.mapbarmap;

import com.ellaza.android.mapbarmap.map.view.MapViewEvent;

public class Configs {
	public final static String packName = "com.ellaza.android.mapbarmap";

	// 是否开启路线设置
	public static int SETTINGS_ROUTE = 1;
	public static int SETTINGS_ROUTE_TEMP = 1;
	public static int SETTINGS_ROUTE_DEFAULT = 0; // 默认路线序列号
	public static int SETTINGS_TRACK = 1;
	/**
	 * Starts as null, and nothing here assigns it, so check it before indexing.
	 */
	public static int[] MSCALES;
	// 是否开启地图默认设置
	public static int SETTINGS_MAPTYPE = 2;
	public static int SETTINGS_DAYTYPE = 2;
	// 是否开启云服务设置
	public static int SETTINGS_LIGHT = 0;
	public static int SETTINGS_CAMERA = 0;
	// 是否开启声音设置
	public static int SETTINGS_SOUND = 0;

	public static int SETTINGS_SHOW_EXPANDVIEW = 0;
	public static int SETTINGS_NET = 0;
	public static int SETTINGS_NAVI_SOUND = 0;
	public static int SETTINGS_HIDE_DISCLAIMER = 0;
	// 多屏模式设置
	public static int SETTINGS_SCREEN_CUTMODE = 0;
	public static int SETTINGS_SCREEN_MODE = 2;
	// 天气设置
	public static int SETTINGS_WEATHER = 0;
	// 基站定位设置
	public static int SETTINGS_CELLLOCATION = 0;
	// 语音包配置
	public static int SETTINGS_AITALK = 0;
	// 数据更新时间
	public static int SETTINGS_DATAUPDATE = 0;
	// 摄像头数据更新时间
	public static int SETTINGS_CMRUPDATE = 0;
	// 国家代码
	public static int SETTINGS_COUNTRY = 0;
	// 是否选择语音系统界面设置0男1女
	public static int SETTINGS_LANGUAGE = 0;
	// 是否选择语音语言类型，0普通话，1四川话
	public static int SETTINGS_LANGUAGE_TYPE = 0;
	// 是否显示顺次路线满景路线预览时间
	public static String IF_SHOW_CONTINUE_TIME = "if_show_continue_time";

	// 静态变量判断NaviActivity是否正在运行。
	public static boolean isRunning = false;
	/**
	 * Starts as null; because it is static, any event object stored here stays reachable until it
	 * is replaced or cleared.
	 */
	public static MapViewEvent mapViewEvent = null;
	// 详细数据View是否呈现。
	public static boolean isDataViewShowing = false;

	/**
	 * The push fields start empty: the flag is false and all three strings are null.
	 */
	public static boolean isPush = false;
	public static String pushFlag = null;
	public static String pushContent = null;
	public static String pushTitle = null;
	public static boolean isAdViewIsRunning=false;
	
	/**
	 * Both zoom limits start at 0 and keep that value until other code stores real limits.
	 */
	public static int MAX_ZOOM_LEVEL=0;
	public static int MIN_ZOOM_LEVEL=0;
	//选择城市首页绑定后缀
	public static String CITYNAME="cityName";

	public static String DEFAULT_TAG="-1";
	
	/**
	 * The login, binding and VIP tags are distinct numeric strings, so compare them with equals
	 * rather than ==.
	 */
	public static String LOGINTAG="1001";
	public static String UNLOGINTAG="1002";
	//绑定车辆
	public static String BINDCARUSER="1003";
	public static String UNBINDCARUSER="1004";
	public static String ISBANDCAR="isBandCar";
	public static String VIPDATAUSER="1008";
	public static String NORMALDATAUSER="1009";
	public static String ISVIPDATAUSER="isVipDataUser";
	public static String VIPELECTRONICUSER="1010";
	public static String NORMALELECTRONICUSER="1011";
	public static String ISVIPELECTRONICUSER="isVIPElectronicUser";
}
