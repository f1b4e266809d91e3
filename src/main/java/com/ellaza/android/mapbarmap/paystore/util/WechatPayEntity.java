/*
 * Holds only the status string of an order reply, with no setter.
 */
package com.ellaza.android.mapbarmap.paystore.util;

/**
 * 微信支付下单的应答（Gson 解析）：状态 "000" 表示下单成功。
 */
public class WechatPayEntity {

	private String status;

	public String getStatus() {
		return status;
	}
}
