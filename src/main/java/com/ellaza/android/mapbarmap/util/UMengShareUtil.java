/*
 * Builds share payloads (title, text, link, icon) for a place, a driving route, a location code or
 * the app itself, and hands them to UMengSocialComponent.shareUMeng. Place, route and code shares
 * go through the private share method. That method caches a type-specific icon under the sd-card
 * folder, writing it from a drawable if missing, and attaches a listener that sends a WeChat
 * message built from WeChatUtil JSON. App and OBD shares use the app icon and no listener. Each
 * public method that reaches shareUMeng casts the context to Activity, so callers must pass one.
 */
package com.ellaza.android.mapbarmap.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.share.ShareFactoryUtil;
import com.ellaza.android.mapbarmap.util.sdcard.SdcardExtendUtil;
import com.ellaza.android.mapbarmap.wxapi.WeChatUtil;
import com.ellaza.mapdal.NaviCoreUtil;
import com.umeng.social.UMengSocialComponent;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UMengShareUtil {
	/**
	 * Business types passed to share. Only SHARE_POI and SHARE_ROUTE are handled there; SHARE_SOFT
	 * or any other value returns without sharing. shareSoft calls shareUMeng directly instead.
	 */
	public static final int SHARE_SOFT = 0;
	public static final int SHARE_POI = 1;
	public static final int SHARE_ROUTE = 2;

	/**
	 * Icon cache paths are computed once, when the class loads, by appending to the folder from
	 * SdcardExtendUtil. The app icon path is used by both shareSoft and shareOBD.
	 */
	public static final String APP_ICON_PATH = SdcardExtendUtil
			.getSdcardMapbarPath() + "share/app_icon.png";
	public static final String POI_ICON_PATH = SdcardExtendUtil
			.getSdcardMapbarPath() + "share/poi_icon.png";
	public static final String ROUTE_ICON_PATH = SdcardExtendUtil
			.getSdcardMapbarPath() + "share/route_icon.png";

	/**
	 * Writes the drawable to filePath only when no regular file is there; anything else at that
	 * path, such as a directory, is deleted first. An existing file is kept, so a changed drawable
	 * does not replace an already cached icon.
	 */
	private static void checkImage(Context context, int resId, String filePath) {
		File file = new File(filePath);
		if(!file.isFile()){
			if(file.exists()){
				file.delete();
			}
			saveImage(context, resId, filePath);
		}
	}

	/**
	 * The resource must be a BitmapDrawable or the cast throws. A failed write is only printed, so
	 * the share still goes ahead with the icon path.
	 */
	private static void saveImage(Context context, int resId, String filePath) {
		BitmapDrawable draw = (BitmapDrawable) context.getResources()
				.getDrawable(resId);
		Bitmap bmp = draw.getBitmap();
		try {
			ShareFactoryUtil.saveBitmap(bmp, filePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shares a place with a caller-supplied image path. Unlike sharePOI, it neither caches an icon
	 * nor adds the WeChat listener.
	 */
	public static void sharePIC(Context context, POIObject poi, String path) {
		String title = poi.getName();
		String content = poi.getAddress();
		String url = generatePOIUrl(poi);
		UMengSocialComponent.getInstance(context).shareUMeng(title, content,
				url, path, (Activity) context);
	}

	public static void sharePOI(Context context, POIObject poi) {
		String wxJson = WeChatUtil.wxpoiJson(poi); // 微信
		String title = poi.getName();
		String content = poi.getAddress();
		String url = generatePOIUrl(poi);
		share(SHARE_POI, context, title, content, url, wxJson);
	}

	/**
	 * Latitude comes before longitude, each divided by 100000. For example, lat 3990000 and lon
	 * 11640000 give q=39.9,116.4(name)&z=14&isCust=0. The name is UTF-8 URL-encoded; if encoding
	 * throws, the raw name is used.
	 */
	private static String generatePOIUrl(POIObject poi) {
		String name = poi.getName();
		try {
			name = URLEncoder.encode(poi.getName(), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append("http://www.navmaps.example/maps?q=");
		buffer.append(String.valueOf(poi.getLat() / 100000d));
		buffer.append(',');
		buffer.append(String.valueOf(poi.getLon() / 100000d));
		buffer.append('(');
		buffer.append(name);
		buffer.append(')');
		buffer.append("&z=14&isCust=0");
		String url = buffer.toString();
		return url;
	}

	/**
	 * The title is the start name, a dash, the end name and a driving-route label. The content
	 * puts that label, the route name and the plan info on three lines. The url is passed through
	 * unchanged.
	 */
	public static void shareRoute(Context context, POIObject startObj,
			POIObject endObj, String routePlanByRouteName,
			String routePlanByRoutePlanInfo, String url) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(startObj.getName());
		buffer.append("-");
		buffer.append(endObj.getName());
		buffer.append("驾车路线");
		String title = buffer.toString();

		buffer = new StringBuffer();
		buffer.append("驾车路线");
		buffer.append('\n');
		buffer.append(routePlanByRouteName);
		buffer.append('\n');
		buffer.append(routePlanByRoutePlanInfo);
		String content = buffer.toString();

		String json = WeChatUtil.wxRouteJson(startObj, endObj);
		share(SHARE_ROUTE, context, title, content, url, json);
	}

	public static void shareSoft(Context context) {
		String title = context.getResources().getString(R.string.app_name);
		String content = "不认路就靠它了，建议你也来试一下，超好用！";
		String url = "http://mobile.navmaps.example/wap";
		checkImage(context, R.drawable.icon, APP_ICON_PATH);
		UMengSocialComponent.getInstance(context).shareUMeng(title, content,
				url, APP_ICON_PATH, (Activity) context, false, null, -1);
	}

	/**
	 * Set by share and read by the listener only when shareWeChat runs, so the listener sees the
	 * value from the most recent share call, not a copy taken when it was created.
	 */
	private static int resId = -1;

	private static void share(int shareBizType, final Context context,
			final String title, final String content, String url, final String json) {
		final String icon;
		// The icon path and its source drawable are chosen together, so the cached file matches
		// the resource. An unknown type returns before anything is written or shared.
		switch (shareBizType) {
		case SHARE_POI:
			icon = POI_ICON_PATH;
			resId = R.drawable.ui8_wechat_poi_icon;
			break;
		case SHARE_ROUTE:
			icon = ROUTE_ICON_PATH;
			resId = R.drawable.ui8_wechat_route_icon;
			break;
		default:
			return;
		}
		// The icon must be on disk before shareUMeng receives its path.
		checkImage(context, resId, icon);
		UMengSocialComponent.CustomShareListener listener = new UMengSocialComponent.CustomShareListener() {
			@Override
			public void shareWeChat() {
				WeChatUtil.SendMessageToWXReqForPoi(context, 0, title, content, json,
						resId);
			}
		};
		UMengSocialComponent.getInstance(context).shareUMeng(title, content,
				url, icon, (Activity) context, true, listener,
				R.drawable.umeng_socialize_wechat);
	}

	/**
	 * Does nothing when StringUtil.isNull(kcode) is true. Otherwise the link is built in the same
	 * form as generatePOIUrl, with point.y as the first coordinate and point.x as the second. The
	 * code itself is the share content.
	 */
	public static void shareEncode(Context context, String name, String kcode) {
		if (!StringUtil.isNull(kcode)) {
			String json = WeChatUtil.wxpoiJson(kcode, name);
			Point point = NaviCoreUtil.kcode2Point(kcode);

			try {
				name = URLEncoder.encode(name, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			StringBuffer buffer = new StringBuffer();
			buffer.append("http://www.navmaps.example/maps?q=");
			buffer.append(String.valueOf(point.y / 100000d));
			buffer.append(',');
			buffer.append(String.valueOf(point.x / 100000d));
			buffer.append('(');
			buffer.append(name);
			buffer.append(')');
			buffer.append("&z=14&isCust=0");
			String url = buffer.toString();

			share(SHARE_POI, context, "定位编码", kcode, url, json);
		}
	}
	
	public static void shareOBD(Context context) {
		String title = "OBD";
		String content = "即时油耗、故障代码、车辆扫描…\n" + "想要更专业的行程分析吗？快来下载吧！";
		String url = "http://mobile.navmaps.example/carpower/introduce/";
		checkImage(context, R.drawable.icon, APP_ICON_PATH);
		UMengSocialComponent.getInstance(context).shareUMeng(title, content,
				url, APP_ICON_PATH, (Activity) context, false, null, -1);
	}
}
