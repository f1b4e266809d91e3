/*
 * Static helpers shared across the app: phone-number and text cleanup, Chinese-unit text for
 * distances, durations and speeds, preference migration on first launch, private-file and asset
 * I/O, zip packing and unpacking, hashing, a digit-to-letter substitution pair, reflection-based
 * JSON for InfoTypeObject trees, link parsing and opening the feedback screen. The static flags
 * isAppUpdate and isSpUpdate start true and only init lowers them, so init must run before
 * anything reads them. JSON output flows generateJson → generateJsonArray → pojo2Json, and
 * pojo2Json calls back into generateJsonArray for list fields; parseJson reads the same root shape
 * back, two levels deep. zipFiles hands each file to the recursive zipFile, and upZipFile reverses
 * the process.
 */
package com.ellaza.android.mapbarmap.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.option.bean.UmengFeedBackBean;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.search.poi.InfoTypeObject;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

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
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {

	/**
	 * Key under which init stores the combined version string through FrameHelper; comparing it on
	 * the next launch is how an upgrade is told apart from a first install.
	 */
	public static final String APPVERSION = "appversion";
	/**
	 * After init, isAppUpdate is true on a first install or when the stored version string
	 * differs, and isSpUpdate stays true only when no version string was stored at all.
	 */
	private static boolean isAppUpdate = true;
	private static boolean isSpUpdate = true;
	/**
	 * 256 * 4 * 1024 = 1,048,576 bytes, used both as the buffered-stream size and as the copy
	 * buffer in the zip helpers.
	 */
	private static final int BUFF_SIZE = 256 * 4 * 1024;

	public Utils(){

	}

	/**
	 * Keeps only digits and '+', dropping spaces, dashes, brackets and letters; " +86 (10) 1234-5
	 * " gives "+861012345". Null or blank input returns null, while input with none of those
	 * characters returns an empty string.
	 */
	public static String availPhoneNum(String _phoneNum) {
		if ((_phoneNum == null) || "".equals(_phoneNum.trim())) {
			return null;
		}
		String tmpAddress = (_phoneNum.toLowerCase()).trim();
		// 只保留数字和+

		int len = tmpAddress.length();

		StringBuffer tmpBuffer = new StringBuffer();

		for (int i = 0; i < len; i++) {
			char tmpStr = tmpAddress.charAt(i);

			if ("0123456789+".indexOf(tmpStr) != -1) {
				tmpBuffer.append(tmpStr);
			}
		}
		return tmpBuffer.toString();

	}

	/**
	 * Accepts a trimmed string of 4 to 16 characters made only of digits, commas and '+':
	 * "123,456" passes, "123 456" fails on the inner space and "123" fails on length. Null or
	 * blank input gives false.
	 */
	public static boolean availMulPhoneNum(String _phoneNum) {
		if ((_phoneNum == null) || "".equals(_phoneNum.trim()) || _phoneNum.trim().length()>16 | _phoneNum.trim().length() < 4)
			return false;
		String tmpAddress = (_phoneNum.toLowerCase()).trim();

		// 合法字符为数字、逗号和+
		boolean result = true;
		int len = tmpAddress.length();
		for (int i = 0; i < len; i++) {
			char tmpStr = tmpAddress.charAt(i);
			if ("0123456789,+".indexOf(tmpStr) == -1) {
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * Same character rule as availMulPhoneNum, digits, commas and '+' after trimming, but with no
	 * length limit, so "1" is accepted.
	 */
	public static boolean availWholePhoneNum(String _phoneNum) {
		if ((_phoneNum == null) || "".equals(_phoneNum.trim()))
			return false;
		String tmpAddress = (_phoneNum.toLowerCase()).trim();

		// 合法字符为数字、逗号和+
		boolean result = true;
		int len = tmpAddress.length();
		for (int i = 0; i < len; i++) {
			char tmpStr = tmpAddress.charAt(i);
			if ("0123456789,+".indexOf(tmpStr) == -1) {
				result = false;
				break;
			}
		}

		return result;
	}

	/**
	 * 文字转整数（去掉空白）；为空或不是整数时为 0
	 */
	public static int str2Int(String str) {
		// Null and any text parseInt rejects, including values beyond int range and decimals such
		// as "1.5", all collapse to 0, the same result as a real "0".
		if (str == null) {
			return 0;
		}
		try {
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 以 UTF-8 做 URL 编码；为空时为 ""
	 */
	public static String encodeUTF8(String str) {
		if (str == null) {
			return "";
		}
		// Form encoding turns a space into '+' rather than %20 and each non-ASCII character into
		// its UTF-8 bytes as %XX escapes, so "a b" becomes "a+b".
		try {
			return java.net.URLEncoder.encode(str, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return str;
		}
	}

	/**
	 * 距离文字：不足 1000 米为“N米”，否则为最多一位小数的“N公里”
	 *
	 * @param meter 米
	 */
	public static String formatKM(int meter) {
		// 999 gives "999米"; 1260 gives 1.26, which "0.#" writes as "1.3公里"; 2000 gives "2公里"
		// because the optional decimal is dropped when it is zero. Negative values take the first
		// branch.
		if (meter < 1000) {
			return meter + "米";
		}
		return new DecimalFormat("0.#").format(meter / 1000.0) + "公里";
	}

	/**
	 * 秒数转为中文时长：有天数时为“D天”开头，然后是“H小时M分S秒”
	 *
	 * @param _time 秒数，取绝对值
	 */
	public static String formatTimeCN(int _time) {
		// 90061 seconds is 1 day with 3661 left, giving 1小时, then 61 gives 1分 and 1秒, so
		// "1天1小时1分1秒". Hours, minutes and seconds are always written even when zero; only the day
		// part can be left out.
		int time = Math.abs(_time);
		StringBuffer buffer = new StringBuffer();
		int day = time / 86400;
		if (day > 0) {
			buffer.append(day + "天");
		}
		time = time % 86400;
		buffer.append(time / 3600 + "小时");
		time = time % 3600;
		buffer.append(time / 60 + "分");
		buffer.append(time % 60 + "秒");
		return buffer.toString();
	}

	/**
	 * 星期的文字
	 *
	 * @param index 0 为星期日，1 ~ 6 为星期一到星期六
	 */
	public static String getWeekStr(int index) {
		String[] weeks = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		// Adding 7 before the second modulo folds negative indexes into 0..6, so -1 gives 6 (星期六)
		// and 8 gives 1 (星期一), and no int index can throw.
		return weeks[((index % 7) + 7) % 7];
	}

	public static String formatStr(String str) {
		// The four-letter text "null" is treated like a real null and both give an empty string;
		// other text, blanks included, is returned unchanged.
		return (str == null || "null".equals(str)) ? "" : str;
	}

	public static boolean isStrAvail(String str) {
		// Whitespace-only strings count as unavailable because the check is made on the trimmed
		// text.
		return (str != null) && !"".equals(str.trim());
	}

	/**
	 * 将秒转为格式化时间，格式为 HH:MM:SS
	 *
	 * @param _time 秒数，取绝对值
	 * @return 格式化后的时间字符串
	 */
	public static String formatTime(int _time) {
		// 3725 seconds is 1 hour with 125 left, giving 2 minutes and 5 seconds, so "01:02:05";
		// under an hour the hour part is the fixed "00:". Hours are not capped, so 360000 seconds
		// gives "100:00:00".
		int time = Math.abs(_time);
		StringBuffer buffer = new StringBuffer();
		int tmpHour = time / 3600;
		if (tmpHour == 0) {
			buffer.append("00:");
		}
		if (tmpHour > 0) {
			buffer.append(formatTime1(tmpHour) + ":");
		}
		int tmpTime = time % 3600;
		int tmpMin = tmpTime / 60;
		buffer.append(formatTime1(tmpMin));
		tmpTime = tmpTime % 60;
		buffer.append(":" + formatTime1(tmpTime));
		return buffer.toString();
	}

	/**
	 * 将秒转为格式化时间  转换为这种格式  小时  分钟
	 *
	 * @param _time 秒数，取绝对值
	 * @return 不足1小时为“X分钟”，否则为“X小时X分钟”
	 */
	public static String formatTime2(int _time) {
		// 3725 gives "1小时2分钟"; seconds are dropped by integer division, so 59 gives "0分钟" and the
		// hour part appears only from 3600 up.
		int time = Math.abs(_time);

		StringBuffer buffer = new StringBuffer();
		int tmpHour = time / 3600;
		if (tmpHour == 0) {
			buffer.append("");//小时
		}
		if (tmpHour > 0) {
			buffer.append(tmpHour + "小时");
		}
		int tmpTime = time % 3600;
		int tmpMin = tmpTime / 60;
		buffer.append(tmpMin + "分钟");//分钟
		return buffer.toString();
	}

	/**
	 * 将整数转为格式化字串
	 *
	 * @param _time :
	 *            { 0 或者 正数 }区分数字前是否加0
	 * @return
	 */
	public static String formatTime1(int _time) {
		// Pads only single-digit values: 5 gives "05", 12 gives "12".
		return _time < 10 ? "0" + _time : "" + _time;
	}

	/**
	 * 将米每秒转为千米每小时
	 *
	 * @param meter_sec
	 * @return
	 */
	public static String formatKMH(float meter_sec) {
		// 注意每秒是小数 meter_sec*3600
		int speed_K_H = Math.round(meter_sec * 3600 / 1000);
		// meter_sec * 3600 / 1000 is a factor of 3.6, rounded to the nearest whole number: 13.9
		// m/s gives 50.04 and so "50km/h".
		return speed_K_H + "km/h";
	}

	/**
	 * 将米每秒转为千米每小时
	 *
	 * @param meter_sec
	 * @return
	 */
	public static String formatSpeed(int meter_sec) {
		// Multiplying by 3600.0 makes the arithmetic double, so the int input is not truncated
		// before the division: 14 m/s gives 50.4 and so "50km/h".
		int speed_K_H = (int) Math.round(meter_sec * 3600.0 / 1000d);
		return speed_K_H + "km/h";
	}

	/**
	 * Reads epoch milliseconds in the device's default time zone, while formatDate below uses UTC;
	 * the same instant can therefore give different HOUR_OF_DAY values from the two.
	 */
	public static Calendar formatDateDefault(long date) {
		TimeZone timezone = TimeZone.getDefault();
		Calendar calendar = Calendar.getInstance(timezone);
		Date dateobject = new Date(date);
		calendar.setTime(dateobject);
		return calendar;
	}

	public static Calendar formatDate(long date) {
		TimeZone timezone = TimeZone.getTimeZone("UTC");
		Calendar calendar = Calendar.getInstance(timezone);
		Date dateobject = new Date(date);
		calendar.setTime(dateobject);
		return calendar;
	}

	/**
	 * Returns the local hour and minute of the epoch-millisecond value as zero-padded "HH:mm",
	 * such as "07:05"; the device time zone decides the result through formatDateDefault.
	 */
	public static String getTime(long date) {
		StringBuffer timeString = new StringBuffer();
		Calendar calendar = formatDateDefault(date);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		if (hour < 10) {
			timeString.append("0").append(hour);
		} else {
			timeString.append(hour);
		}
		timeString.append(":");
		int minute = calendar.get(Calendar.MINUTE);
		if (minute < 10) {
			timeString.append("0").append(minute);
		} else {
			timeString.append(minute);
		}
		return timeString.toString();
	}

	/**
	 * Reads a whole asset and decodes it as UTF-8, with the buffer sized by available() and filled
	 * by one read call. An IOException such as a missing asset is printed and the empty string is
	 * returned, never null.
	 */
	public static String getDataFromLoacl(Context mContext,String fileName){
		String cityStr ="";
		InputStream fis;
		try {
			fis = mContext.getResources().getAssets().open(fileName);
			int size = fis.available();
			byte[] buffer = new byte[size];
			fis.read(buffer);
			fis.close();
			cityStr = new String(buffer, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return cityStr;
	}

	/**
	 * The Context argument is not consulted by either flag getter; the answer is whatever init
	 * last set.
	 */
	public static boolean isAppUpdate(Context context) {
		return isAppUpdate;
	}

	public static boolean isSpUpdate(Context context) {
		return isSpUpdate;
	}

	/**
	 * The version string is the display version name followed by the SVN_VERSION meta-data value.
	 * A first launch has no stored string, so both flags stay true, the string is saved and
	 * preferences are migrated and cleaned; a later launch with the same string sets both false;
	 * an upgrade sets isSpUpdate false and isAppUpdate true and saves only the new string.
	 */
	public static void init(Context context) {
		// appVersion的组成：显示型version+SVN版本号,其中SVN版本号从meta-data中读取
		String appVersionName = AndroidUtil.getAppVersionName(context)
				+ Utils.getMetaValue(context, "SVN_VERSION");
		String prefAppVersionName = FrameHelper.readSharedData(context,
				APPVERSION);
		// Any stored string, even an older one, means migration already ran on an earlier launch,
		// so from here only the version comparison matters.
		if (prefAppVersionName != null) {
			isSpUpdate = false;
			isAppUpdate=!appVersionName.equals(prefAppVersionName);
		}
		if (isAppUpdate) {
			FrameHelper.saveSharedData(context, APPVERSION, appVersionName);
		}
		if (isSpUpdate) {
			// Migration runs before the expiry cleanup, so a key listed in both a typed key array
			// and an expiry array has already been moved out of the default file and survives in
			// the target file.
			copySharedData2InitSPFile(context);
			clearExpireSharedData(context);
		}
	}

	/**
	 * Moves each key named in the four typed string-array resources from the default preferences
	 * into the file from InitPreferenceUtil.getInitSPFile, removing it from the source before
	 * writing it to the target. Each value is cast to the type of the array that lists it, so a
	 * key stored with another type throws ClassCastException; keys absent from the default file
	 * are skipped.
	 */
	public static void copySharedData2InitSPFile(Context context) {
		SharedPreferences defaultSP = PreferenceManager
				.getDefaultSharedPreferences(context);
		int intVlue;
		long longValue;
		String stringValue;
		boolean booleanValue;
		String[] boolean_array = context.getResources().getStringArray(R.array.boolean_keys);
		for (String key : boolean_array) {
			if (defaultSP.contains(key)) {
				booleanValue = (Boolean) (defaultSP.getAll().get(key));
				defaultSP.edit().remove(key).commit();
				InitPreferenceUtil.getInitSPFile(context).edit()
						.putBoolean(key, booleanValue).commit();
			}
		}
		String[] long_array = context.getResources().getStringArray(R.array.long_keys);
		for (String key : long_array) {
			if (defaultSP.contains(key)) {
				longValue = (Long) defaultSP.getAll().get(key);
				defaultSP.edit().remove(key).commit();
				InitPreferenceUtil.getInitSPFile(context).edit()
						.putLong(key, longValue).commit();
			}
		}
		String[] int_array = context.getResources().getStringArray(R.array.int_keys);
		for (String key : int_array) {
			if (defaultSP.contains(key)) {
				intVlue = (Integer) defaultSP.getAll().get(key);
				defaultSP.edit().remove(key).commit();
				InitPreferenceUtil.getInitSPFile(context).edit()
						.putInt(key, intVlue).commit();
			}
		}
		String[] string_array = context.getResources().getStringArray(R.array.string_keys);
		for (String key : string_array) {
			if (defaultSP.contains(key)) {
				stringValue = (String) defaultSP.getAll().get(key);
				defaultSP.edit().remove(key).commit();
				InitPreferenceUtil.getInitSPFile(context).edit()
						.putString(key, stringValue).commit();
			}
		}
	}

	/**
	 * Deletes filesDir/path/fileName if it exists; a missing file is ignored and the directory is
	 * left in place.
	 */
	public static void deleteDataPathFile(Context context, String path, String fileName) {
		File dataPathDir = new File(context.getFilesDir(), path + "/" + fileName);
		if (dataPathDir.exists()) {
			dataPathDir.delete();
		}
	}

	/**
	 * Writes content under the app's private files directory at path/fileName, creating missing
	 * directories and replacing earlier content because the stream opens with append false.
	 * getBytes uses the platform default charset, which on Android is UTF-8, matching
	 * getDataFromDataPath. Failures are printed, not thrown, so the caller cannot tell a failed
	 * write from a good one.
	 */
	public static void saveData2DataPath(Context context, String path,
										 String fileName, String content) {
		try {
			File dataPathDir = new File(context.getFilesDir(), path);
			if (dataPathDir != null && !dataPathDir.exists()) {
				dataPathDir.mkdirs();
			}
			File serverFile = new File(dataPathDir, fileName);

			if (serverFile != null && !serverFile.exists()) {
				serverFile.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(serverFile, false);
			fos.write(content.getBytes());
			fos.flush();
			fos.close();
		} catch (FileNotFoundException fileException) {
			fileException.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Paired reader for saveData2DataPath: returns null when the directory or file is missing or
	 * reading fails, otherwise the whole file decoded as UTF-8.
	 */
	public static String getDataFromDataPath(Context context, String path, String fileName) {
		String content = null;
		File dataPathDir = new File(context.getFilesDir(), path);
		if (dataPathDir.exists()) {
			File serverFile = new File(dataPathDir, fileName);
			if (serverFile.exists()) {
				try {
					FileInputStream fis = new FileInputStream(serverFile);
					int size = fis.available();
					byte[] buffer = new byte[size];
					fis.read(buffer);
					fis.close();
					content = new String(buffer, "UTF-8");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return content;
	}

	/**
	 * Removes each key in the default preferences that starts with prexfixKey, one commit per key;
	 * an empty prefix matches every key.
	 */
	public static void clearExpirePrefixSharedData(Context context,
												   String prexfixKey) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Set<String> keyList = prefs.getAll().keySet();
		for (String key : keyList) {
			if (key.startsWith(prexfixKey)) {
				PreferenceManager.getDefaultSharedPreferences(context).edit()
						.remove(key).commit();
			}
		}

	}

	/**
	 * Cleans the default preferences in two passes: the exact keys in expire_keys, then every key
	 * starting with one of the prefixes in expire_pre_keys.
	 */
	public static void clearExpireSharedData(Context context) {
		String[] expik_array = context.getResources().getStringArray(
				R.array.expire_keys);
		for (String key : expik_array) {
			if (PreferenceManager.getDefaultSharedPreferences(context)
					.contains(key)) {
				PreferenceManager.getDefaultSharedPreferences(context).edit()
						.remove(key).commit();
			}
		}
		String[] exppik_array = context.getResources().getStringArray(
				R.array.expire_pre_keys);
		for (String key : exppik_array) {
			clearExpirePrefixSharedData(context, key);
		}
	}



	public static long startTime = 0l;

	public static long commonTime = 0l;




	public static final int COMMON_TIME_START=-1;
	public static final int COMMON_TIME_END=-2;
	/**
	 * Letter-to-digit table used when decoding; decryptionKey below is its exact inverse, so
	 * getEncryptNum followed by getLocationNum gives back the original non-negative number.
	 */
	private static Hashtable<String, String> locationKey=new Hashtable<String, String>();
	static{
		//--------locationKey
		locationKey.put("a", "0");
		locationKey.put("b", "1");
		locationKey.put("e", "2");
		locationKey.put("f", "3");
		locationKey.put("n", "4");
		locationKey.put("m", "5");
		locationKey.put("k", "6");
		locationKey.put("l", "7");
		locationKey.put("g", "8");
		locationKey.put("h", "9");

	}
	/**
	 * Digit-to-letter table used when encoding; each of the ten digits has its own letter.
	 */
	private static Hashtable<String, String> decryptionKey=new Hashtable<String, String>();
	static{
		//--------decryptionKey
		decryptionKey.put("0", "a");
		decryptionKey.put("1", "b");
		decryptionKey.put("2", "e");
		decryptionKey.put("3", "f");
		decryptionKey.put("4", "n");
		decryptionKey.put("5", "m");
		decryptionKey.put("6", "k");
		decryptionKey.put("7", "l");
		decryptionKey.put("8", "g");
		decryptionKey.put("9", "h");
	}




	/**
	 * 将字母编码的字符串还原为数字
	 */
	public static int getLocationNum(String str){
		// Each character is looked up and the digits joined before parsing, so "em" gives "25" and
		// then 25. A character outside the table makes get return null, which StringBuffer appends
		// as the text null, and parseInt then throws NumberFormatException to the caller.
		StringBuffer info=new StringBuffer();
		for(int i=0;i<str.length();i++){
			info.append(locationKey.get(String.valueOf(str.charAt(i))));
		}
		return Integer.parseInt(info.toString());
	}

	/**
	 * 将数字的每一位编码为对应字母
	 */
	public static String getEncryptNum(int num){
		// 25 is split into '2' and '5' and gives "em". A minus sign has no entry, so for a
		// negative number the text null is appended in its place.
		StringBuffer info=new StringBuffer();
		String str=String.valueOf(num);
		for(int i=0;i<str.length();i++){
			info.append(decryptionKey.get(String.valueOf(str.charAt(i))));
		}
		return  info.toString();
	}

	/**
	 * 将字母编码的字符串还原为数字，失败时返回-1
	 */
	public static int getLocationNumForSearch(String str){
		// Same decoding as getLocationNum, but any exception, including unknown letters or a null
		// argument, is printed and turned into -1; a string made only of table letters decodes to
		// digits only and so never yields -1.
		try {
			StringBuffer info=new StringBuffer();
			for(int i=0;i<str.length();i++){
				info.append(locationKey.get(String.valueOf(str.charAt(i))));
			}
			return Integer.parseInt(info.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;

	}

	/**
	 * 将数字的每一位编码为对应字母，不足8位时前面补"a"
	 */
	public static String getEncryptNumForSearch(int num){
		// Left-pads with "a", the letter for 0, up to eight letters, so 25 gives "aaaaaaem";
		// decoding gives "00000025", which parseInt reads as 25. Numbers of eight or more digits
		// are not padded.
		StringBuffer info=new StringBuffer();
		String str=String.valueOf(num);
		if(str.length()<8){
			int dif=8-str.length();
			for(int j=0;j<dif;j++){
				info.append("a");
			}
		}

		for(int i=0;i<str.length();i++){
			info.append(decryptionKey.get(String.valueOf(str.charAt(i))));
		}
		return  info.toString();
	}


	/**
	 * Maps degrees to one of 36 indexes, one per 10 degrees, with no offset: the angle is folded
	 * once into 0..359, divided by 10 and rounded, and 355..359 round to 36, which wraps to 0. 47
	 * gives 4.7 and so 5. Only a single ±360 correction is applied, so input is expected within
	 * one turn of that range.
	 */
	public static int angle2ImageID2(int angle) {
		int tmpOri = angle;
		if (tmpOri < 0)
			tmpOri += 360;

		if (tmpOri >= 360) {
			tmpOri -= 360;
		}
		int nRe = (int) Math.round(tmpOri / 10.0);
		if (nRe == 36) {
			nRe = 0;
		}
		return nRe;
	}

	/**
	 * Same 36-step mapping after adding 90 degrees: 300 becomes 390, folds to 30 and gives 3; -90
	 * becomes 0 and gives 0.
	 */
	public static int angle2ImageID1(int angle) {
		int tmpOri = angle + 90;
		if (tmpOri < 0)
			tmpOri += 360;

		if (tmpOri >= 360) {
			tmpOri -= 360;
		}
		int nRe = (int) Math.round(tmpOri / 10.0);
		if (nRe == 36) {
			nRe = 0;
		}
		return nRe;
	}

	/**
	 * 根据方向角度给定相应的图片id
	 * @param angle 方向角度
	 * @return
	 */
	public static int angle2ImageID(int angle) {
		// Reverses the direction and offsets by 90 before the same mapping: 30 gives 60 and index
		// 6; 180 gives -90, folds to 270 and gives index 27.
		int tmpOri = 90 - angle;
		if (tmpOri < 0)
			tmpOri += 360;

		if (tmpOri >= 360) {
			tmpOri -= 360;
		}
		int nRe = (int) Math.round(tmpOri / 10.0);
		if (nRe == 36) {
			nRe = 0;
		}
		return nRe;
	}
	// MD5摘要
	public static String getMD5(byte[] source) {
		// Output is 32 lowercase hex characters, or null if the digest cannot be created. Byte
		// 0xAB is -85, widened to int 0xFFFFFFAB; >>> 4 gives 0x0FFFFFFA and & 0xf leaves 0xA, so
		// 'a', while & 0xf on the byte gives 0xB, so 'b'. The mask after the shift is what drops
		// the sign-extension bits.
		String s = null;
		char hexDigits[] = { // 用来将字节转换成 16 进制表示的字符
				'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
				'd', 'e', 'f' };
		try {
			java.security.MessageDigest md = java.security.MessageDigest
					.getInstance("MD5");
			md.update(source);
			byte tmp[] = md.digest(); // MD5 的计算结果是一个 128 位的长整数，
			// 用字节表示就是 16 个字节
			char str[] = new char[16 * 2]; // 每个字节用 16 进制表示的话，使用两个字符，
			// 所以表示成 16 进制需要 32 个字符
			int k = 0; // 表示转换结果中对应的字符位置
			for (int i = 0; i < 16; i++) { // 从第一个字节开始，对 MD5 的每一个字节
				// 转换成 16 进制字符的转换
				byte byte0 = tmp[i]; // 取第 i 个字节
				str[k++] = hexDigits[byte0 >>> 4 & 0xf]; // 取字节中高 4 位的数字转换
				str[k++] = hexDigits[byte0 & 0xf]; // 取字节中低 4 位的数字转换
			}
			s = new String(str); // 换后的结果转换为字符串
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
	public static char[] hexChar = { '0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	/**
	 * Streams the file through the named MessageDigest algorithm, such as "MD5" or "SHA-1", 100
	 * bytes at a time so the file is never loaded whole, then returns the lowercase hex digest
	 * from toHexString. An unknown algorithm or unreadable file propagates as an exception.
	 */
	public static String getHash(File fileName, String hashType) throws Exception {
		InputStream fis = new FileInputStream(fileName);
		byte[] buffer = new byte[100];
		MessageDigest md5 = MessageDigest.getInstance(hashType);
		int numRead = 0;
		while ((numRead = fis.read(buffer)) > 0) {
			md5.update(buffer, 0, numRead);
		}
		fis.close();
		return toHexString(md5.digest());
	}

	/**
	 * Two lowercase hex characters per byte, high nibble first; masking with 0xf0 before the
	 * unsigned shift keeps the index in 0..15 for negative bytes.
	 */
	public static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			sb.append(hexChar[(b[i] & 0xf0) >>> 4]);
			sb.append(hexChar[b[i] & 0x0f]);
		}
		return sb.toString();
	}
	/**
	 * 将多个文件打包成一个zip包
	 * @param resFileList —增加到zip包中的文件列表
	 * @param zipFile 待生成的zip文件
	 * @throws IOException
	 */
	public static void zipFiles(Collection<File> resFileList, File zipFile)
			throws IOException {
		// Each file or directory in the list becomes a top-level entry named after itself; the
		// target is created or overwritten, and the finally block closes the stream even when a
		// file fails to read.
		ZipOutputStream zipout = new ZipOutputStream(new BufferedOutputStream(
				new FileOutputStream(zipFile), BUFF_SIZE));
		try {
		for (File resFile : resFileList) {
			zipFile(resFile, zipout, "");
		}
		} finally {
		zipout.close();
		}
	}

	/**
	 * 将多个文件打包成一个zip包，并设置zip注释
	 * @param resFileList —增加到zip包中的文件列表
	 * @param zipFile 待生成的zip文件
	 * @param comment zip包注释
	 * @throws IOException
	 */
	public static void zipFiles(Collection<File> resFileList, File zipFile, String comment)
			throws IOException {
		// Same as the two-argument overload; the comment is set before close, which is when
		// ZipOutputStream writes the archive's end record that holds it.
		ZipOutputStream zipout = new ZipOutputStream(new BufferedOutputStream(
				new FileOutputStream(zipFile), BUFF_SIZE));
		try {
		for (File resFile : resFileList) {
			zipFile(resFile, zipout, "");
		}
		zipout.setComment(comment);
		} finally {
		zipout.close();
		}
	}

	/**
	 * 解压zip包
	 * @param zipFile zip包文件
	 * @param folderPath 解压后的文件存放路径
	 * @throws IOException
	 */
	public static void upZipFile(File zipFile, String folderPath)
			throws IOException {
		// Extracts each entry below folderPath under its stored name, overwriting files of the
		// same name.
		ZipFile zf = new ZipFile(zipFile);
		try {
		// The trailing separator makes the prefix test exact, so a sibling folder such as "out2"
		// cannot pass as lying inside "out".
		String destPath = new File(folderPath + File.separator).getCanonicalPath();
		if (!destPath.endsWith(File.separator)) {
			destPath = destPath + File.separator;
		}
		for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements();) {
			ZipEntry entry = ((ZipEntry) entries.nextElement());
			// Comparing canonical paths resolves ".." segments, so a name such as "../x" that
			// lands outside the folder fails the test below and is skipped.
			String outPath = folderPath + File.separator + entry.getName();
			// 跳过解压后会落到目标目录之外的条目
			if (!new File(outPath).getCanonicalPath().startsWith(destPath)) {
				continue;
			}
			if (entry.isDirectory()) {
				new File(outPath).mkdirs();
				continue;
			}
			// Parent folders are made here because a file entry may come before its folder's
			// directory entry, or have none at all.
			new File(outPath).getParentFile().mkdirs();
			InputStream in = zf.getInputStream(entry);
			OutputStream out = new FileOutputStream(outPath);
			byte[] buffer = new byte[BUFF_SIZE];
			int realLength;
			while ((realLength = (in.read(buffer))) > 0) {
				out.write(buffer, 0, realLength);
			}
			in.close();
			out.close();
		}
		} finally {
			zf.close();
		}
	}

	/**
	 * 递归压缩文件夹
	 * @param resFile 需要压缩的文件(夹)
	 * @param zipout 压缩的目的文件
	 * @param rootpath 压缩的文件路径
	 * @throws FileNotFoundException 找不到文件时抛出
	 * @throws IOException 当压缩过程出错时抛出
	 */
	private static void zipFile(File resFile, ZipOutputStream zipout,
								String rootpath) throws IOException {
		// Joins the parent's name and this file's name with File.separator, with no leading
		// separator at the top level, so zipping folder "maps" holding "a.dat" gives the entry
		// "maps/a.dat" on Android, where the separator is "/". Folders only recurse and get no
		// entry of their own, so an empty folder leaves nothing in the archive.
		rootpath = rootpath
				+ (rootpath.trim().length() == 0 ? "" : File.separator)
				+ resFile.getName();
		if (resFile.isDirectory()) {
			File[] fileList = resFile.listFiles();
			for (File file : fileList) {
				zipFile(file, zipout, rootpath);
			}
		} else {
			byte buffer[] = new byte[BUFF_SIZE];
			BufferedInputStream in = new BufferedInputStream(
					new FileInputStream(resFile), BUFF_SIZE);
			try {
			zipout.putNextEntry(new ZipEntry(rootpath));
			int realLength;
			while ((realLength = in.read(buffer)) != -1) {
				zipout.write(buffer, 0, realLength);
			}
			} finally {
			in.close();
			}
			zipout.flush();
			// Ending the entry after the copy lets the next putNextEntry start a fresh one for the
			// following file.
			zipout.closeEntry();
		}
	}

	/**
	 * Reads with the platform default charset; readLine strips line terminators, so lines are
	 * joined with nothing between them ("a\nb" gives "ab"). Returns null when the file is missing
	 * or unreadable.
	 */
	public static String getStringFromTXTFile(File file) {
		String result = null;
		BufferedReader reader = null;
		try {

			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(file)));
			StringBuffer str = new StringBuffer();
			String line;
			while ((line = reader.readLine()) != null) {
				str.append(line);
			}
			result = str.toString();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Upper-cases only the first character to form a getter name: "typeName" gives "TypeName", so
	 * the getter looked up is "getTypeName"; null or empty gives "".
	 */
	private static final String transform(String fieldName) {
		if (fieldName == null || fieldName.length() < 1) {
			return "";
		}
		return fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
	}

	/**
	 * Builds a JSON object by reflection: for each field declared directly on the object's class
	 * it invokes a no-argument method declared on that class and named get plus the capitalized
	 * field name. Fields with no such method, or whose call fails, are left out silently. Null
	 * becomes "", Boolean and Number are written bare, Date as "yyyy-MM-dd HH:mm:ss" text, List
	 * through generateJsonArray, and anything else as quoted toString text.
	 */
	@SuppressWarnings({ "unchecked", "hiding" })
	private static final String pojo2Json(Object obj) {

		if (obj == null) {
			return "";
		}

		Class objclass = obj.getClass();

		Field[] fields = objclass.getDeclaredFields();
		StringBuilder buff = new StringBuilder();
		buff.append("{");
		for (Field f : fields) {
			try {
				String methodName = "get" + transform(f.getName());
				Method method = objclass
						.getDeclaredMethod(methodName, new Class[] {});

				Object value = method.invoke(obj, new Object[] {});

				buff.append("\"");
				buff.append(f.getName());
				buff.append("\":");

				if (value == null) {
					buff.append("\"\",");
					continue;
				}

				if (value instanceof Boolean) {
					buff.append((Boolean) value);
					buff.append(",");
				}

				else if (value instanceof Number) {
					buff.append((Number) value);
					buff.append(",");
				}

				else if (value instanceof Date) {
					buff.append("\"");
					buff.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
							.format((Date) value));
					buff.append("\",");
				} else if (value instanceof List) {
					buff.append(generateJsonArray((List) value));
					buff.append(",");
				} else {
					buff.append("\"");
					buff.append(value.toString());
					buff.append("\",");
				}
			} catch (SecurityException e) {
			} catch (NoSuchMethodException e) {
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
		// Each written value ends in a comma, so the last character is dropped; when no field was
		// written the buffer is just "{" and stays, giving "{}".
		if (buff.length() > 1) {
			buff = buff.deleteCharAt(buff.length() - 1);
		}
		buff.append("}");

		return buff.toString();
	}

	/**
	 * Reads exactly two levels: the root "children" array holds nodes with typeName, typeCode,
	 * expandFlag and their own "children" array, whose entries are read for the same three fields
	 * only. An empty string returns null, and so does a null string, whose length call throws
	 * before the list exists; malformed JSON or a missing key, which getString and getJSONArray
	 * reject by throwing, returns the list holding the nodes parsed before the error.
	 */
	public static final List<InfoTypeObject> parseJson(String jsonStr) {

		List<InfoTypeObject> one_level_list = null;
		try {
			if (jsonStr.length() == 0)
				return null;
			one_level_list = new ArrayList<InfoTypeObject>();
			JSONObject root;
			root = new JSONObject(jsonStr);

			JSONArray one_json_list = root.getJSONArray("children");
			int json_one_len = one_json_list.length();

			for (int j = 0; j < json_one_len; j++) {
				JSONObject one_json = one_json_list.getJSONObject(j);
				InfoTypeObject poiInfo = new InfoTypeObject();
				poiInfo.setTypeName(one_json.getString("typeName"));
				poiInfo.setTypeCode(one_json.getString("typeCode"));
				poiInfo.setExpandFlag(one_json.getString("expandFlag"));
				// 第二层结构
				JSONArray two_json_list = one_json.getJSONArray("children");
				int json_two_len = two_json_list.length();
				List<InfoTypeObject> two_level_list = new ArrayList<InfoTypeObject>();
				for (int i = 0; i < json_two_len; i++) {
					JSONObject two_json = two_json_list.getJSONObject(i);
					InfoTypeObject childPoiInfo = new InfoTypeObject();
					childPoiInfo.setTypeName(two_json.getString("typeName"));
					childPoiInfo.setTypeCode(two_json.getString("typeCode"));
					childPoiInfo.setExpandFlag(two_json.getString("expandFlag"));
					two_level_list.add(childPoiInfo);
				}
				poiInfo.setChildren(two_level_list);
				one_level_list.add(poiInfo);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return one_level_list;
	}

	/**
	 * Wraps the array as {"children": [...]}, the root shape parseJson reads; whether nested
	 * children appear depends on pojo2Json finding their getters.
	 */
	public static final String generateJson(List<InfoTypeObject> rootData) {

		StringBuffer sb = new StringBuffer();
		sb.append("{ ");
		sb.append("\"");
		sb.append("children");
		sb.append("\":");
		sb.append(generateJsonArray(rootData));
		sb.append(" }");
		return sb.toString();
	}

	/**
	 * Null and empty lists both become " [] "; otherwise each element goes through pojo2Json,
	 * joined by commas with none after the last. pojo2Json calls back here for List fields, so a
	 * nested tree is written recursively.
	 */
	private static final String generateJsonArray(List<InfoTypeObject> data) {
		if (data == null || data.size() == 0) {
			return " [] ";
		}
		StringBuffer sb = new StringBuffer();
		sb.append(" [");
		int size = data.size();
		for (int i = 0; i < size; i++) {
			sb.append(pojo2Json(data.get(i)));
			if (i != size - 1) {
				sb.append(",");
			}
		}
		sb.append(" ]");
		return sb.toString();
	}

	/**
	 * Input is in kilometres. Below 1 it returns whole metres, truncated, with no unit: 0.4567
	 * gives "456". Otherwise one decimal place is kept and a ".0" ending removed: 12.0 gives "12"
	 * and 3.46 gives "3.5". Unboxing a null Double throws NullPointerException.
	 */
	public static String checkDistance(Double aDistance) {
		if (aDistance < 1) {
			// 当小于1000米的时候，单位改为米
			return "" + (int) (aDistance * 1000);
		} else {
			BigDecimal bigDecimal = new BigDecimal(String.valueOf(aDistance));
			DecimalFormat format = new DecimalFormat("0.0");
			return format.format(aDistance).replace(".0", "");
		}
	}

	/**
	 * 转换单位km 到text 数据
	 *
	 * @param aDistance
	 * @return
	 */
	public static String checkDistance(float aDistance) {
		// Same rules as the Double overload, for a primitive float.
		if (aDistance < 1) {
			// 当小于1000米的时候，单位改为米
			return "" + (int) (aDistance * 1000);
		} else {
			BigDecimal bigDecimal = new BigDecimal(String.valueOf(aDistance));
			DecimalFormat format = new DecimalFormat("0.0");
			return format.format(aDistance).replace(".0", "");
		}
	}

	/**
	 * Only lengths 11, 7 and 8 reach a pattern; any other length returns false at once. An
	 * 11-character number must match the prefix-and-digits pattern, and a 7- or 8-character one
	 * the shorter pattern. A null argument throws NullPointerException.
	 */
	public static final boolean validateMoblie(String phone) {
		boolean rs = false;
		switch (phone.length()) {
			case 11:// 11位移动电话
				rs = matchingText(
						"^(13[0-9]|15[0-9]|18[7|8|9|6|5])\\d{4,8}$",
						phone);
				break;
			case 7:
			case 8:
				rs = matchingText("^(13[0-9]|15[0-9]|18[7|8|9|6|5])\\d{4}$",
						phone);
		}
		return rs;
	}

	public static final int getMapMenuIcon(int index) {

		return 0;
	}

	public static final int getNaviMenuIcon(int index) {

		return 0;
	}

	/**
	 * 判断字符串是否符合正则表达式。
	 *
	 * @param expression
	 *            正则表达式
	 * @param text
	 *            待判断的字符串
	 * @return
	 */
	private static final boolean matchingText(String expression, String text) {
		Pattern p = Pattern.compile(expression);
		Matcher m = p.matcher(text);
		// matches requires the whole text to fit the pattern, not just a part of it.
		return m.matches();
	}

	/**
	 * 获取当前系统时间
	 * @return
	 */
	public static String getCurrTime() {

		// Formats the current instant in the device's default time zone with the same pattern
		// isInValidity parses.
		SimpleDateFormat formatter   =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate   =   new Date(System.currentTimeMillis());//获取当前时间
		String   str   =   formatter.format(curDate);

		return str;
	}

	/**
	 * 从的第一个“q=”开始，第一个“&”结束，其中的字符串就是nid
	 *
	 * @param link
	 * @return nid
	 */
	public static final String checkNidFromLink(String link) {

		// "p?q=123&c=7" gives "123". A link with no "&" returns null even if it holds "q=", and so
		// does one with "&" but no "q="; when the only "&" comes before "q=", everything after
		// "q=" is returned.
		if (link == null || link.length() == 0) {
			return null;
		}

		if (link.indexOf("&") == -1) {// 表示不是正确的链接，返回null
			return null;
		}
		String tmpLink = null;
		if (link != null) {
			if (link.contains("q=")) {
				tmpLink = link.substring(link.indexOf("q=") + 2);
				// 从这个字符串中，开始查找第一个&
				if (tmpLink.indexOf('&') != -1) {
					tmpLink = tmpLink.substring(0, tmpLink.indexOf('&'));
				}
			}

		}

		return tmpLink;
	}

	/**
	 * 得到城市id,来源：poi链接
	 * 取链接中最后一个“&”之后参数的“=”后面的值
	 *
	 * @param link
	 * @return 城市id
	 */
	public static final String getCityFromPoiLink(String link) {
		// Returns what follows the first "=" of the last "&"-separated part: "a=1&c=7" gives "7".
		// A last part without "=" gives indexOf -1 + 1 = 0, so the whole part is returned. split
		// drops trailing empty parts, so "a=1&" gives "1" and a link of only "&" splits to nothing
		// and returns null.
		if (link == null || link.length() == 0) {
			return null;
		}

		String city = null;
		String[] fileds = link.split("&");
		if (fileds != null && fileds.length != 0) {
			String tmp = fileds[fileds.length - 1];
			int pos = tmp.indexOf('=') + 1;
			city = tmp.substring(pos);
		}
		return city;
	}

	public static final void writeEcarLog(int type, String log) {
		switch (type) {

		}
	}

	/**
	 * 输入记录的代码编号+记录内容
	 *
	 * @param type
	 * @param log
	 */
	public static final void writeLog(int type, String log) {

		switch (type) {

		}
	}

	/**
	 * Each *_END value repeats its *_START digit, so all twelve values are distinct positive ints,
	 * apart from the negative COMMON_TIME_START and COMMON_TIME_END.
	 */
	public static final int NAVI_START = 1;
	public static final int NAVI_END = 11;

	public static final int ROUTE_START = 2;
	public static final int ROUTE_END = 22;

	public static final int KEYWORD_START = 3;
	public static final int KEYWORD_END = 33;

	public static final int NEARBY_START = 4;
	public static final int NEARBY_END = 44;

	public static final int POI_START = 5;
	public static final int POI_END = 55;

	public static final int ONLINESEARCH_START = 6;
	public static final int ONLINESEARCH_END = 66;





	//-----isIntentAvailable(): 判断当前设备指定Intent是否可被响应 。

	public static boolean isIntentAvailable(Context context, String action) {

		// True when at least one activity can handle an Intent carrying just this action;
		// MATCH_DEFAULT_ONLY limits the query to activities declaring the default category, which
		// an implicit startActivity requires.
		final PackageManager packageManager = context.getPackageManager();

		final Intent intent = new Intent(action);

		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,

				PackageManager.MATCH_DEFAULT_ONLY);



		return list.size() > 0;

	}


	/**
	 * Opens the feedback screen, then syncs the default conversation; when a user reply is sent,
	 * the listener attaches a remark map to the feedback user info. The map holds the device id,
	 * the current city, location method and lon,lat from NaviApplication and, for a non-null obj,
	 * the point and route fields of the bean. obj must be a UmengFeedBackBean or null: the cast
	 * runs inside the callback, so another type throws ClassCastException only when a reply is
	 * sent.
	 */
	@SuppressWarnings("unused")
	public static void startFeedBackActivity(final Context context, final Object obj) {
		final FeedbackAgent agent = new FeedbackAgent(context);
		agent.startFeedbackActivity();
		Conversation defaultConversation = agent.getDefaultConversation();
		defaultConversation.sync(new Conversation.SyncListener() {

			@Override
			public void onSendUserReply(List<Reply> arg0) {
				// 发送反馈时附带定位及反馈对象信息
				UmengFeedBackBean umengFeedBackBean = new UmengFeedBackBean();
				umengFeedBackBean = (UmengFeedBackBean) obj;

				// A null user info or remark map is replaced by a new one, and existing remark
				// entries are kept with the same keys overwritten, so repeated sends refresh the
				// values.
				UserInfo info = agent.getUserInfo();
				if (info == null) {
					info = new UserInfo();
				}
				Map<String, String> contact = info.getRemark();
				if (contact == null) {
					contact = new HashMap<String, String>();
				}
				contact.put("imei", AndroidUtil.getIdentifyId());
				NaviApplication naviApplication = (NaviApplication) context
						.getApplicationContext();
				POIObject poiObjectLoc = naviApplication.getMyPosPoi();
				contact.put("定位城市", poiObjectLoc.getCity());
				contact.put("定位方式", naviApplication.getLocStyle());
				contact.put("定位经纬度", (poiObjectLoc.getLon() + ","
						+ poiObjectLoc.getLat()));
				if (umengFeedBackBean != null) {
					contact.put("poi城市", umengFeedBackBean.getPoiCity());
					contact.put("poi经纬度", umengFeedBackBean.getPoiCoordinate());
					contact.put("poi名称", umengFeedBackBean.getPoiName());
					contact.put("poi地址", umengFeedBackBean.getPoiAddr());
					contact.put("poi电话", umengFeedBackBean.getPoiPhone());
					// poiNid is added only for the "poi" type, and locKey only for "我的位置" when the
					// app's package name has the prefix checked below.
					if (umengFeedBackBean.getFbType().equals("poi")) {
						contact.put("poiNid", umengFeedBackBean.getPoiNid());
					}
					if (umengFeedBackBean.getFbType().equals("我的位置")
							&& context.getPackageName().startsWith(
							"com.ellaza")) {
						contact.put("locKey", umengFeedBackBean.getLocKey());
					}
					contact.put("起点城市", umengFeedBackBean.getRouteSPCity());
					contact.put("起点名称", umengFeedBackBean.getRouteSPName());
					contact.put("起点坐标", umengFeedBackBean.getRouteSPCoordinate());
					contact.put("终点城市", umengFeedBackBean.getRouteEPCity());
					contact.put("终点名称", umengFeedBackBean.getRouteEPName());
					contact.put("终点坐标", umengFeedBackBean.getRouteEPCoordinate());
					contact.put("规划方式", umengFeedBackBean.getRouteType());
				}
				info.setRemark(contact);
				agent.setUserInfo(info);
			}

			@Override
			public void onReceiveDevReply(List<DevReply> arg0) {
			}
		});
	}




	/**
	 * True only when now lies strictly between the two "yyyy-MM-dd HH:mm:ss" times, both read in
	 * the default time zone; now equal to either end, an unparsable date, or an end before the
	 * start all give false.
	 */
	public static boolean isInValidity(String startDate,String endDate){
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dbegin;
		Date dend;
		try {
			dbegin = format.parse(startDate);
			dend = format.parse(endDate);
			Date date = new Date();
			if (date.getTime()>dbegin.getTime() && date.getTime() < dend.getTime()) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * True while now is strictly before the end time; an unparsable date gives false, so it counts
	 * as expired.
	 */
	public static boolean isInValidity(String endDate){
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dend;
		try {
			dend = format.parse(endDate);
			Date date = new Date();
			if (date.getTime() < dend.getTime()) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * 获取对应的meta标签内容
	 *
	 * @param context
	 * @return
	 */
	public static String getMetaValue(Context context,String metaKey) {
		// Reads the application's manifest meta-data and returns null for a null argument, a
		// missing key or no meta-data block. Bundle.getString also returns null when the value is
		// stored as another type, such as a number; getMetaIntValue reads int values.
		if (context == null || metaKey == null) {
			return null;
		}
		String apiKey = null;
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle metaData = null;
			if (null != ai) {
				metaData = ai.metaData;
			}
			if (null != metaData) {
				apiKey = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {

		}
		return apiKey;
	}
	/**
	 * 获取对应的meta标签内容
	 *
	 * @param context
	 * @return
	 */
	public static String getMetaIntValue(Context context,String metaKey) {
		// getInt yields 0 for a missing key or a non-int value, so those cases return the text
		// "0", not null; null comes only from null arguments or a missing meta-data block.
		if (context == null || metaKey == null) {
			return null;
		}
		String apiKey = null;
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle metaData = null;
			if (null != ai) {
				metaData = ai.metaData;
			}
			if (null != metaData) {
				apiKey =String.valueOf(metaData.getInt(metaKey));
			}
		} catch (PackageManager.NameNotFoundException e) {

		}
		return apiKey;
	}
	/**
	 * Same lookup and null cases as getMetaValue.
	 */
	public static String getMetaStringValue(Context context,String metaKey) {
		if (context == null || metaKey == null) {
			return null;
		}
		String apiKey = null;
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle metaData = null;
			if (null != ai) {
				metaData = ai.metaData;
			}
			if (null != metaData) {
				apiKey = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {

		}
		return apiKey;
	}

	/**
	 * Strips each repeated copy of endStr from the end: ("ab\n\n", "\n") gives "ab". The length
	 * check ends the recursion for an empty endStr, which every string ends with. Null arguments
	 * throw NullPointerException.
	 */
	public static String removeTheEndNewLine(String mainStr,String endStr){
		String newStr = mainStr;
		if (newStr.endsWith(endStr) && endStr.length() > 0) {
			String trimmed = newStr.substring(0, newStr.length()-endStr.length());
			newStr = removeTheEndNewLine(trimmed, endStr);
		}
		return newStr;
	}
}
