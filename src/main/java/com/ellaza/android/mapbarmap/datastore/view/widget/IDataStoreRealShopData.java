package com.ellaza.android.mapbarmap.datastore.view.widget;

/**
 * 实景图商店
 */
public interface IDataStoreRealShopData {

    /**
     * 数据更新完成的回调接口
     */
    void onFinishUpdate();

}
