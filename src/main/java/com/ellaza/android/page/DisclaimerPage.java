/*
 * Declares the disclaimer page, shown by DisclaimerViewer and kept out of history. Its page data
 * carries one string in the bundle saying where the request came from; DATA_FROM_FIRST and
 * DATA_FROM_UPDATE are the values defined for it.
 */
package com.ellaza.android.page;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.viewer.DisclaimerViewer;

@PageSetting(toHistory = false, value = DisclaimerViewer.class)
public class DisclaimerPage extends MainContainerPage {
	
	
	public static class DisclaimerPageData extends PageData {
		public static final String WHERE_DATA_FROM_KEY = "where_data_from";
		public static final String DATA_FROM_FIRST = "data_from_first";
		public static final String DATA_FROM_UPDATE = "data_from_update";
		public void setWhereDataFrom(String bol) {
			getBundle().putString(WHERE_DATA_FROM_KEY, bol);
		}
		public String getWhereDataFrom() {
			return getBundle().getString(WHERE_DATA_FROM_KEY);
		}
	}

	@Override
	public DisclaimerPageData getPageData() {
		// The cast requires the page to have been given a DisclaimerPageData; any other PageData
		// type throws ClassCastException here.
		return (DisclaimerPageData) super.getPageData();
	}
}
