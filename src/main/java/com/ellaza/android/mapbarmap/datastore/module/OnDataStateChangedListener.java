/*
 * Callback for data manager state changes and for plain data refresh requests.
 */
package com.ellaza.android.mapbarmap.datastore.module;

public interface OnDataStateChangedListener {
    // 状态改变；
    void onStateChanged(enumDataManagerState state);

    // 刷新数据；
    void onRefreshChanged();
}
