/*
 * Car list page for violation lookups. Its data holds a CarInfoBean from a notification in the
 * bundle, and getNotifyCarInfoBean returns null until one is stored.
 */
package com.ellaza.android.page.violation;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.violation.ViolationCarListViewer;
import com.ellaza.violation.bean.CarInfoBean;

/**
 * 违章查询：我的车辆列表页面
 */
@PageSetting(value = ViolationCarListViewer.class)
public class ViolationCarListPage extends MainContainerPage {

	public static class ViolationCarListPageData extends PageData {

		private static final String KEY_NOTIFY_CAR_INFO = "notify_car_info";

		/**
		 * 通知（推送）中带来的车辆，列表切换到这辆车
		 */
		public CarInfoBean getNotifyCarInfoBean() {
			return (CarInfoBean) getBundle().getSerializable(KEY_NOTIFY_CAR_INFO);
		}

		public void setNotifyCarInfoBean(CarInfoBean carInfo) {
			getBundle().putSerializable(KEY_NOTIFY_CAR_INFO, carInfo);
			// The bean is always stored, even when it is null, but change() fires only for a
			// non-null car, so clearing it does not notify.
			if (carInfo != null) {
				change();
			}
		}
	}

	@Override
	public ViolationCarListPageData getPageData() {
		return (ViolationCarListPageData) super.getPageData();
	}
}
