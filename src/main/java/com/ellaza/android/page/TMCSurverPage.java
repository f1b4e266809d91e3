/*
 * Declares the traffic-survey page, shown by TMCSurveyViewer with flag 2. It keeps the selected
 * city in its page data and takes a new city from any page data returned to it.
 */
package com.ellaza.android.page;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.query.bean.PoiCity;
import com.ellaza.android.viewer.TMCSurveyViewer;

/**
 * 路况调查页面
 * 
 */
@PageSetting(value = TMCSurveyViewer.class, flag = 2)
public class TMCSurverPage extends MainContainerPage {

	public static final int TMCSURVEY_CHANGE_CITY = 1;
	public TMCSurverPage() {
	}

	@Override
	public void onPageResult(int requestCode, int resultCode, PageData pageData) {
		super.onPageResult(requestCode, resultCode, pageData);
		// Any non-null result is used, whatever the request and result codes. It must be a
		// TMCSurverPageData, or the cast throws ClassCastException.
		if (pageData != null) {
			getPageData().setSelectedCity(((TMCSurverPageData) pageData).getSelectedCity());
		}
	}

	public static class TMCSurverPageData extends SearchPageData {
		public PoiCity getSelectedCity() {
			// Returns null when no city has been stored yet.
			return (PoiCity) getBundle().getSerializable("select_city_viewer_result_for_city");
		}

		public void setSelectedCity(PoiCity city) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> " + "设置了城市：" + (city == null ? "null" : city.getName())); //$NON-NLS-1$ //$NON-NLS-2$
			}
			getBundle().putSerializable("select_city_viewer_result_for_city", city);
			// change() runs after every store, including when city is null.
			change();
		}
	}

	@Override
	public TMCSurverPageData getPageData() {
		return (TMCSurverPageData) super.getPageData();
	}

}
