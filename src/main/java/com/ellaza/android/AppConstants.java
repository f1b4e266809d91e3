/*
 * Collects the app's shared constants: analytics event names and labels, preference keys, map
 * scale levels, account action names, result codes and SDK keys. The static final primitives and
 * strings are compile-time constants, and the compiler copies them into the code that reads them,
 * so changing one means rebuilding the classes that use it. The non-final statics are process-wide
 * mutable values. NaviApplication.initSdkConfig overwrites several of them from string resources,
 * and since statics live per process, those new values exist only in the main process where that
 * method runs.
 */
package com.ellaza.android;

import android.graphics.Point;

import com.ellaza.violation.config.ViolationConstants;

/**
 * Every member is static, so instances carry no state of their own.
 */
public class AppConstants {

    // 事件
    public static final String ONLINE_START_EVENT = "onlinestart";

    // 标签
    public static final String SOFTWARE_START_LABEL = "软件启动";
    /**
     * The label values are Chinese text; code comparing against them should use these constants
     * rather than retyping the characters, since one differing character makes equals fail.
     */
    public static final String OFFLINE_START_LABEL = "离线启动";
    public static final String ONLINE_START_LABEL = "在线启动";
    public static final String OFFLINE_HAS_DATA_LABEL = "离线有物料和JOSN";
    public static final String MISSING_JSON_LABEL = "缺少JSON";
    public static final String HAS_JSON_LABEL = "有JSON";
    public static final String HAS_DOWNLOADED_JSON_LABEL = "有下载过JSON";
    public static final String MATCH_DISPLAY_CONDITION_LABEL = "符合展示条件";
    public static final String MISSING_STUFF_LABEL = "缺少物料";
    public static final String HAS_STUFF_LABEL = "有物料";
    public static final String HAS_DOWNLOADED_STUFF_LABEL = "有下载过物料";

    // trinity
    public static final String APP_KEY_A = "YOUR_APP_KEY_A";
    public static final String APP_KEY_B = "YOUR_APP_KEY_B";
    public static final String APP_KEY_C = "YOUR_APP_KEY_C";

    // tuba
    public static final String TUBA_APP_ID = "YOUR_TUBA_APP_ID";

    // 平台名
    public static final String PLATFORM_NAME = "Android";

    public static final String ACT_PATH = "/act/";

    // 用户是否下载json的key
    public static final String USER_HAS_JSON_KEY = "wq_user_has_json";

    // GIT的VERSION键值
    public final static String GIT_VERSION_KEY = "GIT_VERSION";

