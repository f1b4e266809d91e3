/*
 * Driving route segment browse page with the same viewer and settings as the walking page.
 * getPageData likewise casts to RouteSegmentPageData, so the page must be given data of that type.
 */
package com.ellaza.android.page.route;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.segmentbrowse.RouteSegmentBrowseViewer2;

/**
 * 驾车路线分段浏览页面
 */
@PageSetting(value = RouteSegmentBrowseViewer2.class, through = true, transparent = true)
public class RouteSegmentBrowsePage extends MainContainerPage {

	@Override
	public RouteSegmentPageData getPageData() {
		return (RouteSegmentPageData) super.getPageData();
	}
}
