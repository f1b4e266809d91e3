/*
 * String keys for payment parameters and order fields, plus the PayType enum naming each supported
 * payment channel.
 */
package com.ellaza.android.mapbarmap.paystore.module.constants;

public class PayConstants {
	public static final String PAY_NOT_CREATE_ORDER = "pay_not_create_order";
	public static final String PAY_MHONTHLY_PHONE = "pay_monthly_phone";
	public static final String PAY_MHONTHLY_MAIN_PHONE = "pay_monthly_use_main_phone";
	/*设置订单中显示的名字*/
	public static final String PAY_NAME = "name";
	/*设置订单中显示的简介*/
	public static final String PAY_CONTENT = "content";
	/*设置订单的实际价格*/
	public static final String PAY_PRICE = "price";
	/*省份ID*/
	public static final String PAY_PROVINCE_ID = "pay_province_id";
	public static final String PAY_CALLBACK_URL = "callbackurl";
	/*各种支付方式的标识*/
	public static final String PAY_TAG = "pay_tag";
	/**
	 * Enum order gives each channel its ordinal, so inserting a constant shifts the ordinals of
	 * those after it.
	 */
	public enum PayType{
		ALIPAY,UNIONPAY,YEEPAY,MOBILE,INTEGRAL,TELCOM,MONTHLY,WECHATPAY,UNICOM,
	}
}
