/*
 * Fixed names for a payment plugin's apk file and a remote version-update endpoint.
 */
package com.ellaza.android.mapbarmap.paystore.util;

public class Constant {
	public static final String ALIPAY_PLUGIN_NAME = "huafubao.apk";

	public static final String server_url = "http://payment.umpay.com/hfwebbusi/pay/wxVersionUpdate.do";
}
