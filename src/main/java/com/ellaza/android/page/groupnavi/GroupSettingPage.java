/*
 * Holds the data for the group settings page and picks up a destination chosen on a search page.
 * When a search result comes back with RESULT_OK and a non-null Poi, onPageResult stores it
 * through PageData.setDestPoi. That call also flags the destination as changed and calls change()
 * so observers see the update.
 */
package com.ellaza.android.page.groupnavi;

import android.app.Activity;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.groupnavi.GroupSettingViewer;

/**
 * 组队出行：群设置页面（群名称、群目的地）
 */
@PageSetting(value = GroupSettingViewer.class)
public class GroupSettingPage extends MainContainerPage {

	public static class PageData extends com.ellaza.android.mapbarmap.core.page.PageData {

		private Poi destPoi;
		/**
		 * Set to true by setDestPoi and stays true until setDestChanged(false) is called.
		 */
		private boolean destChanged;

		/**
		 * 群主新选的目的地
		 */
		public Poi getDestPoi() {
			return destPoi;
		}

		public boolean isDestChanged() {
			return destChanged;
		}

		public void setDestChanged(boolean destChanged) {
			this.destChanged = destChanged;
		}

		void setDestPoi(Poi destPoi) {
			this.destPoi = destPoi;
			this.destChanged = true;
			change();
		}
	}

	@Override
	public PageData getPageData() {
		return (PageData) super.getPageData();
	}

	@Override
	public void onPageResult(int requestCode, int resultCode, com.ellaza.android.mapbarmap.core.page.PageData data) {
		super.onPageResult(requestCode, resultCode, data);
		// 搜索页面选中的新目的地
		if (resultCode == Activity.RESULT_OK && data instanceof SearchPageData && ((SearchPageData) data).getPoi() != null) {
			getPageData().setDestPoi(((SearchPageData) data).getPoi());
		}
	}
}
