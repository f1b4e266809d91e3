package com.ellaza.android.page.search;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.search.SearchNoPoiViewer;

/**
 * 没有搜索到结果时的页面（纠错、其他城市的结果）
 */
@PageSetting(value = SearchNoPoiViewer.class, tags = { 19 })
public class SearchNoPoiPage extends AbsSearchPage {
}
