/*
 * Formats a device number into the 6-2-6 grouped form used for data authorization.
 */
package com.ellaza.android.mapbarmap.datastore;

/**
 * 数据授权所用的设备号格式和授权型号。
 */
public class LicenseCheck {

	/** 授权型号，初始化授权时传给引擎 */
	public static final String MODEL = "";

	/**
	 * 设备号按 6-2-6 分段（如 123456-78-901234），不足 14 位时补 0，空号为 " - - "。
	 */
	public static String changeImei(String imei) {
		if (imei == null || "".equals(imei.trim())) {
			return " - - ";
		}
		// E.g. "12345" is padded to 19 chars and yields "123450-00-000000"; input longer than 14
		// chars is cut to its first 14.
		if (imei.length() < 14) {
			imei += "00000000000000";
		}
		return imei.substring(0, 6) + "-" + imei.substring(6, 8) + "-" + imei.substring(8, 14);
	}
}
