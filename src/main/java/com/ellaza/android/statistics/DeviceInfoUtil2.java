/*
 * Gathers device, carrier and app details for the statistics header. getCpu parses /proc/cpuinfo
 * once and caches the result in a static field. The telephony getters each fetch TelephonyManager
 * and turn a missing service, or any exception such as one from a missing permission, into null.
 * getAppInfo fills a four-slot array from the package manager.
 */
package com.ellaza.android.statistics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * 统计头信息用到的设备、运营商和应用信息。取不到（无权限、无SIM卡）时为null。
 */
final class DeviceInfoUtil2 {

	private static String cpu;

	/**
	 * cpu型号：/proc/cpuinfo 中的 Hardware、model name 或 Processor，读不到时为cpu指令集
	 */
	static String getCpu() {
		// Cached after the first call; later calls return it without reading the file.
		if (cpu != null) {
			return cpu;
		}
		String name = null;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				int index = line.indexOf(':');
				// Lines without a colon, such as blank separators, are skipped.
				if (index < 0) {
					continue;
				}
				String key = line.substring(0, index).trim();
				// A Hardware line ends the scan; otherwise each later model name or Processor line
				// overwrites the earlier one. So "Processor : A" followed by "Hardware : B" gives
				// B, and two model name lines give the second.
				if ("Hardware".equals(key) || "model name".equals(key)
						|| "Processor".equals(key)) {
					name = line.substring(index + 1).trim();
					if ("Hardware".equals(key)) {
						break;
					}
				}
			}
		} catch (Exception e) {
			// 读不到时用指令集
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}
		// A missing or empty name falls back to the primary ABI string.
		cpu = (name == null || name.length() == 0) ? Build.CPU_ABI : name;
		return cpu;
	}

	private static TelephonyManager getTelephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	static String getImei(Context context) {
		try {
			TelephonyManager tm = getTelephony(context);
			return tm == null ? null : tm.getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}

	static String getImsi(Context context) {
		try {
			TelephonyManager tm = getTelephony(context);
			return tm == null ? null : tm.getSubscriberId();
		} catch (Exception e) {
			return null;
		}
	}

	static String getSerialNo() {
		return Build.SERIAL;
	}

	/**
	 * SIM卡运营商编号（MCC+MNC）
	 */
	static String getSimOperator(Context context) {
		try {
			TelephonyManager tm = getTelephony(context);
			return tm == null ? null : tm.getSimOperator();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 当前网络的运营商名称
	 */
	static String getCarrierInfo(Context context) {
		try {
			TelephonyManager tm = getTelephony(context);
			return tm == null ? null : tm.getNetworkOperatorName();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 应用信息：[0]版本名，[1]包名，[2]应用名称，[3]版本号
	 */
	static String[] getAppInfo(Context context) {
		String[] infos = new String[4];
		// Set before the try, so the package name is present even when the lookup fails and slots
		// 0, 2 and 3 stay null.
		infos[1] = context.getPackageName();
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			infos[0] = pi.versionName;
			infos[3] = String.valueOf(pi.versionCode);
			if (pi.applicationInfo != null) {
				// String.valueOf turns the CharSequence label into a String.
				infos[2] = String.valueOf(pi.applicationInfo.loadLabel(context
						.getPackageManager()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return infos;
	}
}
