/*
 * Search center page whose data adds a selected city, kept in the bundle, and a global search
 * flag. onPageResult handles two kinds of return. Any SearchCenterPageData that carries a city
 * updates this page's city, whatever the result code. Otherwise, in needReturn mode with
 * RESULT_OK, a returned SearchPageData is passed on as this page's own result and the page is
 * skipped.
 */
package com.ellaza.android.page.search;

import android.app.Activity;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.query.bean.PoiCity;
import com.ellaza.android.viewer.search.SearchCenterViewer;

/**
 * 搜索中心页面（关键字、联想词、历史记录）
 */
@PageSetting(value = SearchCenterViewer.class, tags = { 20 })
public class SearchCenterPage extends AbsSearchPage {

	public static class SearchCenterPageData extends SearchPageData {

		private static final String KEY_SELECTED_CITY = "search_center_selected_city";

		private boolean globalSearch;

		public PoiCity getSelectedCity() {
			return (PoiCity) getBundle().getSerializable(KEY_SELECTED_CITY);
		}

		public void setSelectedCity(PoiCity city) {
			getBundle().putSerializable(KEY_SELECTED_CITY, city);
			change();
		}

		/**
		 * 外部调起的全局搜索
		 */
		public void setGlobalSearch(boolean globalSearch) {
			this.globalSearch = globalSearch;
			change();
		}
	}

	@Override
	public SearchCenterPageData getPageData() {
		return (SearchCenterPageData) super.getPageData();
	}

	@Override
	public void onPageResult(int requestCode, int resultCode, PageData data) {
		super.onPageResult(requestCode, resultCode, data);
		// The city branch is checked first, so a SearchCenterPageData that carries a city never
		// reaches the pass-through branch, even with RESULT_OK.
		if (data instanceof SearchCenterPageData && ((SearchCenterPageData) data).getSelectedCity() != null) {
			// 选择城市页面返回的城市
			getPageData().setSelectedCity(((SearchCenterPageData) data).getSelectedCity());
		} else if (resultCode == Activity.RESULT_OK && getPageData().isNeedReturn() && data instanceof SearchPageData) {
			// 选点模式：结果、收藏等页面选中的点交给打开搜索的页面
			setResult(Activity.RESULT_OK, data);
			skip();
		}
	}
}
