/*
 * Route planning page whose data extends the search data with a paired end point, via points, a
 * list index and an opening source; each setter calls change(). When another page returns a
 * SearchPageData with RESULT_OK, onPageResult copies that result's purpose and point into this
 * page's own data. The purpose then decides which slot the point fills.
 */
package com.ellaza.android.page.route;

import android.app.Activity;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.page.search.AbsSearchPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.route.RoutePlanViewer;

/**
 * 路线规划页面（起点、途经点、终点、家和公司、偏好）
 */
@PageSetting(value = RoutePlanViewer.class)
public class RoutePlanPage extends AbsSearchPage {

	/**
	 * 路线规划页面数据：purpose 说明 poi 填到哪一个位置。
	 */
	public static class RoutePlanPageData extends SearchPageData {

		private Poi pendingPoi;
		private Poi[] vias;
		private int index;
		private int source;

		/**
		 * 与 poi 配对作为终点的点（poi 作为起点）
		 */
		public Poi getPendingPoi() {
			return pendingPoi;
		}

		public void setPendingPoi(Poi pendingPoi) {
			this.pendingPoi = pendingPoi;
			change();
		}

		public Poi[] getVias() {
			return vias;
		}

		/**
		 * Because this is varargs, calling setVias() with no arguments stores an empty array, not
		 * null.
		 */
		public void setVias(Poi... vias) {
			this.vias = vias;
			change();
		}

		/**
		 * 选中的结果在列表中的位置
		 */
		public void setIndex(int index) {
			this.index = index;
			change();
		}

		/**
		 * 打开来源，1 = 由导航管理器打开
		 */
		public void setSource(int source) {
			this.source = source;
			change();
		}
	}

	@Override
	public RoutePlanPageData getPageData() {
		return (RoutePlanPageData) super.getPageData();
	}

	@Override
	public void onPageResult(int requestCode, int resultCode, PageData data) {
		super.onPageResult(requestCode, resultCode, data);
		// 搜索、收藏等页面选中的点：按其目的填到起点、途经点或终点
		if (resultCode == Activity.RESULT_OK && data instanceof SearchPageData && data != getPageData()) {
			SearchPageData result = (SearchPageData) data;
			RoutePlanPageData own = getPageData();
			own.setSpecifyPurpose(result.getSpecifyPurpose());
			own.setPoi(result.getPoi());
		}
	}
}
