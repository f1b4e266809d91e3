/*
 * Immutable pairing of an order number and the pay type chosen for it; both are fixed at
 * construction and never change.
 */
package com.ellaza.android.mapbarmap.datastore.module.pojo;

import com.ellaza.android.mapbarmap.paystore.module.constants.PayConstants;

/**
 * 一笔数据购买订单：订单号与支付方式。
 */
public class OrderItem {

	private final String orderNO;

	private final PayConstants.PayType type;

	public OrderItem(String orderNO, PayConstants.PayType type) {
		this.orderNO = orderNO;
		this.type = type;
	}

	public String getOrderNO() {
		return orderNO;
	}

	public PayConstants.PayType getType() {
		return type;
	}
}
