/*
 * City picker page whose data keeps a city type in the bundle under its own key, set through
 * setCityType, which calls change(). getCityType returns 0 when no type was set, which is neither
 * of the two listed values.
 */
package com.ellaza.android.page.search;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.search.SelectCityViewer;

/**
 * 选择城市页面
 */
@PageSetting(value = SelectCityViewer.class)
public class SelectCityPage extends MainContainerPage {

	public static class SelectCityPageData extends PageData {

		private static final String KEY_CITY_TYPE = "select_city_type";

		/**
		 * 选中城市后交给谁：1000 路况概览，1001 搜索
		 */
		public int getCityType() {
			return getBundle().getInt(KEY_CITY_TYPE);
		}

		public void setCityType(int cityType) {
			getBundle().putInt(KEY_CITY_TYPE, cityType);
			change();
		}
	}

	@Override
	public SelectCityPageData getPageData() {
		return (SelectCityPageData) super.getPageData();
	}
}
