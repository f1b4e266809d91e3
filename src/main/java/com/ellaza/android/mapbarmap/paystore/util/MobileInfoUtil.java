/*
 * Reads SIM details from the system TelephonyManager. getOperator maps the SIM operator code to an
 * OPERATOR value, and getPhoneNum returns the line number as reported.
 */
package com.ellaza.android.mapbarmap.paystore.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class MobileInfoUtil {
	/** 获得手机运营商 */
	public static OPERATOR getOperator(Context mContext) {
		TelephonyManager telManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Only these exact strings are recognised, and two of them map to MOBILE; null, empty or
		// any other code yields UNKNOWN.
		String operator = telManager.getSimOperator();
		if (operator == null) {
			return OPERATOR.UNKNOWN;
		} else if (operator.equals("46000") || operator.equals("46002")) {
			return OPERATOR.MOBILE;
		} else if (operator.equals("46001")) {
			return OPERATOR.UNICOM;
		} else if (operator.equals("46003")) {
			return OPERATOR.TELECOM;
		} else {
			return OPERATOR.UNKNOWN;
		}
	}

	/** 获得手机号码 */
	public static String getPhoneNum(Context mContext) {
		TelephonyManager telManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// May be null or empty when the system doesn't know the number, and the call requires
		// phone-state permission.
		return telManager.getLine1Number();
	}

	public enum OPERATOR {
		MOBILE, TELECOM, UNICOM, UNKNOWN
	}
}
