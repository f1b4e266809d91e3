package com.ellaza.android.query.callback;

/**
 * Notifies the listener when a search condition changes: the city, keyword, district or POI
 * category, each given as a string.
 */
public interface SearchCallback {
    //城市改变
    void onCityChanged(String city);
    //关键词改变
    void onKeywordChanged(String keyword);
    //区域改变
    void onDistrictChanged(String district);
    //POI类别改变
    void onCategoryChanged(String category);

}
