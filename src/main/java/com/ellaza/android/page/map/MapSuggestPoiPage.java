/*
 * Map page for a single suggested point, shown through MapSuggestPoiViewer. PageData adds no
 * fields to SearchPageData, and getPageData casts to it, so the page data must be created as this
 * subclass.
 */
package com.ellaza.android.page.map;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.search.AbsSearchPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.viewer.map.MapSuggestPoiViewer;

/**
 * 在地图上显示一个联想词的点
 */
@PageSetting(value = MapSuggestPoiViewer.class, through = true, transparent = true)
public class MapSuggestPoiPage extends AbsSearchPage {

	public static class PageData extends SearchPageData {
	}

	@Override
	public PageData getPageData() {
		return (PageData) super.getPageData();
	}
}
