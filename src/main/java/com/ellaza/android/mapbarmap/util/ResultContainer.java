/*
 * Holds process-wide static state shared between screens and modules: screen size, device
 * identifiers, navigation and data-update flags, and many "from where" markers that default to -1.
 * Most members are public mutable fields that other classes read and write directly, so their
 * values last until the process ends or something resets them. The few methods add lazy defaults.
 * getBrand and getModel fill in a value on first use and cache it, and getModel derives its value
 * from SCREEN_WIDTH and SCREEN_HEIGHT, so those must be set first. setGpsFirstTime keeps only the
 * first time it gets, and saveGetMapPosition persists a picked location to the default
 * SharedPreferences.
 */
package com.ellaza.android.mapbarmap.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;

public class ResultContainer {

    public static String location_Photo_msg;
    public static String location_Photo_newmsg;
    /**
     * 添加短信正在编辑的memoItem的位置
     */
    public static int location_Photo_mms_position;
    /**
     * 添加短信正在编辑的memoItem的隶属于记忆卡片的位置
     */
    public static String location_mms_add = null;
    /**
     * 标志当编辑短信的时候隶属编辑的成功停留位置
     */
    public static String location_Photo_messageNum = null;
    /**
     * HTTP动态申请到权限的IMSI
     */
    public static String mHTTPIMSI;
    /**
     * HTTP动态申请到权限的IMEI
     */
    public static String mHTTPIMEI;
    /**
     * 屏幕宽度
     */
    public static int SCREEN_WIDTH;
    /**
     * 屏幕高度
     */
    public static int SCREEN_HEIGHT;
    /**
     * IMEI
     */
    private static String mIMEI;

    public static String default_useful_favoriteTeam = "未分组收藏";
    /**
     * The array is looked up by type index; index 0 holds "?".
     */
    public static String[] highwayGuideType = { "?", "IC", "JC", "SA", "PA", "TG" };

    public static boolean Come_From_Contact = false;

    public static boolean bCameraNavi = false;
    /**
     * 是否过期
     */
    public static boolean bHaveExpired = false;

    // 过期是否可继续使用
    public static boolean bContinueUse = false;
    // 功能是否全部可用
    public static boolean bFullFunction = true;
    
    // navi background
    public static boolean bNavigationBackground = false;
    public static boolean isHomeKeyOn = false;
    // 模拟导航时的速度比例
    public static float simSpeedPosition = 1.0f;

    // simulate navi car direction by holding
    public static int simCarRotate;

    public static boolean isArpic = true;
    public static boolean isM3d = false;

    public static int offsetDiff_on25DType;

    // 判断是否需要获取最新的地图列表更新数据的标志位
    public static boolean bCheckDataUpdate = false;
    public static boolean bHaveCheckDataByNet = false;
    public static boolean bCheckDataUpdateByGPSTime = false;
    /**
     * These formatters are shared. updateDateFormat gives an eight-digit year-month-day stamp, and
     * simpleDateFormat adds a two-digit 24-hour hour, for ten digits.
     */
    public static SimpleDateFormat updateDateFormat = new SimpleDateFormat("yyyyMMdd");
    public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHH");

    public static boolean isBeNaving = false;

    public static int titleBarHeight;

    public static int statusBarHeight;

    private static long databaseFirstTime = 0L;

    private static long localFirstTime = 0L;

    private static long gpsFirstTime = 0L;

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 设置第一次GPS时间
     * @param currentTime 当前时间
     */
    public static void setGpsFirstTime(Context context, long currentTime) {
        // Only the first non-zero time is kept, and later calls are ignored. Passing 0 leaves the
        // field unset, so the next call can still set it.
        if (gpsFirstTime == 0L) {
            gpsFirstTime = currentTime;
        }
    }

    /**
     * informBrand and informModel are set only through the private setters below or lazily by
     * getBrand and getModel.
     */
    private static String informBrand;

    private static String informModel;

    /**
     * @param brand
     */
    private static void setBrand(String brand) {
        informBrand = brand;
    }

    /**
     * @param model
     */
    private static void setModel(String model) {
        informModel = model;
    }

    /**
     * 获取手机厂商
     * 
     * @return String
     */
    public static String getBrand() {
        // A null or blank brand, including one made only of spaces, is replaced by "android" and
        // cached.
        if (informBrand == null || informBrand.trim().length() == 0) {
            informBrand = "android";
        }
        return informBrand;
    }

    /**
     * 获取手机型号
     * 
     * @return String
     */
    public static String getModel() {
        // The model is derived once from the smaller screen side and cached: 240x320 gives
        // android001, 320x480 gives android002 and 480x800 gives android003. If this runs before
        // SCREEN_WIDTH and SCREEN_HEIGHT are set, both are 0, so android001 is cached for the rest
        // of the process.
        if (informModel == null || informModel.trim().length() == 0) {
            if (Math.min(ResultContainer.SCREEN_WIDTH, ResultContainer.SCREEN_HEIGHT) < 320) {
                informModel = "android001";
            } else if (Math.min(ResultContainer.SCREEN_WIDTH, ResultContainer.SCREEN_HEIGHT) >= 480) {
                informModel = "android003";
            } else {
                informModel = "android002";
            }
        }
        return informModel;
    }

    /**
     * 搜索模块内变量
     */
    public static int searchBusLine_currentPosition = -1;

    /**
     * 这个表示的是Mms编辑的时候更多按钮中的图库
     */
    public static int[] location_Photo_selecteds = new int[] { -1, -1, -1 };
    /**
     * 添加照片的来源
     */
    public static int location_Photo_from_where = -1;
    /**
     * 这个是更多按钮中系统按钮的编辑点
     */
    public static int old_location_Photo_from_where = -1;
    /**
     * 这个是表示在添加的照片的列表中对应的currntPosition
     */

    public static int location_Photo_currentPosition = -1;

    public static int location_Photo_edit_from_where = -1;
    
    
    public static int busLine_PathID = -1;
    /**
     * 判定来源
     */
    public static int search_tmc_from_where = -1;
    /**
     * 搜索请求类型
     */
    public static int requestType = 0;

    /**
     * 个人中心 模块内变量
     */
    public static int view_from_where = -1;

    /**
     * GPS举报模块 模块内变量
     */
    public static int gpsview_from_where = -1;

    /**
     * 主题选择 模块内变量
     */
    public static int more_from_where = -1;

    /**
     * 通信录 模块内变量
     */
    public static String contacts_searchCityName = null;
    public static String contacts_searchAddress = null;

    public static int scanner_from_where = -1;
    public static int scanner_searchType = 0;

    /**
     * 城市公交
     */
    public static String citybus_station_keyword = null;
    public static String citybus_busline_keyword = null;
    public static boolean citybus_select_orig = false;

    public static void saveGetMapPosition(Context context, String address, String latlon,
            String cityName) {

        // Writes the three values under POI_ADDRESS, POI_LOCATION and POI_CITY, and latlon is
        // stored as given, with no format check. A null value removes that key, and commit()
        // writes synchronously on the calling thread.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("POI_ADDRESS", address);
        editor.putString("POI_LOCATION", latlon);
        editor.putString("POI_CITY", cityName);
        editor.commit();
    }
}