    /**
     * The three states are consecutive ints from 0 to 2, and no enum restricts them, so any int
     * can be passed where a state is expected.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_BUSY = 2;

    // 是否下载过json的键值
    public static final String HAVE_DOWNLOAD_JSON_KEY = "haveDownloadJsonKey";
    // 是否下载过物料的键值
    public static final String HAVE_DOWNLOAD_STUFF_KEY = "haveDownloadStuffKey";

    // 现实路况播报
    public static final String REAL_ROAD_PLAY_KEY = "realroadplay";
    // 以下为地图缩放级别
    public static final float SCALE_TENTH = 0.1F;
    /**
     * SCALE_ZERO is the int literal 0 widened to 0.0f; each level from SCALE_ONE upward is its
     * whole number plus 0.01, such as 8.01f for SCALE_EIGHT.
     */
    public static final float SCALE_ZERO = 0;
    public static final float SCALE_ONE = 1.01f;
    public static final float SCALE_TWO = 2.01f;
    public static final float SCALE_FOUR = 4.01f;
    public static final float SCALE_FIVE = 5.01f;
    public static final float SCALE_EIGHT = 8.01f;
    public static final float SCALE_NINE = 9.01f;
    public static final float SCALE_TEN = 10.01f;
    public static final float SCALE_ELEVEN = 11.01f;
    public static final float SCALE_TWELVE = 12.01f;
    public static final float SCALE_THIRTEEN = 13.01f;
    public static final float SCALE_FOURTEEN = 14.01f;
    public static final float SCALE_FIFTEEN = 15.01f;
    /**
     * SCALE_THIRTEEN_ALT, SCALE_THIRTEEN_ALT_B and SCALE_THIRTEEN_ALT_C all hold 13.01f, the same
     * as SCALE_THIRTEEN, so comparisons against any of the four behave alike.
     */
    public static final float SCALE_THIRTEEN_ALT = 13.01f;
    public static final float SCALE_THIRTEEN_ALT_B = 13.01f;
    public static final float SCALE_THIRTEEN_ALT_C = 13.01f;
    /*---------步行导航真道偏好设置--------*/
    public static final String WALK_NAVI_ROAD_PLAY_KEY = "walk_navi_road_play";
    /*---------导航音量控制尺比例信息--------*/
    public static final String BAR_VOLUME_PERCENT_KEY = "bar_volume_percent";
    public static final String BAR_VOLUME_PERCENT_MUTE_BEFORE_KEY = "bar_volume_percent_mute_before";
    // 导航模式下地图旋转信息
    public static final String ROTATE_MAP_KEY = "rotatemap";
    // 全程导航欢迎词播报
    public static final String WELCOME_VOICE_PLAY_KEY = "welcomevoiceplay";
    // 电子眼播报的各种选项
    public static final String ELECTRON_AUTO_SWITCH_KEY = "electronautoswitch";
    public static final String ELECTRON_ROAD_PLAY_KEY = "electronroadplay";
    public static final String ELECTRON_PLAY_FREQUENCY_KEY = "electronplayfrequency";
    public static final String ELECTRON_SPEED_LIMIT_KEY = "electronspeedlimit";
    public static final String ELECTRON_LIGHT_PHOTO_KEY = "electronlightphoto";
    public static final String ELECTRON_MONITOR_KEY = "electronelectronmonitor";
    public static final String ELECTRON_OTHER_BROAD_KEY = "electronotherbroad";
    // 搜索使用类型
    public static final String SEARCH_ONLINE_TYPE_PREF_KEY = "searchOnlineTypeSharedpreference";
    // 屏幕电源开关
    public static final String SCREEN_POWER_SWITCH_KEY = "setting_screen_power_switch";
    // 在线路线优先
    public static final String ONLINE_ROUTE_PRIOR_KEY = "setting_online_route_prior_931";
    // 路线和交通事件播报
    public static final String ROUTE_INCIDENT_BROADCAST_KEY = "setting_route_and_incident_broadcast";
    // C车版本配置
    public static final String C_CAR_MODE_KEY = "setting_c_car_mode";
    // 主页地图模式下的语音播报
    public static final String MAIN_MAP_VOICE_PLAY_KEY = "setting_main_map_voice_play";

    /**
     * The final modifier fixes only the reference: android.graphics.Point exposes public x and y
     * fields, so any caller that writes them changes this shared default for the whole process.
     */
    public static final Point DEFAULT_LOCATION = new Point(11639750, 3990850);
    // 友盟三位一体用KEY
    public static String MAPBAR_TRINITY_ID = "mapbar_trinity";
    /**
     * Starts as ViolationConstants.MAPBAR_TRINITY_KEY at class load; NaviApplication.initSdkConfig
     * later replaces it with the mapbar_trinity string resource in the main process.
     */
    public static String MAPBAR_TRINITY_KEY = ViolationConstants.MAPBAR_TRINITY_KEY;
    /**
     * TRINITY_KEY and TRINITY_ID copy the values the two fields above hold when this class
     * initializes; assigning MAPBAR_TRINITY_KEY afterwards, as initSdkConfig does, leaves
     * TRINITY_KEY at the earlier value.
     */
    public static String TRINITY_KEY = MAPBAR_TRINITY_KEY, TRINITY_ID = MAPBAR_TRINITY_ID;

    /**
     * ANDROID_TRINITY_KEY, along with the mileage, dynamic-ad, feedback and survey keys below,
     * keeps its initial value until initSdkConfig assigns each one from a string resource.
     */
    public static String ANDROID_TRINITY_KEY = "";

