/*
 * Declares the track-playback detail page, shown by LocationCourierDetailViewer with default page
 * settings.
 */
package com.ellaza.android.page;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.LocationCourierDetailViewer;

/**
 * 轨迹回放详情页面
 */
@PageSetting(value = LocationCourierDetailViewer.class)
public class LocationCourierDetailPage extends MainContainerPage {
	public LocationCourierDetailPage() {
	}
}
