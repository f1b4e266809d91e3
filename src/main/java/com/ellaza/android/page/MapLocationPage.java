/*
 * Declares the map place-picking page, a search page shown by MapLocationViewer as a through,
 * transparent page with flag 2.
 */
package com.ellaza.android.page;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.search.AbsSearchPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.viewer.MapLocationViewer;

/**
 * 地图地点选择页面
 */
@PageSetting(value = MapLocationViewer.class, flag = 2, through = true, transparent = true)
public class MapLocationPage extends AbsSearchPage {

	public static class MapLocationPageData extends SearchPageData {

	}
	
	@Override
	public MapLocationPageData getPageData() {
		// The cast requires the page to have been given a MapLocationPageData; any other type
		// throws ClassCastException.
		return (MapLocationPageData) super.getPageData();
	}

}
