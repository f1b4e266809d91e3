/*
 * Holds the order list from a provider response. getCount treats a missing list as zero orders, so
 * callers need no null check.
 */
package com.ellaza.android.mapbarmap.datastore.realshop;

import java.util.ArrayList;

public class RealShopOrderResult {
	private ArrayList<RealShopOrderInfo> orderLists;

	public ArrayList<RealShopOrderInfo> getOrderLists() {
		return orderLists;
	}

	public void setOrderLists(ArrayList<RealShopOrderInfo> orderLists) {
		this.orderLists = orderLists;
	}

	public int getCount() {
		return orderLists != null ? orderLists.size() : 0;
	}
}
