/*
 * Reads the Wi-Fi adapter's MAC address through WifiManager. It returns null when the service or
 * the connection info is missing, or when any exception occurs.
 */
package com.ellaza.android.statistics;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 读取本机WIFI网卡的Mac地址
 */
final class MacUtil {

	/**
	 * @return Mac地址（如 00:11:22:33:44:55），取不到时为null
	 */
	static String getMac(Context context) {
		try {
			// The Wi-Fi service is looked up on the application context, not on the caller's
			// context.
			WifiManager wifiManager = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager == null) {
				return null;
			}
			WifiInfo info = wifiManager.getConnectionInfo();
			return info == null ? null : info.getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