    // 里程智能计算service key
    public static String MILEAGE_APP_KEY = "";
    // 友盟动态下载广告
    public static String DYNAMIC_ACTION_KEY = "";
    public static String DYNAMIC_ROUTE_AD_KEY = "";
    public static String DYNAMIC_SEARCH_AD_KEY = "";
    public static String DYNAMIC_ACTION1_KEY = "";
    public static String DYNAMIC_ACTION2_KEY = "";
    public static String CITY_NAME_KEY = "cityName";
    // 客服反馈系统key
    public static String USER_FEED_KEY = "";
    /**
     * USER_FEED_KEY and SURVEY_KEY are read by FeedbackAPI.init in NaviApplication.onCreate, which
     * runs after initSdkConfig has assigned them.
     */
    public static String SURVEY_KEY = "";
    /**
     * NO_VALUE and the CODE_VALUE fields are Strings, while CODE_1001 and CODE_1002 below are ints
     * with the same digits; "1001".equals(1001) is false, so mixing them needs String.valueOf or
     * Integer.parseInt.
     */
    public static String NO_VALUE = "-1";
    public static String CODE_VALUE_1001 = "1001";
    public static String CODE_VALUE_1002 = "1002";
    public static String CODE_VALUE_1003 = "1003";
    public static String CODE_VALUE_1004 = "1004";
    public static String IS_BAND_CAR_KEY = "isBandCar";
    public static boolean bandCarFlag = false;

    public static String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    /**
     * TYPE_ONE and TYPE_ZERO are not final, so they are not constant expressions and cannot serve
     * as switch case labels; the final CODE_ and FLAG_ ints can.
     */
    public static int TYPE_ONE = 1;
    public static int TYPE_ZERO = 0;
    public static String CLIENT_ANDROID = "android";
    public static String CLIENT_TBOX = "tbox";
    public static String JSON_CONTENT_TYPE = "application/json;charset=utf-8";
    public static String ACTION_REGISTER = "register";
    public static String ACTION_FIND_PASSWORD = "findPassword";
    public static String ACTION_LOGIN = "login";
    public static String ACTION_QUICK_LOGIN = "quickLogin";
    public static String ACTION_VAIL_ACCOUNT = "vailAccount";
    public static String TYPE_1 = "1";
    public static String TYPE_2 = "2";
    public static String TYPE_3 = "3";
    /**
     * ACTION_REGISTER_ALT has the same text as ACTION_REGISTER, so equals treats the two as one
     * action.
     */
    public static String ACTION_REGISTER_ALT = "register";
    public static String ACTION_RESENT_REGISTER = "resentRegister";
    public static String ACTION_RESENT_FIND_PASSWORD = "resent_findPassword";
    public static String ACTION_RESENT_BIND = "resent_bind";
    public static String ACTION_RESENT_CHANGE_BIND = "resent_changeBind";
    public static String ACTION_BIND = "bind";
    public static String ACTION_CHANGE_BIND = "changeBind";
    public static String TYPE_1_ALT = "1";
    public static String VOICE_CONTROL_ABILITY_KEY = "voice_control_ability_txz";
    public static String INTERACTION_ABILITY_KEY = "mapbar_interaction_ability";

    public static String TRAFFIC_RESTRICTION_KEY = "navi_setting_traffic_restriction";
    public static final int CODE_1010 = 1010;
    public static final int CODE_1000 = 1000;
    public static final int CODE_1001 = 1001;
    public static final int CODE_1002 = 1002;
    public static final int CODE_1011 = 1011;
    public static final int CODE_1012 = 1012;
    /**
     * CODE_1000_ALT and CODE_1000 both equal 1000, so one switch cannot list both as case labels;
     * the compiler rejects the duplicate.
     */
    public static final int CODE_1000_ALT = 1000;
    public static final int CODE_2000 = 2000;
    public static final int FLAG_NONE = 0;
    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;

    public final static String DATA_MANAGE_EVENT = "datamanage_event";
    public final static String ACT_EVENT = "act_event";

    public static final String SOFTWARE_OPEN_EVENT = "softwareopen";
    public final static String OFFLINE_START_EVENT = "offlinestart";

    public static final String LOCATION_NAME_KEY = "LOCATION_NAME";
    /**
     * cachedToken is null until some code assigns it, so readers must handle null.
     */
    public static String cachedToken;
    public static final String LOCATION_LON_KEY = "LOCATION_LON";

    public static final String LOCATION_LAT_KEY = "LOCATION_LAT";

    public static final String LOCATION_TYPE_KEY = "LOCATION_TYPE";
    public static final String UMENG_CHANNEL_KEY = "UMENG_CHANNEL";
    public static final String CAR_MODEL_PATH = "models/car_model.obj";
    public static final String CAR_MODEL_SIMPLE_PATH = "models/car.obj";
    public static final String HOLIDAY_LOGO_KEY = "holiday_logo";
    public static final String LAST_USER_TYPE_KEY = "LastUserTypeKey";
    /**
     * debugFlag defaults to false as an uninitialized static boolean.
     */
    public static boolean debugFlag;
}
