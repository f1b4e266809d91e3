/*
 * Static helpers and shared state for the one-key navigation feature: preference keys with a
 * SharedPreferences read and write pair, the entry gate, cached icon visibility, and common
 * request header values. checkUserFromLocal runs three checks in order: isInService, then a
 * two-second debounce on oldTime, then isRegister. isRegister chooses between uploadStartInfo and
 * registerUserInfo. freeProductCase and START_NAVI_FALG are written here and by the upload task.
 */
package com.ellaza.android.mapbarmap.ecar.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;

import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.ecar.action.EcarAction;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.route.view.RouteTools;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.Utils;

import java.util.HashMap;

public class EcarUtil {

	public static String ECAR_CID = "ecar_cid";
	public static String ECAR_IMEI = "ecar_imei";
	public static String ECAR_IMSI = "ecar_imsi";
	public static String ECAR_PHONE = "ecar_phone";

	public static String ECAR_PRODUCT_TYPE = "ecar_product_type";
	public static String ECAR_NUM = "ecar_num";
	public static String ECAR_SERVICE_PHONE = "ecar_service_phone";
	public static String ECAR_SERVICE_LAST_TIME = "ecar_service_last_time";

	/**
	 * One shared map: getCommonHeader returns this same instance on every call.
	 */
	public static HashMap<String, String> headers;
	public static boolean isShowRegisterIntroduce = true;
	public static boolean BUY_AGAIN = false;
	/**
	 * Set to 1 by uploadStartInfo; EcarUploadStartTask.callService switches on it.
	 */
	public static int START_NAVI_FALG = 1;

	public static boolean isClickable = true;// 为true则可点击，false则不可点击
	/**
	 * Time of the last accepted entry press, used for the debounce.
	 */
	private static long oldTime = 0;

	public static String ECAR_SHOW_ICON = "ecar_show_icon";

	/**
	 * 是否在主界面中显示一键导航的图标
	 */
	private static int isEcarIconVisible = -1;

	/**
	 * 有首购权益且已购买过产品: 0 / 有首购权益且未购买过产品: 1 /
	 * 无首购权益但有指定城市的权益: 2 / 无以上权益: -1
	 */
	public static int freeProductCase = -1;
	public static final String FREE_PRODUCT_ID = "18";

	public static void checkUserFromLocal(final Context context,
			final ViewEventAbs viewEvent) {
		// 首先确认用户是否在服务中
		if (isInService(context, viewEvent)) {
			long currTime = System.currentTimeMillis();
			// Presses within 2000 ms of the last accepted one are ignored. Presses at t and t+1500
			// drop the second, and oldTime moves only on an accepted press.
			if ((currTime - oldTime) >= 2000) {
				oldTime = currTime;

				RouteTools.isProgressVisible(context, true);
				final String cid = getParaFromSP(context, EcarUtil.ECAR_CID);
				// 从本地获取cid imsi判断用户是否注册
				if (isRegister(context)) {
					// 上传位置开始请求
					uploadStartInfo(context, viewEvent, cid);
				} else {
					// 用户注册
					registerUserInfo(context, viewEvent);
				}
			}
		}

	}

	/**
	 * 获取一键导航图标在主页的可见性
	 */
	public static int getEcarIconVisibility(Context context) {

		// Read from preferences once and then cached. A missing value becomes "0", which equals
		// View.VISIBLE.
		if (isEcarIconVisible < 0) {
			String iconVis = getParaFromSP(context, EcarUtil.ECAR_SHOW_ICON);
			if (iconVis == null || iconVis.length() == 0)
				iconVis = "0";
			isEcarIconVisible = Integer.parseInt(iconVis);
		}
		return isEcarIconVisible;
	}

	/**
	 * 设置一键导航图标在主页是否显示
	 */
	public static void setEcarIconVisibility(Context context,
			int isEcarIconVisible) {
		// Updates the cache and the preference together, so later getter calls agree with what is
		// stored.
		EcarUtil.isEcarIconVisible = isEcarIconVisible;
		EcarUtil.saveParaToSP(context, EcarUtil.ECAR_SHOW_ICON, ""
				+ isEcarIconVisible);
	}

	/**
	 * 通知主界面设置是否显示一键导航入口
	 * 
	 * @param context
	 * @param isShow
	 */
	public static void setEcarIconShowInMainPage(Context context, boolean isShow) {
		if (isShow) {
			EcarUtil.setEcarIconVisibility(context, View.VISIBLE);
			NaviManager.getNaviManager().sendNaviViewEvents(54);
		} else {
			EcarUtil.setEcarIconVisibility(context, View.GONE);
			NaviManager.getNaviManager().sendNaviViewEvents(55);
		}
	}

