/*
 * Host callbacks for the real-shop screens: a ViewPager accessor, three navigation hooks per goods
 * item, and network start and end event tags.
 */
package com.ellaza.android.mapbarmap.datastore.realshop;

import android.support.v4.view.ViewPager;

public interface RealShopListener {
	static enum RealShopEvent {
		RealShop_startNet, RealShop_endNet
	}

	ViewPager getViewPager();

	void onShowRealShopImageBrowser(RealShopGoodsInfo goodsInfo);

	void onShowRealShopDetail(RealShopGoodsInfo goodsInfo);

	void onShowRealShopFirmOrder(RealShopGoodsInfo goodsInfo);

}
