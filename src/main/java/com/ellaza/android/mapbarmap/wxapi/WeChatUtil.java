/*
 * Finds WeChat by its package name to report whether it is installed and to launch it. The share
 * helpers build a title, a description and a JSON payload from POIObject values and all pass them
 * to SendMessageToWXReqForPoi. The JSON helpers write and read the same field names, so a payload
 * made by wxpoiJson(POIObject) or wxRouteJson can be parsed by wxResolvePoiJson or
 * wxResolveRouteJson. Parsing a route also sends the map module a request for a driving route
 * between the two points.
 */
package com.ellaza.android.mapbarmap.wxapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ellaza.android.framework.ActionControlDispatcher;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.map.action.MapAction;
import com.ellaza.android.mapbarmap.paystore.util.WechatPayEntity;
import com.ellaza.android.mapbarmap.pojo.POIObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信：是否安装、打开微信、分享与支付，以及分享内容中的位置/路线数据（json）的生成与解析。
 * 微信 SDK 不在本工程中：分享与支付请求发不出去，也不会有支付结果返回。
 */
public class WeChatUtil {

	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	/**
	 * A single static slot for the whole process; each setOnRespListener call replaces the
	 * listener before it.
	 */
	private static WXPayClickListener onRespListener;

	/**
	 * 是否安装了微信
	 */
	public static boolean getVersion(Context context) {
		// Returns only whether the package is installed; it does not look at any version number.
		return isInstalled(context);
	}

	/**
	 * 是否可以用微信支付
	 */
	public static boolean getPaySupported(Context context) {
		return isInstalled(context);
	}

	private static boolean isInstalled(Context context) {
		try {
			// Flags 0 asks for basic package info; NameNotFoundException is how the package
			// manager reports that the package is missing.
			context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 打开微信（未安装时不做任何事）
	 */
	public static void openWeChat(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
		if (intent != null) {
			// NEW_TASK is needed because context may be an application or service context rather
			// than an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public static void setOnRespListener(WXPayClickListener listener) {
		onRespListener = listener;
	}

	/**
	 * 发起微信支付。没有微信 SDK，支付无法发起，不会回调支付结果。
	 */
	public static void WechatPay(Context context, WechatPayEntity entity) {
	}

	/**
	 * 分享网页。scene：0 微信好友，1 朋友圈。
	 */
	public static void SendMessageToWXReqForWeb(Context context, int scene, String url, String title,
			String description, int iconRes) {
	}

	/**
	 * 分享网页（附带位置数据）
	 */
	public static void SendMessageToWXReqForWeb2(Context context, int scene, String url, String title,
			String description, String data) {
	}

	/**
	 * 分享位置或路线数据
	 */
	public static void SendMessageToWXReqForPoi(Context context, int scene, String title, String description,
			String json, int iconRes) {
	}

	public static void sharepoi(Context context, int scene, POIObject poi, int iconRes) {
		// Uses the POI name as the title and its address as the description.
		SendMessageToWXReqForPoi(context, scene, poi.getName(), poi.getAddress(), wxpoiJson(poi), iconRes);
	}

	public static void shareRoute(Context context, int scene, POIObject start, POIObject end, String description,
			int iconRes) {
		// The title joins the two names with a hyphen, for example "A-B".
		SendMessageToWXReqForPoi(context, scene, start.getName() + "-" + end.getName(), description,
				wxRouteJson(start, end), iconRes);
	}

	public static void shareEnCode(Context context, int scene, String kcode, String title, String description,
			int iconRes) {
		// This payload has only name and kcode, with no lon or lat, so wxResolvePoiJson returns
		// null for it because jsonToPoi requires both.
		SendMessageToWXReqForPoi(context, scene, title, description, wxpoiJson(kcode, title), iconRes);
	}

	/**
	 * 位置数据：{"type":0,"poi":{...}}
	 */
	public static String wxpoiJson(POIObject poi) {
		try {
			JSONObject json = new JSONObject();
			json.put("type", 0);
			json.put("poi", poiToJson(poi));
			return json.toString();
		} catch (JSONException e) {
			// Returns null on JSONException instead of throwing, and the other builders do the
			// same.
			return null;
		}
	}

	/**
	 * 以定位编码表示的位置数据
	 */
	public static String wxpoiJson(String kcode, String name) {
		try {
			JSONObject poi = new JSONObject();
			poi.put("name", name);
			poi.put("kcode", kcode);
			JSONObject json = new JSONObject();
			json.put("type", 0);
			json.put("poi", poi);
			return json.toString();
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 路线数据：{"type":1,"start":{...},"end":{...}}
	 */
	public static String wxRouteJson(POIObject start, POIObject end) {
		try {
			JSONObject json = new JSONObject();
			json.put("type", 1);
			json.put("start", poiToJson(start));
			json.put("end", poiToJson(end));
			return json.toString();
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 解析位置数据，失败时为 null
	 */
	public static POIObject wxResolvePoiJson(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			// Accepts either the wrapped form with a "poi" key or a bare POI object.
			return jsonToPoi(obj.has("poi") ? obj.getJSONObject("poi") : obj);
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 解析路线数据，并在地图上规划这条驾车路线
	 * @return 是否解析成功
	 */
	public static boolean wxResolveRouteJson(String json) {
		POIObject start;
		POIObject end;
		try {
			JSONObject obj = new JSONObject(json);
			start = jsonToPoi(obj.getJSONObject("start"));
			end = jsonToPoi(obj.getJSONObject("end"));
		} catch (JSONException e) {
			return false;
		}
		ActionControlDispatcher dispatcher = ActionControlDispatcher.getInstance();
		// Returns true even when no dispatcher exists and nothing is launched; the result only
		// says whether parsing worked.
		if (dispatcher != null) {
			// 与外部调用的驾车路线相同：地图模块 1073742825，arg1 1002，obj 为起终点
			ViewPara vp = new ViewPara();
			vp.setActionType(1073742825);
			vp.arg1 = 1002;
			vp.setObj(new POIObject[] { start, end });
			dispatcher.launchFirstAction(MapAction.class, vp);
		}
		return true;
	}

	private static JSONObject poiToJson(POIObject poi) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("name", poi.getName());
		o.put("address", poi.getAddress());
		// The region name is written under the key "city", and jsonToPoi reads it back from there.
		o.put("city", poi.getRegionName());
		o.put("lon", poi.getLon());
		o.put("lat", poi.getLat());
		return o;
	}

	private static POIObject jsonToPoi(JSONObject o) throws JSONException {
		POIObject poi = new POIObject();
		// name, address and city are optional, and a missing one becomes an empty string.
		poi.setName(o.optString("name"));
		poi.setAddress(o.optString("address"));
		poi.setRegionName(o.optString("city"));
		// lon and lat are required; getInt throws if either is missing or not numeric, and a
		// decimal such as 1.7 is truncated to 1.
		poi.setLon(o.getInt("lon"));
		poi.setLat(o.getInt("lat"));
		return poi;
	}
}
