/*
 * POI detail page whose DetailPageData adds a type mode and the point's position in the result
 * list. Both are plain int fields with getters only and start at 0. getPageData casts the page
 * data to DetailPageData.
 */
package com.ellaza.android.page.search;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.search.SearchDetailViewer;

/**
 * POI 详情页面
 */
@PageSetting(value = SearchDetailViewer.class)
public class SearchDetailPage extends AbsSearchPage {

	public static class DetailPageData extends SearchPageData {

		private int typeMode;
		private int selectedIndex;

		public int getTypeMode() {
			return typeMode;
		}

		/**
		 * 详情的点在结果列表中的位置
		 */
		public int getSelectedIndex() {
			return selectedIndex;
		}
	}

	@Override
	public DetailPageData getPageData() {
		return (DetailPageData) super.getPageData();
	}
}
