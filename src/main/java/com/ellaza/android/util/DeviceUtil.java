/*
 * Static helpers that identify the device and format or store small pieces of app data. Device
 * identity is built up lazily in unsynchronized static fields: the IMEI is read once from the
 * telephony service and cached, and the Wi-Fi MAC comes either from the value persisted in
 * AppSettings or from the Wi-Fi hardware, which may be switched on briefly to read it.
 * getDeviceIdentifier returns null until one of these sources has produced a value, so refreshMac
 * or tryLoadMac has to run before the MAC can serve as a fallback. The remaining methods are
 * independent utilities for package info, screen metrics, cache files, zipping, hashing, phone
 * numbers, durations, headings and query strings.
 */
package com.ellaza.android.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.IOUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.prefs.AppSettings;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class DeviceUtil
{
	public static final int STATUS_FAILED = -1;
	public static final int STATUS_ERROR = -2;
	public static final int TYPE_THREE_EXT = 33;

	public static final int TYPE_FIVE_EXT = 55;

	private static final String ANDROID_MAC_KEY = "android_mac";
	/**
	 * One MiB; used for the buffered zip streams and for each read chunk during zipping and
	 * unzipping.
	 */
	private static final int BUFFER_SIZE = 1024 * 1024;
	/**
	 * Lowercase nibble lookup used by toHexString; index 0..15 maps to one hex character.
	 */
	public static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public static long lastMacLoadTime = 0;
	public static long lastCheckTime = 0;

	/**
	 * Filled by loadImei from deviceId through StringUtil.splitSpecialString; null if the
	 * telephony call failed.
	 */
	private static String imei;
	/**
	 * Set true after the first load attempt even if it threw, so a failed read is cached and never
	 * retried.
	 */
	private static boolean imeiLoaded = false;
	private static boolean macLoaded = false;
	/**
	 * True when the current MAC came from the persisted setting; false right after a fresh
	 * hardware read that was just written back.
	 */
	private static boolean macSynced = false;

	private static String deviceId;
	private static String macAddress;

	public static boolean isImeiAvailable()
	{
		// Requires a non-empty IMEI, not just a loaded MAC, because hasDeviceId alone would also
		// be true with only a MAC.
		return hasDeviceId() && useImei && !StringUtil.isNull(getImei());
	}

	public static boolean isMacSynced()
	{
		return macSynced;
	}

	public static String getAndroidId(Context context)
	{
		String androidId = "";
		try
		{
			// Prefixing with "" turns a null result into the text "null" instead of a null
			// reference; any exception leaves the empty string.
			androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		catch (Exception e)
		{

		}
		return androidId;
	}

	public static String getDeviceId()
	{
		// Shares the one-time load with getImei, so whichever is called first pays for the
		// telephony lookup.
		if (imeiLoaded)
		{
			return deviceId;
		}

		loadImei();

		return deviceId;
	}

	private static void loadImei()
	{
		// getSystemService runs outside the try, but a null manager fails inside the try on
		// getDeviceId and is swallowed.
		TelephonyManager telephonyManager = (TelephonyManager) GlobalUtil.getContext().getSystemService(
				Context.TELEPHONY_SERVICE);
		try
		{
			deviceId = telephonyManager.getDeviceId();
			imei = StringUtil.splitSpecialString(deviceId);
		}
		catch (Exception e)
		{

		}
		imeiLoaded = true;
	}

	public static String getImei()
	{
		if (imeiLoaded)
		{
			return imei;
		}

		loadImei();

		return imei;
	}

	public static boolean hasDeviceId()
	{
		// True as soon as either source is known; a loaded MAC counts even if its text is empty.
		return !StringUtil.isNull(getImei()) || macLoaded;
	}

	public static String getDeviceIdentifier()
	{
		if (!hasDeviceId())
		{
			return null;
		}

		// useImei starts as true and this class does not reassign it, so the second return is the
		// path taken here.
		if (!useImei)
		{
			return getImei();
		}

		// Prefers the IMEI; otherwise falls back to the MAC loaded by loadMac or set through
		// setMac.
		return !StringUtil.isNull(getImei()) ? getImei() : getStoredMac();
	}

	public static String getStoredMac()
	{
		if (macLoaded)
		{
			return macAddress;
		}
		else
		{
			return null;
		}
	}

	public static String getMacSource()
	{
		String macSource = "";
		// Returns the cached MAC only after a load; otherwise the empty string, never null.
		if (macLoaded && !StringUtil.isNull(macAddress))
		{
			if (macAddress.length() > MAC_LENGTH)
			{
				macAddress.substring(0, MAC_LENGTH);
			}
			macSource = macAddress;
		}

		if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE))
		{
			Log.d(LogTag.PUSH, " -->> getMACSource = " + macSource);
		}

		return macSource;
	}

	public static String getMacAlphanumeric()
	{
		if (!macLoaded || StringUtil.isNull(macAddress))
		{
			return "";
		}

		// Keeps only letters and digits, so a colon-separated MAC collapses to its 12 hex
		// characters.
		return macAddress.replaceAll("[^0-9a-zA-Z]", "");
	}

	public static boolean refreshMac()
	{
		// One hardware attempt, but a non-empty persisted MAC wins first and skips the hardware
		// entirely.
		return loadMac(1, true);
	}

	public static boolean tryLoadMac()
	{
		// Ignores the persisted value and retries the hardware up to 100 times with 100 ms pauses,
		// so it can block the caller for about 9.9 seconds.
		return loadMac(100, false);
	}

	public static String fetchMac()
	{
		// Reads the hardware MAC without caching it or touching macLoaded and the stored setting.
		return readWifiMac(100);
	}

	/**
	 * Returns true only when a non-empty MAC ended up in macAddress; on false the previous static
	 * state is left unchanged.
	 */
	private static boolean loadMac(int retryTimes, boolean checkStored)
	{
		if (checkStored)
		{
			String cached = AppSettings.androidMac.get();
			if (!TextUtils.isEmpty(cached))
			{
				macLoaded = true;
				macAddress = cached;
				if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE))
				{
					Log.d(LogTag.PUSH, " -->> mac = " + cached);
				}

				macSynced = true;

				return true;
			}
		}
		String wifiMac = readWifiMac(retryTimes);
		if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE))
		{
			Log.d(LogTag.PUSH, " -->> mac = " + wifiMac);
		}

		if (!TextUtils.isEmpty(wifiMac))
		{
			// setMac also persists the value, so a later refreshMac takes the stored branch and
			// marks it synced.
			setMac(wifiMac);
			macSynced = false;
			return true;
		}

		return false;
	}

	/**
	 * Overwrites both the cached MAC and the persisted setting; callers can inject any value,
	 * including null.
	 */
	public static void setMac(String macAddress)
	{
		macLoaded = true;
		DeviceUtil.macAddress = macAddress;

		AppSettings.androidMac.set(DeviceUtil.macAddress);
	}

	private static String readWifiMac(int retryCount)
	{
		// Without ACCESS_WIFI_STATE nothing is attempted and null is returned, so Wi-Fi is never
		// toggled.
		if (!hasWifiStatePermission())
		{
			return null;
		}

		String macAddress = null;
		WifiManager wifiManager = (WifiManager) GlobalUtil.getContext()
				.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);

		// A first direct read avoids switching Wi-Fi on when the address is already available.
		macAddress = getWifiMac(wifiManager);
		if (!StringUtil.isNull(macAddress))
		{
			return macAddress;
		}

		// wifi 未打开时临时打开，读取完成后再关闭
		boolean disableWifi = enableWifi(wifiManager);

		// With retryCount 100 there are 100 reads and 99 sleeps of 100 ms; retryCount 1 gives one
		// read and no sleep.
		for (int i = 0; i < retryCount; i++)
		{
			if (i != 0)
			{
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
					// An interrupt is only printed; the loop keeps trying.
					e.printStackTrace();
				}
			}
			macAddress = getWifiMac(wifiManager);
			if (!StringUtil.isNull(macAddress))
			{
				break;
			}
		}

		// Wi-Fi is switched off again only if enableWifi itself switched it on, so a user-enabled
		// radio stays on.
		if (disableWifi)
		{
			disableWifi(wifiManager);
		}

		return macAddress;
	}

	private static boolean enableWifi(WifiManager wifiManager)
	{
		// The returned flag means this call asked Wi-Fi to turn on; it is decided only by whether
		// setWifiEnabled threw, not by its boolean result.
		int status = wifiManager.getWifiState();
		
		boolean disableWifi = true;
		// An already enabled or enabling radio is left alone and reported as false so it will not
		// be turned off later.
		if (status != WifiManager.WIFI_STATE_ENABLED
				&& status != WifiManager.WIFI_STATE_ENABLING)
		{
			try
			{
				wifiManager.setWifiEnabled(true);
			}
			catch (Exception e)
			{
				disableWifi = false;
			}
		}
		else
		{
			disableWifi = false;
		}
		
		return disableWifi;
	}

	private static void disableWifi(WifiManager wifiManager)
	{
		try
		{
			// Failures to switch off are swallowed; the caller has no signal that Wi-Fi stayed on.
			wifiManager.setWifiEnabled(false);
		}
		catch (Exception e)
		{
		}
	}

	private static boolean hasWifiStatePermission()
	{
		return hasPermission(android.Manifest.permission.ACCESS_WIFI_STATE);
	}

	public static boolean hasFineLocationPermission()
	{
		return hasPermission(android.Manifest.permission.ACCESS_FINE_LOCATION);
	}

	public static boolean hasPermission(String permission)
	{
		// Checks the permission against this app's own package through the package manager rather
		// than a context permission check.
		return GlobalUtil.getContext()
				.getPackageManager()
				.checkPermission(permission, GlobalUtil.getContext().getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	private static String getWifiMac(WifiManager wifiManager)
	{
		String macAddress = null;
		// From Android 6.0 the WifiInfo MAC is not used; the address is read from the wlan0
		// network interface instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			// Android 6.0版本用这种方法获取。
			macAddress = getWifiMacFromInterface().replaceAll(":", "").trim()
					.toUpperCase();
		}
		else
		{
			WifiInfo info = wifiManager.getConnectionInfo();
			if (info == null || StringUtil.isNull(info.getMacAddress()))
			{
				return null;
			}

			// Colons are removed and letters uppercased, so six colon-separated pairs become 12
			// uppercase hex digits before normalizeMac.
			macAddress = info.getMacAddress().replaceAll(":", "").trim()
					.toUpperCase();

		}

		return normalizeMac(macAddress);
	}

	public static String getWifiMacAddress(Context context)
	{
		String mac = "";
		try
		{
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			// A null MAC becomes the text "null"; any exception, including a null WifiManager or
			// connection info, leaves "".
			mac = "" + wm.getConnectionInfo().getMacAddress();
		}
		catch (Exception exp)
		{
			exp.printStackTrace();
		}
		return mac;
	}

	/**
	 * Twelve hex digits, that is six bytes without separators; also used by getMacSource.
	 */
	private static int MAC_LENGTH = 12;

	/**
	 * Forces the MAC to exactly MAC_LENGTH characters: longer input is cut and shorter input is
	 * padded on the right with '0', for example "ABC" becomes "ABC000000000".
	 */
	private static String normalizeMac(String mac)
	{
		if (StringUtil.isNull(mac))
		{
			return mac;
		}

		String pmac = mac.trim();
		int len = pmac.length();
		if (len == MAC_LENGTH)
		{
			return pmac;
		}

		if (len > MAC_LENGTH)
		{
			// 截取
			return pmac.substring(0, MAC_LENGTH);
		}

		// append 0
		for (; len < MAC_LENGTH; len++)
		{
			pmac += "0";
		}

		return pmac;
	}

	public static String getAppVersionName(Context context)
	{
		String versionName = "";
		try
		{
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionName = pi.versionName;
			// An empty or null version name is reported as "", matching the failure result.
			if (versionName == null || versionName.length() <= 0)
			{
				return "";
			}
		}
		catch (Exception e)
		{
		}
		return versionName;
	}

	public static String getAppName(Context context)
	{
		String appName = "";
		try
		{
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			// Loads the localized application label from the package's application info.
			appName = packageInfo.applicationInfo.loadLabel(packageManager)
					.toString();
		}
		catch (Exception e)
		{
		}
		return appName;
	}

	public static String getPackageName2(Context context)
	{
		return context.getPackageName();
	}

	/**
	 * 判断当前包名是否属于内置的几个应用包名
	 */
	public static boolean isMapbarApp() {
		// True only for the current package being one of three hard-coded package names.
		String packageName = DeviceUtil.getPackageName2(GlobalUtil.getContext());
		boolean navidog = "cn.com.tiros.android.navidog".equals(packageName);
		boolean navidog4x = "cn.com.tiros.android.navidog4x"
				.equals(packageName);
		boolean isMapbar = "com.ellaza.android.mapbarmap".equals(packageName);
		return isMapbar || navidog4x || navidog;
	}

	/**
	 * 获取版本代码
	 */
	public static String getAppVersionCodeString(Context context)
	{
		String versionCode = "";
		try
		{
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// The int code is turned into text; lookup failure gives "" rather than "0".
			versionCode = pi.versionCode + "";
		}
		catch (Exception e)
		{
		}
		return versionCode;
	}

	/**
	 * 获取版本号
	 */
	public static int getAppVersionCode(Context context)
	{
		// Returns 0 when the package lookup fails.
		int versionCode = 0;
		try
		{
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
		}
		catch (Exception e)
		{
		}
		return versionCode;
	}

	/**
	 * 获取屏幕分辨率,格式为：高度ｘ宽度
	 */
	public static String getScreenResolution()
	{
		String ret = "";
		try
		{
			DisplayMetrics dm = GlobalUtil.getResources().getDisplayMetrics();
			// Failure returns "" rather than a partial string.
			ret = dm.heightPixels + "x" + dm.widthPixels;
		}
		catch (Exception e)
		{
		}

		return ret;
	}

	/**
	 * 设备信息（网络请求 User-Agent 的附加部分），格式为：厂商;型号;系统版本;高度x宽度
	 */
	public static String getDeviceInfo(Context context)
	{
		// Unlike getScreenResolution, a failure here is not caught and propagates to the caller.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return Build.MANUFACTURER + ";" + Build.MODEL + ";" + Build.VERSION.RELEASE + ";"
				+ dm.heightPixels + "x" + dm.widthPixels;
	}

	public static String getDeviceInfo()
	{
		return getDeviceInfo(GlobalUtil.getContext());
	}

	/**
	 * 获得屏幕大小 依次为宽度和高度
	 */
	public static int[] getScreenSize()
	{
		// Returns {0, 0} if the metrics cannot be read.
		int[] size = new int[2];
		try
		{
			DisplayMetrics dm = GlobalUtil.getResources().getDisplayMetrics();
			size[0] = dm.widthPixels;
			size[1] = dm.heightPixels;
		}
		catch (Exception e)
		{
		}
		return size;
	}

	/**
	 * 获取字符串中最后一个分段
	 * 
	 * @param orgStr
	 *            原始字符串
	 */
	public static String getLastSegment(String orgStr)
	{
		String ret = orgStr;

		// Null and empty input are returned unchanged.
		if (null != orgStr && orgStr.length() > 0)
		{
			int p1 = orgStr.lastIndexOf('.');
			// A trailing dot or no dot leaves the string unchanged: "a.b.c" gives "c", "abc."
			// stays "abc.".
			if (p1 > -1 && p1 < orgStr.length() - 1)
			{
				ret = orgStr.substring(p1 + 1);
			}
		}
		return ret;
	}

	public static String getViewKey(View view, Context baseContext)
	{
		// No separator between id and version: id 2131 with version "1.0" gives "21311.0".
		String key = view.getId() + getAppVersionName(baseContext);
		return key;
	}

	/**
	 * Starts true, so the first run counts as changed until checkStoreVersion finds an equal
	 * cached value.
	 */
	private static boolean storeVersionChanged = true;

	public static boolean isStoreVersionChanged(Context context)
	{
		// The context is unused; this just reports the last checkStoreVersion result or the
		// initial true.
		return storeVersionChanged;
	}

	public static void checkStoreVersion(Context context)
	{
		// getMetaDataInt yields "0" for a missing key, so version "2.1" without SVN_VERSION
		// compares as "2.10".
		String version = getAppVersionName(context) + getMetaDataInt(context, "SVN_VERSION");
		String currVer = readCacheFile(context, "store", "version.txt");
		// With no cache file the flag keeps its current value, which is true on first run, and the
		// file is then written.
		if (currVer != null)
		{
			storeVersionChanged = !version.equals(currVer);
		}

		if (storeVersionChanged)
		{
			writeCacheFile(context, "store", "version.txt", version);
		}
	}

	public static String readCacheFile(Context context, String dir, String file)
	{
		// Returns null when the directory or file is missing or reading fails; the whole file is
		// read in one call sized by available().
		File path = new File(context.getCacheDir(), dir);
		if (path.exists())
		{
			File f = new File(path, file);
			if (f.exists())
			{
				FileInputStream inputStream = null;
				try
				{
					inputStream = new FileInputStream(f);
					byte[] data = new byte[inputStream.available()];
					inputStream.read(data);
					return new String(data, "UTF-8");
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				finally
				{
					if (inputStream != null)
					{
						try
						{
							inputStream.close();
						}
						catch (IOException ex)
						{
							ex.printStackTrace();
						}
					}
				}
			}
		}

		return null;
	}

	public static void writeCacheFile(Context context, String dir, String file, String data)
	{
		FileOutputStream outputStream = null;
		try
		{
			// Creates the directory chain as needed and overwrites the file, since the stream
			// opens with append set to false.
			File path = new File(context.getCacheDir(), dir);
			if (!path.exists())
			{
				path.mkdirs();
			}
			File f = new File(path, file);
			if (!f.exists())
			{
				f.createNewFile();
			}
			outputStream = new FileOutputStream(f, false);
			outputStream.write(data.getBytes());
			outputStream.flush();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (outputStream != null)
			{
				try
				{
					outputStream.close();
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
				}
			}
		}
	}

	public static void deleteCacheFile(Context context, String dir, String file)
	{
		// Missing files are ignored and the delete result is discarded.
		File f = new File(context.getCacheDir(), dir + "/" + file);
		if (f.exists())
		{
			f.delete();
		}
	}

	public static long parseDigitsToLong(String stringWithDigits)
	{
		long rst = 0;
		try
		{
			// All non-digits are dropped, so "ab12-3" gives 123; null, no digits or a value beyond
			// long range all fall through to 0.
			rst = Long.parseLong(stringWithDigits.replaceAll("[^0-9]", ""));
		}
		catch (Exception e)
		{
		}
		return rst;
	}

	public static String normalizePhoneNumber(String phone)
	{
		// Blank or null input gives null, but input with no digits or '+' gives "".
		if (phone == null || "".equals(phone.trim()))
		{
			return null;
		}

		phone = phone.toLowerCase().trim();
		StringBuffer normalized = new StringBuffer();
		// Only digits and '+' survive, so "(010) 123-45" becomes "01012345".
		for (int i = 0; i < phone.length(); i++)
		{
			char c = phone.charAt(i);
			if ("0123456789+".indexOf(c) != -1)
			{
				normalized.append(c);
			}
		}

		return normalized.toString();
	}

	public static boolean isValidPhoneNumber(String phoneNumb)
	{
		boolean returnvalue = true;

		if (phoneNumb == null || "".equals(phoneNumb.trim()))
		{
			returnvalue = false;
			return returnvalue;
		}

		// Length is measured after trimming and must be 4 to 16 characters inclusive.
		if (phoneNumb.trim().length() > 16 || phoneNumb.trim().length() < 4)
		{
			returnvalue = false;
			return returnvalue;
		}

		phoneNumb = phoneNumb.toLowerCase().trim();
		for (int i = 0; i < phoneNumb.length(); i++)
		{
			char c = phoneNumb.charAt(i);
			// Commas and '+' are accepted anywhere, not only as a leading '+'.
			if ("0123456789,+".indexOf(c) == -1)
			{
				returnvalue = false;
				return returnvalue;
			}
		}

		return returnvalue;
	}

	/**
	 * 电话号码是否可拨号，允许包含逗号和加号
	 */
	public static boolean isDialableNumber(String phoneNumb)
	{
		boolean returnvalue = true;

		if (phoneNumb == null || "".equals(phoneNumb.trim()))
		{
			returnvalue = false;
			return returnvalue;
		}

		phoneNumb = phoneNumb.toLowerCase().trim();
		// Same character rule as isValidPhoneNumber but without any length limit.
		for (int i = 0; i < phoneNumb.length(); i++)
		{
			char c = phoneNumb.charAt(i);
			if ("0123456789,+".indexOf(c) == -1)
			{
				returnvalue = false;
				return returnvalue;
			}
		}
		return returnvalue;
	}

	/**
	 * 在String为"null",null时返回""，否则正常返回要处理的字符串
	 * 
	 * @param content
	 *            需要处理的内容
	 */
	public static String nullToEmpty(String content)
	{
		// Compares with the literal text "null" case-sensitively, so "NULL" is returned unchanged.
		if (content == null || "null".equals(content))
		{
			return "";
		}
		return content;
	}

	/**
	 * 判断字符串是否不为null且不为空白
	 * 
	 * @param content
	 *            需要判断的内容
	 */
	public static boolean isNotBlank(String content)
	{
		return content != null && !"".equals(content.trim());
	}

	public static String formatDuration(int seconds)
	{
		// The sign is discarded, so -90 and 90 format the same.
		seconds = Math.abs(seconds);
		StringBuffer dest = new StringBuffer();

		// Whole hours; zero hours still print "00:", and hours above 99 print all digits.
		int temp = seconds / (60 * 60);

		if (temp == 0)
		{
			dest.append("00:");
		}
		if (temp > 0)
		{
			dest.append(padTwoDigits(temp) + ":");
		}
		// Remainder within the hour: 3725 seconds gives hours 1, remainder 125, so the result is
		// "01:02:05".
		temp = seconds % (60 * 60);
		dest.append(padTwoDigits(temp / 60));
		return dest.append(":" + padTwoDigits(temp % 60)).toString();
	}

	public static String formatDurationChinese(int seconds)
	{

		// Seconds are dropped: 3725 gives "1小时2分钟" and 59 gives "0分钟"; the hour part appears only
		// when non-zero.
		seconds = Math.abs(seconds);
		StringBuffer dest = new StringBuffer();

		int temp = seconds / (60 * 60);

		if (temp == 0)
		{
			dest.append("");
		}
		if (temp > 0)
		{
			dest.append(temp + "小时");
		}
		temp = seconds % (60 * 60);
		dest.append(temp / 60 + "分钟");
		return dest.toString();
	}

	public static String padTwoDigits(int digital)
	{
		// Values 0..9 get one leading zero; larger values are unchanged, so 100 stays "100".
		return digital < 10 ? "0" + digital : "" + digital;
	}

	public static String formatSpeedKmh(float mps)
	{
		// Meters per second times 3.6, rounded: 13.9 m/s gives 50.04, printed as "50km/h".
		int kmhi = Math.round(mps * 3600 / 1000);
		return kmhi + "km/h";
	}
	
	public static String formatSpeedKmhInt(int speed)
	{
		// Same conversion for an int speed, using double arithmetic before rounding, so 10 gives
		// "36km/h".
		return (int)Math.round(speed * 3600.0 / 1000.0) + "km/h";
	}

	public static Calendar getLocalCalendar(long now)
	{
		// The same instant is read in the device's default zone, unlike getUtcCalendar.
		Calendar cal = Calendar.getInstance(TimeZone.getDefault());
		cal.setTime(new Date(now));
		return cal;
	}

	public static Calendar getUtcCalendar(long now)
	{
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		cal.setTime(new Date(now));
		return cal;
	}

	public static String formatTime(long time)

	{
		StringBuffer displayTime = new StringBuffer();

		Calendar cal = getLocalCalendar(time);
		// Hour of day in the local zone on a 24-hour clock, zero-padded to produce "HH:mm".
		int temp = cal.get(Calendar.HOUR_OF_DAY);

		if (temp < 10)
		{
			displayTime.append("0").append(temp);
		}
		else
		{
			displayTime.append(temp);
		}

		displayTime.append(":");

		temp = cal.get(Calendar.MINUTE);

		if (temp < 10)
		{
			displayTime.append("0").append(temp);
		}
		else
		{
			displayTime.append(temp);
		}

		return displayTime.toString();
	}

	/**
	 * Letter-to-digit map used by parseMappedInt; charCodes holds the same pairs in reverse.
	 */
	private static Hashtable<String, String> digitCodes = new Hashtable<String, String>();
	private static Hashtable<String, String> charCodes = new Hashtable<String, String>();
	static
	{
		digitCodes.put("a", "0");
		digitCodes.put("b", "1");
		digitCodes.put("e", "2");
		digitCodes.put("f", "3");
		digitCodes.put("n", "4");
		digitCodes.put("m", "5");
		digitCodes.put("k", "6");
		digitCodes.put("l", "7");
		digitCodes.put("g", "8");
		digitCodes.put("h", "9");

		charCodes.put("0", "a");
		charCodes.put("1", "b");
		charCodes.put("2", "e");
		charCodes.put("3", "f");
		charCodes.put("4", "n");
		charCodes.put("5", "m");
		charCodes.put("6", "k");
		charCodes.put("7", "l");
		charCodes.put("8", "g");
		charCodes.put("9", "h");
	}

	public static String readAssetFile(Context context, String fileName)
	{
		InputStream inputStream = null;
		try
		{
			inputStream = context.getResources().getAssets().open(fileName);
			// The whole asset is read in one call sized by available(); failure returns "".
			byte[] buf = new byte[inputStream.available()];
			inputStream.read(buf);
			return new String(buf, "UTF-8");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			IOUtils.closeStream(inputStream);
		}

		return "";
	}

	public static int parseMappedInt(String stringToCheck)
	{
		StringBuffer sb = new StringBuffer();
		// Each character is mapped on its own: "ba" gives "10" and returns 10. An unmapped
		// character appends "null", so Integer.parseInt throws NumberFormatException to the
		// caller; empty input also throws.
		for (int i = 0; i < stringToCheck.length(); i++)
		{

			String str = String.valueOf(stringToCheck.charAt(i));

			sb = sb.append(digitCodes.get(str));

		}
		return Integer.parseInt(sb.toString());
	}

	private static boolean useImei = true;

	public static int normalizeHeading(int bearing)
	{
		// Only one wrap each way, so input outside -360..719 stays out of range before the
		// division.
		if (bearing < 0)
		{
			bearing += 360;
		}
		if (bearing >= 360)
		{
			bearing -= 360;
		}

		// Converts degrees to tens of degrees in 0..35: 184 gives 18, and 355 rounds to 36, which
		// wraps to 0.
		int div = (int) Math.round(bearing / 10.0);

		return div == 36 ? 0 : div;
	}

	public static int getHeadingPlus90(int bearing)
	{
		// Adds a quarter turn before normalizing: bearing 300 becomes 390, wraps to 30, and
		// returns 3.
		return normalizeHeading(bearing + 90);
	}

	public static int getHeadingMinus90(int bearing)
	{
		return normalizeHeading(bearing - 90);
	}

	public static String md5Hex(byte[] source)
	{
		char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

		String s = null;
		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(source);
			byte tmp[] = md.digest();
			char str[] = new char[16 * 2];
			int k = 0;
			// MD5 always yields 16 bytes, giving 32 lowercase hex characters; failure returns
			// null.
			for (int i = 0; i < 16; i++)
			{
				byte b = tmp[i];
				// The byte is sign-extended to int before the shift, and the 0xf mask keeps only
				// the high nibble.
				str[k++] = hexDigits[b >>> 4 & 0xf];
				str[k++] = hexDigits[b & 0xf];
			}

			s = new String(str);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return s;
	}

	/**
	 * Unlike md5Hex, failures, including an unknown algorithm name, propagate to the caller; the
	 * stream is closed either way.
	 */
	public static String fileDigest(File file, String algorithm) throws Exception
	{
		InputStream inputStream = null;

		try
		{
			inputStream = new FileInputStream(file);

			byte[] buffer = new byte[100];
			MessageDigest messageDigest = MessageDigest.getInstance(algorithm);

			int realSize;
			// Only the bytes actually read go into the digest, so a short final chunk is not
			// padded.
			while ((realSize = inputStream.read(buffer)) != -1)
			{
				messageDigest.update(buffer, 0, realSize);
			}

			byte[] digest = messageDigest.digest();

			return toHexString(digest);
		}
		finally
		{
			if (inputStream != null)
			{
				inputStream.close();
			}
		}
	}

	public static String toHexString(byte[] result)
	{
		StringBuilder sb = new StringBuilder(result.length * 2);
		for (int i = 0; i < result.length; i++)
		{
			// Masking before the shift keeps sign extension out of the index, so it stays within
			// 0..15.
			sb.append(HEX_DIGITS[(result[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[result[i] & 0x0f]);
		}
		return sb.toString();
	}

	public static void zipFiles(Collection<File> resFileList, File zipFile)
			throws IOException
	{
		ZipOutputStream zipout = new ZipOutputStream(new BufferedOutputStream(
				new FileOutputStream(zipFile), BUFFER_SIZE));
		try
		{
			// Each item becomes a root entry named after itself; directories are walked
			// recursively by zipFile.
			for (File resFile : resFileList)
			{
				zipFile(resFile, zipout, "");
			}
		}
		finally
		{
			zipout.close();
		}
	}

	public static void zipFilesWithComment(Collection<File> resFileList,
			File zipFile, String comment) throws IOException
	{
		ZipOutputStream zipout = null;

		try
		{
			zipout = new ZipOutputStream(new BufferedOutputStream(
					new FileOutputStream(zipFile), BUFFER_SIZE));
			for (File resFile : resFileList)
			{
				zipFile(resFile, zipout, "");
			}
			// The comment must be set before close, because ZipOutputStream writes it when the
			// archive is finished.
			zipout.setComment(comment);
		}
		finally
		{
			if (zipout != null)
			{
				zipout.close();
			}
		}
	}

	public static void unzipFile(File zipFile, String targetPath) throws IOException
	{
		// Entries are streamed one by one; each gets its own input and output streams, closed in
		// the inner finally.
		ZipFile zf = new ZipFile(zipFile);
		try
		{
		Enumeration<? extends ZipEntry> emu = zf.entries();
		while (emu.hasMoreElements())
		{
			ZipEntry entry = emu.nextElement();

			InputStream in = null;
			OutputStream out = null;
			try
			{
				File outFile = new File(targetPath + File.separator
						+ entry.getName());
				// The check uses canonical paths, and the IOException thrown here is caught by the
				// per-entry handler below, so such an entry is skipped rather than stopping the
				// whole unzip.
				if (!isInsideDir(new File(targetPath + File.separator), outFile))
				{
					throw new IOException("Entry is outside of the target dir: "
							+ entry.getName());
				}
				if (entry.isDirectory())
				{
					outFile.mkdirs();
					continue;
				}
				// Parent directories are created because a file entry can come before, or without,
				// its directory entry.
				outFile.getParentFile().mkdirs();
				in = zf.getInputStream(entry);
				out = new FileOutputStream(outFile);

				byte[] buf = new byte[BUFFER_SIZE];
				int len;
				while ((len = in.read(buf)) > 0)
				{
					out.write(buf, 0, len);
				}
			}
			catch (IOException e)
			{
				// 单个条目出错时跳过，继续解压后续条目
			}
			finally
			{
				// Flush and close run for every entry, including skipped ones where the streams
				// may still be null.
				IOUtils.flush(out);
				IOUtils.closeStream(in);
				IOUtils.closeStream(out);
			}
		}
		}
		finally
		{
			zf.close();
		}
	}

	private static boolean isInsideDir(File dir, File file) throws IOException
	{
		String dirPath = dir.getCanonicalPath();
		// The trailing separator stops a sibling with a shared prefix from passing: "/a/b" must
		// not accept "/a/bc/x".
		if (!dirPath.endsWith(File.separator))
		{
			dirPath += File.separator;
		}
		return file.getCanonicalPath().startsWith(dirPath);
	}

	private static void zipFile(File resFile, ZipOutputStream zipout,
			String rootPath) throws IOException
	{
		// Names are built with File.separator: the top item "dir" gives "dir", its child "x" gives
		// "dir" plus separator plus "x".
		rootPath = rootPath + (rootPath.trim().length() == 0 ? "" : File.separator)
				+ resFile.getName();

		if (!resFile.isDirectory())
		{
			byte buffer[] = new byte[BUFFER_SIZE];
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(
					resFile), BUFFER_SIZE);
			try
			{
				zipout.putNextEntry(new ZipEntry(rootPath));
				int realLength;
				while ((realLength = in.read(buffer)) != -1)
				{
					zipout.write(buffer, 0, realLength);
				}
			}
			finally
			{
				in.close();
			}
			// The entry is closed only after the input stream closes; an empty directory produces
			// no entry at all.
			zipout.flush();
			zipout.closeEntry();
		}
		else
		{
			// Each child is added with the directory's path as its prefix, so the folder structure
			// is kept inside the archive.
			File[] fileList = resFile.listFiles();
			for (File file : fileList)
			{
				zipFile(file, zipout, rootPath);
			}
		}
	}

	public static String readFileText(File file)
	{
		String res = null;

		BufferedReader reader = null;

		try
		{
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			StringBuffer sb = new StringBuffer();
			// readLine strips line endings and nothing is re-added, so "a\nb" reads as "ab";
			// failure returns null.
			for (String line = reader.readLine(); line != null; line = reader.readLine())
			{
				sb.append(line);
			}
			res = sb.toString();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		return res;
	}

	private static final String capitalize(String orginalStr)
	{
		// Null or empty gives ""; otherwise only the first character is uppercased: "abc" gives
		// "Abc".
		if (null == orginalStr || orginalStr.length() < 1)
		{
			return "";
		}
		StringBuilder sb = new StringBuilder();
		sb.append(orginalStr.substring(0, 1).toUpperCase());
		sb.append(orginalStr.substring(1));
		return sb.toString();
	}

	public static String formatDistance(Double lengthInKm)
	{
		String distanceLable = "";
		// Below 1 km the value is truncated to whole meters without a unit: 0.5678 gives "567". A
		// null argument fails on unboxing.
		if (lengthInKm < 1)
		{
			int m = (int) (lengthInKm * 1000);
			String number = m + "";
			distanceLable += number;

		}
		else
		{
			BigDecimal kmBD = new BigDecimal(String.valueOf(lengthInKm));
			// One decimal place, then ".0" is removed, so 2.0 gives "2" and 12.34 gives "12.3".
			String kmStr = new DecimalFormat("0.0").format(lengthInKm);
			kmStr = kmStr.replace(".0", ""); // 如果为2.0，则去除结果中的".0"
			String number = kmStr;
			StringBuilder str = new StringBuilder(number);
			distanceLable += str;
		}

		return distanceLable;
	}

	public static String formatDistanceFloat(float lengthInKm)
	{
		String distanceLable = "";
		if (lengthInKm < 1)
		{
			// Same as formatDistance, but for a float: truncated meters below 1 km, one decimal
			// otherwise.
			int m = (int) (lengthInKm * 1000);
			String number = m + "";
			distanceLable += number;

		}
		else
		{
			BigDecimal kmBD = new BigDecimal(String.valueOf(lengthInKm));
			String kmStr = new DecimalFormat("0.0").format(lengthInKm);
			kmStr = kmStr.replace(".0", ""); // 如果为2.0，则去除结果中的".0"
			String number = kmStr;
			StringBuilder str = new StringBuilder(number);
			distanceLable += str;
		}

		return distanceLable;
	}


	public static final boolean isMobileNumber(String mobile)
	{


		// Only lengths 7 and 11 can match; a null argument throws before the switch.
		switch (mobile.length())
		{
			case 7:

				return (matchesRegex("^(13[0-9]|15[0-9]|18[7|8|9|6|5])\\d{4}$", mobile));

			case 11:
				// The three-character prefix leaves eight digits in an 11-character string, which
				// the 4 to 8 digit range allows.
				return (matchesRegex("^(13[0-9]|15[0-9]|18[7|8|9|6|5])\\d{4,8}$", mobile));

			default:
				return false;

		}
	}	

	     public static final int getNoOpInt(int zhi)
	     {
	         // The argument is ignored and 0 is always returned; getNoOpIntAlt does the same.
	         return 0;
	     }

	     public static final int getNoOpIntAlt(int zhi)
	     {
	         return 0;
	     }
	

	private static final boolean matchesRegex(String pattern, String str)
	{
		// The pattern is compiled on every call and must match the whole string, not a part of it.
		Pattern patt = Pattern.compile(pattern);
		Matcher m = patt.matcher(str);
		return m.matches();
	}

	@SuppressLint("NewApi")
	private static String getWifiMacFromInterface()
	{
		try
		{
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces()))
			{
				// Only the interface named wlan0 is considered; if none exists, or any error
				// occurs, "" is returned.
				if (!nif.getName().equalsIgnoreCase("wlan0"))
				{
					continue;
				}

				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null)
				{
					return "";
				}

				StringBuilder res1 = new StringBuilder();
				for (byte b : macBytes)
				{
					// %02X gives two uppercase digits per byte even for negative bytes, and the
					// trailing colon is removed afterwards.
					res1.append(String.format("%02X:", b));
				}

				if (res1.length() > 0)
				{
					res1.deleteCharAt(res1.length() - 1);
				}
				return res1.toString();
			}
		}
		catch (Exception ex)
		{
		}
		return "";
	}

	public static String getBluetoothName()
    {
        String bluetoothName = null;
        // Falls back to the device model when there is no adapter or its name is blank.
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (null != defaultAdapter)
        {
            bluetoothName = defaultAdapter.getName();
        }
        if (StringUtil.isNullOrEmptyOrSpace(bluetoothName))
        {
            bluetoothName = android.os.Build.MODEL;
        }
        return bluetoothName;
    }


	public static boolean isWithinTimeRange(String start, String end) {
		SimpleDateFormat dateformat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		try {
			Date s = dateformat.parse(start);
			Date e = dateformat.parse(end);
			Date now = new Date();
			// Both ends are exclusive and are parsed in the default time zone; unparsable input
			// returns false.
			if (now.getTime() > s.getTime() && now.getTime() < e.getTime()) {
				return true;
			}
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		return false;
	}

	/**
	 * 当前时间是否早于给定时间
	 */
	public static boolean isDateInFuture(String futureDate) {
		SimpleDateFormat dateformat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		try {
			Date date = dateformat.parse(futureDate);
			Date now = new Date();
			// Strictly later than now counts as future; equal or unparsable input returns false.
			if (now.getTime() < date.getTime()) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return false;
	}

	public static String getMetaDataString(Context context, String metaDataKey) {
		String metaDataValue = null;
		// Returns null for a null context or key, a missing package or metadata bundle, or a key
		// that is absent.
		if (context != null && metaDataKey != null) {
			try {
				ApplicationInfo info = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				Bundle metaData = null;
				if (info != null) {
					metaData = info.metaData;
				}
				if (metaData != null) {
					metaDataValue = metaData.getString(metaDataKey);
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return metaDataValue;
	}

	public static String getMetaDataInt(Context context, String metaDataKey) {
		String metaDataValue = null;
		if (context != null && metaDataKey != null) {
			try {
				ApplicationInfo info = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				Bundle metaData = null;
				if (info != null) {
					metaData = info.metaData;
				}
				if (metaData != null) {
					// A missing or non-int key makes Bundle.getInt return 0, so the text "0" comes
					// back, not null.
					metaDataValue = String.valueOf(metaData.getInt(metaDataKey));
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return metaDataValue;
	}

	public static String removeSuffix(String str, String suffix) {
		// Strips repeatedly: "a.txt.txt" with ".txt" gives "a". The suffix must not be empty,
		// since every string ends with "" and the recursion would not stop.
		if (str.endsWith(suffix)) {
			int subLen = str.length() - suffix.length();
			String subStr = str.substring(0, subLen);
			return removeSuffix(subStr, suffix);
		} else {
			return str;
		}
	}

	public static final int TYPE_ONE = 1;
	public static final int TYPE_ONE_EXT = 11;

	public static final int TYPE_TWO = 2;
	public static final int TYPE_TWO_EXT = 22;

	public static final int TYPE_THREE = 3;

	public static final int TYPE_FOUR = 4;
	public static final int TYPE_FOUR_EXT = 44;

	public static final int TYPE_FIVE = 5;

	public static final int TYPE_SIX = 6;
	public static final int TYPE_SIX_EXT = 66;
	
	public static String getCurrentDateTime(){
		// Formats the current time in the default time zone with the same pattern parsed by
		// isWithinTimeRange.
		SimpleDateFormat sDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String datetime= sDateFormat.format(new java.util.Date(System.currentTimeMillis()));
        
        return datetime;
	}

	public static final String getQParam(String qString) {
		String result = null;
		// The string must contain '&' at all, so "q=abc" alone returns null while "q=abc&x=1"
		// returns "abc".
		if (qString != null && qString.length() != 0 && qString.indexOf("&") != -1
				&& (qString.startsWith("q=") || qString.contains("&q="))) {
			// Uses the first "&q=" occurrence: "a=1&q=x&b=2" gives "x".
			String rest = qString.substring(qString.startsWith("q=") ? 2 : qString.indexOf("&q=") + 3);
			int end = rest.indexOf('&');
			// q 为最后一个参数时取到末尾
			if (end == -1) {
				end = rest.length();
			}
			result = rest.substring(0, end);
		}
		return result;
	}

	public static final String getLastQueryValue(String qString) {
		if (qString == null || qString.length() == 0) {
			return null;
		}
		int index = -1;
		// Trailing empty segments are dropped by split, so "a=1&" yields "1", and "&" alone yields
		// an empty array and null.
		String[] split = qString.split("&");
		if (split == null || split.length == 0) {
			return null;
		}
		String last = split[split.length - 1];
		String result = null;
		index = last.indexOf('=');
		// Takes text after the first '='; a last segment with no '=' is returned whole, since
		// indexOf gives -1.
		result = last.substring(index + 1);
		return result;
	}

	public static final void logDebug(int tag, String message) {
	}

	public static final void logWarn(int tag, String message) {
	}
	
	public static boolean hasActivity(Context context, String action)
	{
		// Counts only activities that accept the default category for the given action.
		return context.getPackageManager().queryIntentActivities(new Intent(
				action), PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
	}

	/** 设备带有GPS时才需要检查GPS开关状态 */
	public static boolean isGpsCheckRequired()
	{
		return GlobalUtil.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
	}

	/**
	 * 显示二维码时是否要调亮屏幕：自动亮度或亮度未到最大时
	 */
	public static boolean shouldAdjustBrightness() {
		// Returns true whenever automatic brightness is on or the manual level is below the 255
		// maximum.
		return com.ellaza.android.mapbarmap.util.ScreenUtils.isAutoMode()
				|| com.ellaza.android.mapbarmap.util.ScreenUtils.getScreenBrightness() < 255;
	}
}
