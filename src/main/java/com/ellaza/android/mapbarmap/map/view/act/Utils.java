/*
 * Static helpers for device ids, ad download folders, time-of-day parsing, file extensions and the
 * app version code. On the failures each one catches, it returns an empty string or 0 instead of
 * throwing.
 */
package com.ellaza.android.mapbarmap.map.view.act;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.ellaza.android.framework.util.MD5Util;
import com.ellaza.android.mapbarmap.util.sdcard.SdcardExtendUtil;

/**
 * 设备标识
 */
public class Utils {

	/**
	 * 设备的 IMEI；取不到（无权限、无电话功能）时为空串
	 */
	@SuppressWarnings("deprecation")
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm == null ? null : tm.getDeviceId();
			// A null service and a null id both become "".
			return id == null ? "" : id;
		} catch (SecurityException e) {
			return "";
		}
	}

	/**
	 * WLAN 的 MAC 地址；取不到时为空串
	 */
	public static String getMacAddr(Context context) {
		try {
			// The Wi-Fi service is taken from the application context.
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm == null ? null : wm.getConnectionInfo();
			String mac = info == null ? null : info.getMacAddress();
			return mac == null ? "" : mac;
		} catch (SecurityException e) {
			return "";
		}
	}

	/**
	 * 广告商品的下载解压目录：sd卡 mapbar 目录下 act/ 里以地址的 MD5 命名
	 */
	public static String getDownLaodPath(String url) {
		// Each URL gets its own folder, named by its MD5 string, under act/ in the sdcard path.
		return SdcardExtendUtil.getSdcardMapbarPath() + "/act/" + MD5Util.getMD5String(url);
	}

	/**
	 * "时:分:秒" 转为可比较的数，如 "22:59:59" 为 225959；不能解析时为 0
	 */
	public static long parse2Long(String time) {
		try {
			// "08:30:00" becomes 83000. Null, "" or text with other separators throws inside and
			// gives 0.
			return Long.parseLong(time.replace(":", "").trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 文件扩展名（小写，不含 "."）；没有扩展名时为空串
	 */
	public static String getExtensionName(String filename) {
		if (filename == null) {
			return "";
		}
		int dot = filename.lastIndexOf('.');
		// "a.B.PNG" gives "png", and "abc." gives "" because nothing follows the last dot.
		return dot < 0 ? "" : filename.substring(dot + 1).toLowerCase();
	}

	/**
	 * 应用的 versionCode；取不到时为空串
	 */
	public static String getAppVersionCode(Context context) {
		try {
			// Any failure, such as an unknown package, gives "".
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (Exception e) {
			return "";
		}
	}
}