	private static boolean isInService(Context context, ViewEventAbs viewEvent) {
		boolean isInService = true;
		String time = getParaFromSP(context, EcarUtil.ECAR_SERVICE_LAST_TIME);
		// A stored time that is empty or older than one day (86,400,000 ms) sends action 10017 and
		// returns false. The progress indicator stays visible in that case, and a non-numeric
		// stored time throws.
		if ((time.length() == 0)
				|| ((System.currentTimeMillis() - Long.parseLong(time)) > (1 * 24 * 60 * 60 * 1000))) {
			RouteTools.isProgressVisible(context, true);

			FuncPara funcPara = new FuncPara();
			funcPara.setActionType(10017);
			viewEvent.sendAction(funcPara,EcarAction.class);
			isInService = false;
		}
		return isInService;
	}

	public static boolean isRegister(Context context) {

		boolean isRegister = false;
		// 取cid为空则视为未注册
		String cid = getParaFromSP(context, EcarUtil.ECAR_CID);

		// Registered only when the stored cid is non-empty and the current IMSI is non-empty and
		// equals the stored IMSI, ignoring case.
		boolean isCidNull = StringUtil.isNull(cid);
		if (!isCidNull) {
			// isCidNull为false时,则取imsi,且与本地对比
			String currIMSI = ((NaviApplication) context
					.getApplicationContext()).getIMSI();
			if (!StringUtil.isNull(currIMSI)) {
				// imsi与本地保存的一致才算已注册
				String localIMSI = getParaFromSP(context, EcarUtil.ECAR_IMSI);
				isRegister = currIMSI.equalsIgnoreCase(localIMSI);
			}
		}

		return isRegister;
	}

	/**
	 * 上传定位到导航符
	 */
	private static void uploadStartInfo(Context context,
			ViewEventAbs viewEvent, String cid) {

		Utils.writeEcarLog(1, "一键上传:开始请求");
		START_NAVI_FALG = 1;

		FuncPara funcPara = new FuncPara();
		funcPara.setActionType(10006);
		// The request id is the current millisecond time. The element order is what
		// EcarUploadStartTask.addParams expects.
		String requestId = "" + System.currentTimeMillis();
		String[] array = { requestId, cid };
		if ((array != null) && (array.length == 2)) {
			funcPara.obj = array;
			viewEvent.sendAction(funcPara,EcarAction.class);
		}

	}

	/** 用户注册 */
	private static void registerUserInfo(Context context, ViewEventAbs viewEvent) {
		
		// Hides the progress indicator that checkUserFromLocal showed before opening the
		// registration page.
		RouteTools.isProgressVisible(context, false);
		setShowRegisterIntroduce(true);
		ViewPara para = new ViewPara();
		para.setActionType(10001);
		viewEvent.sendActionAndPushHistory(para,EcarAction.class);
		MapNaviAnalysis.onEvent(context, "ecar_event", "进入注册页面");
	}

	/**保存数据到SharedPreferences*/
	public static void saveParaToSP(Context context, String key, String paraValue) {

		SharedPreferences mSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(key, paraValue);
		// commit writes synchronously, so the value is stored before this method returns.
		editor.commit();

	}
	/**从sharedPreferences获取数据*/
	public static String getParaFromSP(Context context, String key) {
		// Returns "" for a missing key, never a default null, so callers test for emptiness.
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(key, "");
	}

	/**
	 * 获取公用的请求头参数, 包括:protocolVersion,requestId,
	 * manuId,
	 * OS,language,
	 * triggerType,latitude,longitude,testFlag
	 */
	public static HashMap<String, String> getCommonHeader(POIObject po) {
		String lat = "";
		String lon = "";
		// Fixed fields are filled only on the first call; requestId, latitude and longitude are
		// overwritten on every call. A null POI stores empty coordinates. Coordinates are stored
		// unscaled here, unlike in addParams.
		if (headers == null) {
			headers = new HashMap<String, String>();
			headers.put("protocolVersion", "1.0.0");
			headers.put("manuId", "YOUR_MANU_ID");
			headers.put("OS", "Android" + android.os.Build.VERSION.RELEASE);
			headers.put("language", "zh_cn");
			headers.put("triggerType", "0");
			headers.put("testFlag", "0");
		}
		headers.put("requestId", "" + System.currentTimeMillis());

		if(po!=null){
			lat = "" + po.getLat();
			lon = "" + po.getLon();
		}
		headers.put("latitude", lat);
		headers.put("longitude", lon);
		return headers;
	}

	public static boolean isShowRegisterIntroduce() {
		return isShowRegisterIntroduce;
	}

	public static void setShowRegisterIntroduce(boolean isShowRegisterIntroduce) {
		EcarUtil.isShowRegisterIntroduce = isShowRegisterIntroduce;
	}

}
