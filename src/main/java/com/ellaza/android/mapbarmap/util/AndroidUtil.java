/*
 * Derives a device identifier, preferring the IMEI and falling back to a Wi-Fi MAC address, and
 * keeps both in static fields for the process. The MAC comes either from a shared-preference cache
 * or from WifiManager, where the code may briefly switch Wi-Fi on, poll every 100 ms and switch it
 * back off. Each device read is normalized to 14 uppercase characters, and saveMacInfo writes it
 * back to the cache. isReaderMac and isReaderMACCache let AndroidMACTask decide whether the MAC is
 * the identity and whether it came from the cache. Small package-info helpers give the version
 * code, the version name and a view tip key.
 */
package com.ellaza.android.mapbarmap.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.ellaza.android.mapbarmap.util.StringUtil;

/**
 * Android工具类
 * 
 */
public class AndroidUtil {
	private static boolean ALLOW_MAC = true;
	private static int IDENTIFY_LEN = 14;
	private static String mIMEI;
	private static String mMAC;
	private static String KEY_MAC = "android_mac";
	private static boolean mIntiIMEI = false;
	private static boolean mInitMAC = false;
	private static boolean mReaderCache = false;

	public static String phoneIMEI;

	/** 判断是否要采用mac进行校验 **/
	public static boolean isReaderMac() {
		// True only when the IMEI is empty and a MAC has been set, because with an empty IMEI
		// isInitCompeleted reduces to mInitMAC.
		return isInitCompeleted() && ALLOW_MAC && StringUtil.isNull(getIMEI());
	}

	/** 判断mac是否是从缓存读取 **/
	public static boolean isReaderMACCache() {
		return mReaderCache;
	}

	private static String getIMEI() {
		// mIntiIMEI is set after the first attempt even when getDeviceId throws, so a failed read
		// keeps returning null and is not retried.
		if (mIntiIMEI) {
			return mIMEI;
		}
		TelephonyManager telephonyManager = (TelephonyManager) FrameHelper
				.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		try {
			mIMEI = StringUtil.splitSpecialString(telephonyManager
					.getDeviceId());
		} catch (Exception e) {
		}
		mIntiIMEI = true;
		return mIMEI;
	}

	/**
	 * 初始化手机标识号是否完成
	 * 
	 * @return 当手机标识号和Mac地址任何一个获取成功时，返回true；
	 */
	public static boolean isInitCompeleted() {
		return !StringUtil.isNull(getIMEI()) || mInitMAC;
	}

	/**
	 * 获取手机的唯一标识号，如IMEI号，Mac地址。
	 * 
	 * @return 如果都没有初始化，返回null
	 */
	public static String getIdentifyId() {
		if (!isInitCompeleted()) {
			return null;
		} else if (!ALLOW_MAC) {
			return getIMEI();
		}
		// The IMEI wins whenever it is non-empty; the MAC is used only as a fallback.
		return StringUtil.isNull(getIMEI()) ? getMAC() : getIMEI();
	}

	public static String getMAC() {
		return mInitMAC ? mMAC : null;
	}

	public static String getMACSource() {
		// Cuts the stored 14-character form back to 12, e.g. AABBCCDDEEFF00 gives AABBCCDDEEFF;
		// returns an empty string when no MAC is set.
		return mInitMAC && !StringUtil.isNull(mMAC) ? (mMAC.length() > 12 ? mMAC
				.substring(0, 12) : mMAC) : "";
	}

	public static String getMACBetter() {
		return mInitMAC && !StringUtil.isNull(mMAC) ? mMAC.replaceAll(
				"[^0-9a-zA-Z]", "") : "";
	}

	/** 主线程运行，优先读取缓存 **/
	public static boolean initMACInMainThread() {
		return initMAC(1, true);
	}

	/** 子线程运行，从设备读取MAC **/
	public static boolean initMACdoInBackground() {
		return initMAC(100, false);
	}

	/** 子线程运行，从设备读取MAC **/
	public static String getMacFromDeviceInBackground() {
		return getMacFromDevice(100);
	}

	/**
	 * @param internal
	 *            循环获取mac的次数，每次间隔100毫秒
	 */
	private static boolean initMAC(int internal, boolean readerCache) {
		// internal is the number of extra polling passes after the first failed device read. With
		// 1, the main-thread path reads twice with no sleep; with 100, the background path can
		// sleep up to about 9.9 s.
		String mac;
		if (readerCache) {
			mac = InitPreferenceUtil.readSharedData(FrameHelper.getAppContext(),
					KEY_MAC);
			// A cached MAC is accepted without touching Wi-Fi and sets mReaderCache, so
			// AndroidMACTask later re-reads the device to confirm it.
			if (!StringUtil.isNull(mac)) {
				mInitMAC = true;
				mMAC = mac;
				mReaderCache = true;
				return true;
			}
		}
		mac = getMacFromDevice(internal);
		if (!StringUtil.isNull(mac)) {
			// saveMacInfo sets the static fields and rewrites the cache; mReaderCache is cleared
			// because this value came from the device.
			saveMacInfo(mac);
			mReaderCache = false;
			return true;
		}

		// On failure mInitMAC and mMAC keep whatever they held before.
		return false;
	}

	public static void saveMacInfo(String mac) {
		mInitMAC = true;
		mMAC = mac;
		InitPreferenceUtil.saveSharedData(FrameHelper.getAppContext(),
				KEY_MAC, mMAC);
	}

