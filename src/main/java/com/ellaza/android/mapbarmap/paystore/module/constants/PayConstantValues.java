/*
 * Integer outcome codes for a payment: success, general error, unknown error and network error,
 * 1001 to 1004.
 */
package com.ellaza.android.mapbarmap.paystore.module.constants;

public class PayConstantValues {
	
	public static final int PAY_OK = 1001;// "支付成功";

	public static final int PAY_ERROR = 1002;// "购买时，发生网络异常";以及其它错误

	public static final int PAY_UNKNOWN = 1003;// 未知错误

	public static final int PAY_NET_ERROR = 1004;// "网络错误";
}
