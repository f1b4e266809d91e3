/*
 * Copies the device and subscriber identifiers from the telephony service into two static fields
 * and returns a fixed header tag.
 */
package com.ellaza.android.location;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 设备标记：IMEI、IMSI 与请求头用的标记。
 */
public class MapTags {

	public static String MPATAG_IMEI = "";
	public static String MPATAG_IMSI = "";

	/**
	 * 读取设备的 IMEI、IMSI（context 为空或读不到时保留原值），返回请求头标记。
	 */
	public static String pop(Context context) {
		// A null context, a null result from either getter, or any exception leaves the previous
		// values in place instead of clearing them.
		if (context != null) {
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				String imei = tm.getDeviceId();
				String imsi = tm.getSubscriberId();
				if (imei != null) {
					MPATAG_IMEI = imei;
				}
				if (imsi != null) {
					MPATAG_IMSI = imsi;
				}
			} catch (Exception e) {
			}
		}
		return "mapbar";
	}
}