	private static String getMacFromDevice(int internal) {
		// Without ACCESS_WIFI_STATE no read is tried and null is returned.
		if (!hasPermission()) {
			return null;
		}
		String mac;
		WifiManager wifiManager = (WifiManager) FrameHelper.getAppContext()
				.getSystemService(Context.WIFI_SERVICE);
		mac = tryGetMAC(wifiManager);
		if (!StringUtil.isNull(mac)) {
			return mac;
		}
		// Wi-Fi is switched on only when it was off and the first read gave nothing; isOkWifi
		// records whether this code did so.
		boolean isOkWifi = tryOpenMAC(wifiManager);

		for (int index = 0; index < internal; index++) {
			// The first pass skips the sleep, so later attempts are spaced 100 ms apart; an
			// interrupt only cuts that sleep short and the loop goes on.
			if (index != 0) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			mac = tryGetMAC(wifiManager);
			if (!StringUtil.isNull(mac)) {
				break;
			}
		}
		// Wi-Fi is turned off again only if this code turned it on, so a radio the user had
		// enabled stays on.
		if (isOkWifi) {
			tryCloseMAC(wifiManager);
		}

		return mac;
	}

	/** 尝试启动MAC,并返回是否启动成功 **/
	private static boolean tryOpenMAC(WifiManager manager) {
		boolean softOpenWifi = false;
		int state = manager.getWifiState();
		// Enabled or enabling counts as already on. softOpenWifi becomes true once setWifiEnabled
		// returns without throwing, whatever value it returns.
		if (state != WifiManager.WIFI_STATE_ENABLED
				&& state != WifiManager.WIFI_STATE_ENABLING) {
			try {
				manager.setWifiEnabled(true);
				softOpenWifi = true;
			} catch (Exception e) {
			}
		}
		return softOpenWifi;
	}

	/** 尝试关闭MAC **/
	private static void tryCloseMAC(WifiManager manager) {
		try {
			manager.setWifiEnabled(false);
		} catch (Exception e) {
		}

	}

	/** 判断是否有读取WIFI状态的权限 **/
	private static boolean hasPermission() {
		PackageManager pm = FrameHelper.getAppContext().getPackageManager();
		boolean permission = (pm.checkPermission("android.permission.ACCESS_WIFI_STATE",
						FrameHelper.getAppContext().getPackageName()) == PackageManager.PERMISSION_GRANTED);
		return permission;
	}

	/** 尝试获取MAC,并返回,获取不到返回null **/
	private static String tryGetMAC(WifiManager manager) {
		String mac = null;
		WifiInfo wifiInfo = manager.getConnectionInfo();
		if (wifiInfo != null && !StringUtil.isNull(wifiInfo.getMacAddress())) {
			// e.g. aa:bb:cc:dd:ee:ff becomes AABBCCDDEEFF, which formatIdentify pads to
			// AABBCCDDEEFF00.
			String identify = wifiInfo.getMacAddress().replaceAll(":", "").trim()
					.toUpperCase();
			mac = formatIdentify(identify);
		}
		return mac;
	}

	/**
	 * 格式化手机标识号
	 * 
	 * @param identify
	 * @return 去掉前后空格后，如果长度正好等于14，直接返回，如果大于14，则将长度去除到14个，要是不够14，则后面填充0补齐
	 */
	private static String formatIdentify(String identify) {
		// Null or empty input is returned unchanged.
		if (StringUtil.isNull(identify)) {
			return identify;
		}
		identify = identify.trim();
		int len = identify.length();
		// Longer strings are cut to 14 characters; shorter ones get trailing zeros until they
		// reach 14.
		if (len != IDENTIFY_LEN) {
			if (len > IDENTIFY_LEN) {
				identify = identify.substring(0, IDENTIFY_LEN);
			} else {
				while (len < IDENTIFY_LEN) {
					identify += "0";
					len++;
				}
			}
		}
		return identify;
	}

	/**
	 * 获取应用程序版本号
	 * 
	 * @param context
	 *            上下文信息
	 * @return 版本号
	 */
	public static int getAppVersionCode(Context context) {
		// 0 is returned if the package lookup fails.
		int versionCode = 0;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (Exception e) {
			// ignore
		}
		return versionCode;
	}

	/**
	 * 获取应用程序版本名称
	 * 
	 * @param context
	 *            上下文信息
	 * @return 版本名
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				versionName = "";
			}
		} catch (Exception e) {
			// ignore
		}
		return versionName;
	}
	
	/** 获取第一次进入应用程序视图引导页的key，区分不同版本
	 * @param view 视图
	 * @param context
	 * @return
	 */
	public static String generateViewTipKey(View view,Context context){
		// Joins the view id and version name with no separator, e.g. id 42 and name 2.1 give
		// 422.1, so a new version name yields a new key.
		return view.getId() + getAppVersionName(context);
	}

	/** 获取手机标识，没有获取到返回null **/
	public static String getPhoneIMEI() {
		// Unlike getIMEI, this reads the device id afresh on each call, with no splitSpecialString
		// filtering or caching, and returns null on any exception.
		TelephonyManager telephonyManager = (TelephonyManager) FrameHelper
				.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		String str = null;
		try {
			str = telephonyManager.getDeviceId();
		} catch (Exception e) {
			str = null;
		}
		return str;
	}

}
