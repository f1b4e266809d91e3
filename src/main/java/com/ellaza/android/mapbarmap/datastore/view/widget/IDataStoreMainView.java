/*
 * Declares the data store's main view. Its listener switches to the hand-picked, map data, helper,
 * my-data and Eleeye views, reports item clicks in the hand-picked and map data lists by position,
 * and handles back. It also opens the real-shop order, RealShopFirmOrder and image-browser views
 * for a RealShopGoodsInfo.
 */
package com.ellaza.android.mapbarmap.datastore.view.widget;

import com.ellaza.android.mapbarmap.datastore.realshop.RealShopGoodsInfo;

/**
 * 数据商店主界面
 * 
 */
public interface IDataStoreMainView {

    void setOnActionListener(OnActionListener listener);

    OnActionListener getOnActionListener();

    static interface OnActionListener {

        void onShowHandpickDataView();

        void onShowMapDataView();

        void onShowDataHelperView();

        void onShowMyDataView();
        
        void onShowEleeyeView();

        void onHandPickItemClick(int itemPosition);

        void onMapDataItemClick(int itemPosition);

        void onBack();
        
        void onShowRealShopOrderView();
        
        void onShowRealShopFirmOrderView(RealShopGoodsInfo realShopGoods);
        
        void onShowRealShopImageBrowserView(RealShopGoodsInfo realShopGoods);

    }
}
