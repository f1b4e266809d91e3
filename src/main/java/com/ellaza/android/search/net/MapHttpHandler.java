package com.ellaza.android.search.net;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.ellaza.android.net.HttpHandler;

public class MapHttpHandler extends HttpHandler {
	private static final String TASK_TAG = "MapTask";
	private Context mContext;

	public MapHttpHandler(final Context context) {
		super(TASK_TAG,context);
		this.mContext = context;
	}

	/**
	 * Cached in statics, so every instance shares the first successful lookup for the rest of the
	 * process.
	 */
	private static String MPATAG_IMEI;
	private static String MPATAG_IMSI;
	private static String MAPBAR_VERSION;
	

	@Override
	public String getMapTag() {
		return "mapbar";
	}

	@Override
	public String getPlatform() {
		return "Android";
	}

	@Override
	public String getProduct() {
		return "Map";
	}

	@Override
	public String getSoftVersion() {
		// A null result leaves the field null, so the next call queries TelephonyManager again.
		if (MAPBAR_VERSION == null) {
			try {
				MAPBAR_VERSION = ((TelephonyManager) mContext
						.getSystemService(Context.TELEPHONY_SERVICE))
						.getDeviceSoftwareVersion();
			} catch (Exception e) {
				// Caching the empty string stops a failing lookup from being retried on every
				// call.
				MAPBAR_VERSION = "";
				e.printStackTrace();
			}
		}
		return MAPBAR_VERSION;
	}
	
	@Override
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

	@Override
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
