package com.ellaza.android.viewer.search.recycleview;

/**
 * @Description:搜索结果列表中POI项的viewer
 */
public abstract class BasePoiItemViewer extends BaseRecyclerViewer {
}
