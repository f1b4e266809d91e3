/*
 * Builds an HttpHandler for map requests. It turns the old integer and boolean constructor
 * arguments into request type, method and cache settings. It returns fixed tag, platform and
 * product strings, and reads device values from TelephonyManager. Those device values are looked
 * up lazily and kept in static fields shared by every instance.
 */
package com.ellaza.android.search.net;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.ellaza.android.net.HttpHandler;

public class MapHttpHandler extends HttpHandler {
	private static final String TASK_TAG = "MapTask";
	private Context mContext;

	public MapHttpHandler(final Context context) {
		// The context goes to the superclass with the fixed task tag and is also kept here,
		// because the telephony getters need it.
		super(TASK_TAG,context);
		this.mContext = context;
	}

	/**
	 * 旧接口：resultType 为结果类型（3 字符串，其他 byte[]），methodType 为请求方式（0 GET，1 POST）。
	 */
	public MapHttpHandler(final Context context, int resultType, int methodType) {
		this(context);
		setRequestType(resultType);
		setRequestMethod(methodType);
	}

	public MapHttpHandler(final Context context, int resultType, int methodType, boolean useCache) {
		// Passes cache style 0, the first CacheType value.
		this(context, resultType, methodType, useCache, (short) 0);
	}

	/**
	 * cacheStyle 为缓存时长，即 {@link CacheType} 的序号（0 一个月、1 一小时、2 一天、3 当天）。
	 */
	public MapHttpHandler(final Context context, int resultType, int methodType, boolean useCache, short cacheStyle) {
		this(context, resultType, methodType);
		// cacheStyle indexes CacheType.values() directly, so a negative or too-large value throws
		// ArrayIndexOutOfBoundsException. It is ignored when useCache is false.
		setCacheType(useCache ? CacheType.values()[cacheStyle] : CacheType.NOCACHE);
	}

	/**
	 * platformParam：旧接口在地址上附加平台参数的开关；现在平台信息由 User-Agent 带出，不再附加。
	 */
	public MapHttpHandler(final Context context, int resultType, int methodType, boolean useCache, boolean platformParam) {
		this(context, resultType, methodType, useCache);
	}

	/**
	 * Static caches are shared across instances and filled on the first lookup.
	 */
	private static String MPATAG_IMEI;
	private static String MPATAG_IMSI;
	private static String MAPBAR_VERSION;
	

	public String getMapTag() {
		return "mapbar";
	}

	public String getPlatform() {
		return "Android";
	}

	public String getProduct() {
		return "Map";
	}

	public String getSoftVersion() {
		if (MAPBAR_VERSION == null) {
			try {
				MAPBAR_VERSION = ((TelephonyManager) mContext
						.getSystemService(Context.TELEPHONY_SERVICE))
						.getDeviceSoftwareVersion();
			} catch (Exception e) {
				// Failure stores an empty string, so it is never retried. A null result leaves the
				// field null and is queried again.
				MAPBAR_VERSION = "";
				e.printStackTrace();
			}
		}
		return MAPBAR_VERSION;
	}
	
	public String getIMEI() {
		if (MPATAG_IMEI == null) {
			try {
				MPATAG_IMEI = ((TelephonyManager) mContext
						.getSystemService(Context.TELEPHONY_SERVICE))
						.getDeviceId();
			} catch (Exception e) {
				MPATAG_IMEI = "";
				e.printStackTrace();
			}
		}
		return MPATAG_IMEI;
	}

	public String getIMSI() {
		if (MPATAG_IMSI == null) {
			try {
				MPATAG_IMSI = ((TelephonyManager) mContext
						.getSystemService(Context.TELEPHONY_SERVICE))
						.getSubscriberId();
			} catch (Exception e) {
				MPATAG_IMSI = "";
				e.printStackTrace();
			}
		}
		return MPATAG_IMSI;
	}
}
