// Stand-in for the UnionPay plug-in: payment can't start, nothing is paid.
package com.unionpay;

import android.app.Activity;

public class UPPayAssistEx {

	/** startPayByJAR 的返回值：支付插件不可用 */
	public static final int PLUGIN_NOT_AVAILABLE = -1;

	public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
			String orderInfo, String mode) {
		return PLUGIN_NOT_AVAILABLE;
	}
}
