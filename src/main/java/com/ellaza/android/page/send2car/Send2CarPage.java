/*
 * Page for sending a destination to the car. Send2CarPageData stores the point in the bundle as a
 * Serializable under its own key, and getPoi casts it back, returning null if none was set.
 * getPageData casts the page data to that type.
 */
package com.ellaza.android.page.send2car;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.send2car.Send2CarViewer;

/**
 * 发送目的地到车机页面
 */
@PageSetting(value = Send2CarViewer.class)
public class Send2CarPage extends MainContainerPage {

	public static class Send2CarPageData extends PageData {

		private static final String KEY_POI = "send2car_poi";

		public Poi getPoi() {
			return (Poi) getBundle().getSerializable(KEY_POI);
		}

		public void setPoi(Poi poi) {
			getBundle().putSerializable(KEY_POI, poi);
			change();
		}
	}

	@Override
	public Send2CarPageData getPageData() {
		return (Send2CarPageData) super.getPageData();
	}
}
