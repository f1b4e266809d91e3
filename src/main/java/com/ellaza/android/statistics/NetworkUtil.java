/*
 * Turns the active connection into a short label for statistics, using ConnectivityManager's
 * active network info and, for mobile data, its radio subtype. Any exception gives NONE, which
 * ClockHelper uses to skip the time sync.
 */
package com.ellaza.android.statistics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 当前网络类型：WIFI、2G、3G、4G、MOBILE，无网络时为NONE
 */
final class NetworkUtil {

	static String getNetworkType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			// A network that is known but not connected also counts as NONE.
			if (info == null || !info.isConnected()) {
				return "NONE";
			}
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return "WIFI";
			}
			if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
				// Types other than Wi-Fi and mobile, such as Ethernet, return the system's type
				// name as given.
				return info.getTypeName();
			}
			switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return "2G";
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				return "3G";
			case TelephonyManager.NETWORK_TYPE_LTE:
				return "4G";
			default:
				// Subtypes not listed, including unknown or newer radios, fall back to MOBILE.
				return "MOBILE";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "NONE";
		}
	}
}
