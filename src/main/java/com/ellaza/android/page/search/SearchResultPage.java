package com.ellaza.android.page.search;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.search.SearchResultViewer;

/**
 * 搜索结果页面（列表和地图）
 */
@PageSetting(value = SearchResultViewer.class)
public class SearchResultPage extends AbsSearchPage {
}
