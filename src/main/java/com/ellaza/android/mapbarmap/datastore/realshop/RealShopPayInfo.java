/*
 * Immutable payment request: all four values are fixed by the constructor; price is a double and
 * type is an int whose meaning the caller defines.
 */
package com.ellaza.android.mapbarmap.datastore.realshop;

/**
 * 一次订单支付：商品名称、订单号、金额（元）及支付方式。
 */
public class RealShopPayInfo {

	private final String name;

	private final String orderId;

	private final double price;

	private final int type;

	public RealShopPayInfo(String name, String orderId, double price, int type) {
		this.name = name;
		this.orderId = orderId;
		this.price = price;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getOrderId() {
		return orderId;
	}

	public double getPrice() {
		return price;
	}

	public int getType() {
		return type;
	}
}
