/*
 * Builds the common header of device, locale, network and app details sent with uploads, and also
 * holds the static helpers that read and write log rows through StatDatabase. The no-argument
 * constructor leaves every field empty; the Context constructor fills them from MobStat's statics,
 * SharedPreferences and device helpers. The helpers build SQL text by concatenation, passing
 * string values through escapeSql. They use StatDatabase.getInstance, so StatDatabase.init must
 * run first.
 */
package com.ellaza.android.statistics;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatHeader {

	/** APP的key */
	public String appKey;

	/** 设备在本APP内的唯一标识码 */
	public String guid;

	/** 请求时间 */
	public long requestTime;

	/** 设备时间戳，单位毫秒 */
	public long deviceTime;

	/** 网络时间 */
	public long ntpTime;

	/** 操作系统名称，如android */
	public String os;

	/** cpu型号 */
	public String cpu;

	/** sdk的版本号 */
	public String sdkVersion;

	/** 分辨率 */
	public String resolution;

	/** 制造厂商 */
	public String brand;

	/** 设备型号 */
	public String model;

	/** 时区名称 */
	public String timeZone;

	/** 时区偏量 */
	public int timeZoneOffset;

	/** 语言 */
	public String language;

	/** 硬件信息各硬件地址id */
	public HashMap<String, String> deviceInfo;

	/** 运营商相关信息 */
	public ArrayList<String> pinfo;

	/** 地区 */
	public String country;

	/** 运营商 */
	public String carrierInfo;

	/** 网络类型 */
	public String acs;

	/** 应用版本号 */
	public String appCode;

	/** 应用名称 */
	public String appName;

	/** 使用的sdk类型 */
	public String sdkType;

	/** 应用包名 */
	public String pkg;

	/** 渠道定义 */
	public String channel;

	/** os版本号 */
	public String osVersion;

	/** 与推送相关的ID */
	public HashMap<String, String> pushIds;

	/** 用户id */
	public String userId;

	public StatHeader() {
	}

	/**
	 * Reads MobStat.appKey, guid, mac, channel and pushIds as they are at construction; in debug
	 * mode it logs how long collection took.
	 */
	public StatHeader(Context context) {
		long s = System.currentTimeMillis();
		appKey = MobStat.appKey;
		guid = MobStat.guid;
		deviceTime = System.currentTimeMillis();
		ntpTime = NetworkClock.getInstance(context).currentTime();
		os = "Android";
		cpu = DeviceInfoUtil2.getCpu();
		sdkVersion = "1.0.0";
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width then height, for example "1080*1920".
		resolution = dm.widthPixels + "*" + dm.heightPixels;
		brand = Build.MANUFACTURER;
		model = Build.MODEL;
		timeZone = TimeZone.getDefault().getID();
		// Raw offset in milliseconds, without daylight saving; for example, UTC+8 gives
		// 28,800,000.
		timeZoneOffset = TimeZone.getDefault().getRawOffset();
		language = Locale.getDefault().getLanguage();
		deviceInfo = new HashMap<String, String>();
		deviceInfo.put("imei", DeviceInfoUtil2.getImei(context));
		deviceInfo.put("mac", MobStat.mac);
		deviceInfo.put("imsi", DeviceInfoUtil2.getImsi(context));
		deviceInfo.put("serialno", DeviceInfoUtil2.getSerialNo());
		deviceInfo.put("androidId", Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID));

		pinfo = new ArrayList<String>();
		String mmc = DeviceInfoUtil2.getImsi(context);
		pinfo.add(mmc);
		mmc = DeviceInfoUtil2.getSimOperator(context);
		pinfo.add(mmc);
		country = Locale.getDefault().getCountry();
		carrierInfo = DeviceInfoUtil2.getCarrierInfo(context);
		acs = NetworkUtil.getNetworkType(context);
		// Indexes 1, 2 and 3 are used as package, app name and app code.
		String[] appInfos = DeviceInfoUtil2.getAppInfo(context);
		appCode = appInfos[3];
		appName = appInfos[2];
		sdkType = "Android";
		pkg = appInfos[1];
		channel = MobStat.channel;
		osVersion = Build.VERSION.RELEASE;
		// 0 when req_time has never been stored.
		requestTime = PrefsUtil.getPrefs(context).getLong("req_time", 0);
		if (MobStat.pushIds == null) {
			pushIds = new HashMap<String, String>();
		} else {
			// Shares MobStat's map rather than copying it, so later addPushId calls show up in
			// this header.
			pushIds = MobStat.pushIds;
		}
		// Falls back to "Unknown" when no user_id is stored.
		userId = PrefsUtil.getPrefs(context).getString("user_id", "Unknown");
		long final_a = System.currentTimeMillis();
		if (DebugSwitch.isEnabled()) {
			DebugSwitch.logDebug("Header数据初始化耗时" + (final_a - s));
		}
	}

	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("app_key", appKey);
			json.put("m_guid", guid);
			json.put("device_time", deviceTime);
			json.put("ntp_time", ntpTime);
			json.put("os", os);
			json.put("cpu", cpu);
			json.put("sdkv", sdkVersion);
			json.put("rsln", resolution);
			json.put("brand", brand);
			json.put("dm", model);
			json.put("tm_name", timeZone);
			json.put("tm_offset", timeZoneOffset);
			json.put("lang", language);
			// device_info and push_ids are written as JSON strings, while pinfo is a nested array.
			JSONObject jsonObject = new JSONObject(deviceInfo);
			json.put("device_info", jsonObject.toString());
			JSONArray array = new JSONArray(pinfo);
			json.put("pinfo", array);
			json.put("country", country);
			json.put("carrier_info", carrierInfo);
			json.put("acs", acs);
			json.put("appc", appCode);
			json.put("appn", appName);
			json.put("sdkt", sdkType);
			json.put("pkg", pkg);
			json.put("chne", channel);
			json.put("osv", osVersion);
			json.put("req_time", requestTime);
			jsonObject = new JSONObject(pushIds);
			json.put("push_ids", jsonObject.toString());
			json.put("user_id", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Rebuilds the stored terminate record for a session from its JSON. It returns null when there
	 * is no row or the json column is empty. A parse failure part-way returns the record filled up
	 * to that field. The cursor is closed on every path that gets one.
	 */
	public static ActivityRecord queryTerminate(String sid) {
		ActivityRecord result = null;
		StringBuilder sb = new StringBuilder();
		sb.append("select json from [mapbar_mobstat_log] desc");
		sb.append(" where sid = '").append(escapeSql(sid));
		sb.append("' and type ='terminate' ");
		sb.append(" limit ").append(" 1");
		Cursor cursor = StatDatabase.getInstance().query(sb.toString());
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			String json = cursor.getString(cursor.getColumnIndex("json"));
			if (!TextUtils.isEmpty(json)) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					result = new ActivityRecord();
					result.deviceTime = jsonObject.getLong("device_time");
					result.ntpTime = jsonObject.getLong("ntp_time");
					result.duration = jsonObject.getLong("dt");
					result.sid = jsonObject.getString("sid");
					JSONArray array = jsonObject.getJSONArray("atvs");
					if (array != null) {
						result.activities = new ArrayList<HashMap<String, Long>>();
						// Each key of each array element becomes its own single-entry map; for
						// example, {"A":5,"B":7} yields two maps.
						for (int i = 0; i < array.length(); i++) {
							JSONObject json2 = array.getJSONObject(i);
							Iterator<?> iter = json2.keys();
							while (iter.hasNext()) {
								Object obi = iter.next();
								String keyString = String.valueOf(obi);
								long value = json2.getLong(keyString);
								HashMap<String, Long> map = new HashMap<String, Long>();
								map.put(keyString, value);
								result.activities.add(map);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * 将启动等关键日志记录插入数据库
	 * 
	 * @param entry
	 *            启动等关键日志记录
	 * @return 是否添加成功
	 */
	public static boolean insertRecord(LogEntry entry) {
		// A null entry inserts nothing and returns false. A null field escapes to null and is
		// stored as the quoted text "null".
		boolean result = false;
		if (entry != null) {
			StringBuilder sBuilder = new StringBuilder();
			// 构造sql
			sBuilder.append("insert into [mapbar_mobstat_log] ");
			sBuilder.append("(sid,type,json)");
			sBuilder.append(" values ");
			sBuilder.append("(").append("'").append(escapeSql(entry.sid)).append("',")
					.append("'").append(escapeSql(entry.type)).append("',").append("'")
					.append(escapeSql(entry.json)).append("')");
			result = StatDatabase
					.getInstance().execSql(sBuilder.toString());
		}
		return result;
	}

	/**
	 * 更新已有行的内容
	 * 
	 * @param entry
	 *            行记录
	 * @return 是否更新成功
	 */
	public static boolean updateRecord(LogEntry entry) {
		// Matches by sid and type, not by id, so every row of that session and type gets the same
		// json.
		boolean result = false;
		if (entry != null) {
			StringBuilder sBuilder = new StringBuilder();
			// 构造sql
			sBuilder.append("update mapbar_mobstat_log set json = '")
					.append(escapeSql(entry.json)).append("' where sid= '")
					.append(escapeSql(entry.sid)).append("' and type ='")
					.append(escapeSql(entry.type)).append("'");
			result = StatDatabase
					.getInstance().execSql(sBuilder.toString());
		}
		return result;
	}
	
	/**
	 * 删除指定ID的记录
	 * 
	 * @return 是否删除成功
	 */
	public static boolean deleteRecords(ArrayList<LogEntry> logs) {
		// Builds a list such as "id in (3,5,9)". An empty list returns true without running SQL; a
		// null list returns false.
		boolean result = false;
		if (logs != null && logs.size() > 0) {
			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append("delete from [mapbar_mobstat_log] where id in (");
			for(int i = 0; i < logs.size(); i++){
				if(i != logs.size() - 1){
					sBuilder.append(logs.get(i).id).append(",");
				}
				else{
					sBuilder.append(logs.get(i).id);
				}
			}
			sBuilder.append(")");
			result = StatDatabase
					.getInstance().execSql(sBuilder.toString());
		}
		else if (logs != null) {
			result = true;
		}
		return result;
	}

	/** 转义sql字符串中的单引号 */
	private static String escapeSql(String value) {
		// Doubles each single quote; for example, O'Neil becomes O''Neil.
		return value == null ? null : value.replace("'", "''");
	}
}
