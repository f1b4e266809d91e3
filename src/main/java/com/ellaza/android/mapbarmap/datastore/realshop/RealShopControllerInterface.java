/*
 * Callbacks a goods detail view uses to reach its host: opening the order and image-browser
 * screens, fetching group lists by type, and getting the ViewPager.
 */
package com.ellaza.android.mapbarmap.datastore.realshop;

import android.support.v4.view.ViewPager;

import java.util.ArrayList;

public interface RealShopControllerInterface {
	public void onShowRealShopFirmOrderView(RealShopGoodsInfo goodsInfo);
	public void onShowRealShopImageBrowserView(RealShopGoodsInfo goodsInfo);
	public ArrayList<RealShopGoodsInfo> getGroupLists(String type);
	public ViewPager getViewPager();
}
