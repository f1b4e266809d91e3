/*
 * Nearby search page. NearbyPageData records whether the search centres on a given point or was
 * opened from a bubble, and each setter calls change(). hasFuncs always returns true.
 */
package com.ellaza.android.page.search;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.search.SearchNearbyViewer;

/**
 * 周边搜索页面（我的位置或某个点的周边，按分类）
 */
@PageSetting(value = SearchNearbyViewer.class)
public class SearchNearbyPage extends AbsSearchPage {

	/**
	 * poi 为周边搜索的中心点，keyword 为外部传入的分类名称
	 */
	public static class NearbyPageData extends SearchPageData {

		private boolean fromPoi;
		private boolean searchDetail;

		/**
		 * 以某个点（详情页的点）为中心搜索
		 */
		public void setFromPoi(boolean fromPoi) {
			this.fromPoi = fromPoi;
			change();
		}

		/**
		 * 由气泡打开的周边搜索
		 */
		public void setSearchDetail(boolean searchDetail) {
			this.searchDetail = searchDetail;
			change();
		}

		/**
		 * 是否显示分类功能入口
		 */
		public boolean hasFuncs() {
			return true;
		}

		/**
		 * 以我的位置为中心（非某个点、非气泡）
		 */
		public boolean getUseLocation() {
			// With fromPoi=false and searchDetail=false this returns true; setting either flag
			// makes it false.
			return !fromPoi && !searchDetail;
		}
	}

	@Override
	public NearbyPageData getPageData() {
		return (NearbyPageData) super.getPageData();
	}
}
