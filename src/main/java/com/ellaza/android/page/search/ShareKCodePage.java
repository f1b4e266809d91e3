/*
 * K code page whose PageData keeps a mode and a Poi in the page bundle; each setter calls
 * change(). getMode returns 0 when unset, which is the query mode by the class comment's
 * numbering. getPoi returns null when no point was stored.
 */
package com.ellaza.android.page.search;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.search.ShareKCodeViewer;

/**
 * K码页面：0 查询 K码，1 分享一个点的 K码
 */
@PageSetting(value = ShareKCodeViewer.class)
public class ShareKCodePage extends MainContainerPage {

	public static class PageData extends com.ellaza.android.mapbarmap.core.page.PageData {

		private static final String KEY_MODE = "kcode_mode";
		private static final String KEY_POI = "kcode_poi";

		public int getMode() {
			return getBundle().getInt(KEY_MODE);
		}

		public void setMode(int mode) {
			getBundle().putInt(KEY_MODE, mode);
			change();
		}

		public Poi getPoi() {
			return (Poi) getBundle().getSerializable(KEY_POI);
		}

		public void setPoi(Poi poi) {
			getBundle().putSerializable(KEY_POI, poi);
			change();
		}
	}

	@Override
	public PageData getPageData() {
		return (PageData) super.getPageData();
	}
}
