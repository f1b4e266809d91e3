/*
 * First order-confirmation page; it adds nothing to its base view and only passes context, root
 * view and callbacks through.
 */
package com.ellaza.android.mapbarmap.datastore.realshop;

import android.content.Context;
import android.view.View;

/**
 * 确认订单的首页（商品与收货信息）
 */
public class RealShopFirmOrderInfoView extends RealShopFirmOrderBaseView {

	public RealShopFirmOrderInfoView(Context context, View root, RealShopFirmOrderInterface inter) {
		super(context, root, inter);
	}
}
