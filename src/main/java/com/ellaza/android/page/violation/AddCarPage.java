/*
 * Page for adding or editing a car. AddCarPageData keeps a CarInfoBean and an edit flag in the
 * bundle, and each setter calls change(). getCarInfo returns null until a car is stored.
 */
package com.ellaza.android.page.violation;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.violation.AddCarViewer;
import com.ellaza.violation.bean.CarInfoBean;

/**
 * 违章查询：添加或编辑车辆页面
 */
@PageSetting(value = AddCarViewer.class)
public class AddCarPage extends MainContainerPage {

	public static class AddCarPageData extends PageData {

		private static final String KEY_CAR_INFO = "car_info";
		private static final String KEY_EDIT_TYPE = "edit_type";

		public CarInfoBean getCarInfo() {
			return (CarInfoBean) getBundle().getSerializable(KEY_CAR_INFO);
		}

		public void setCarInfo(CarInfoBean carInfo) {
			getBundle().putSerializable(KEY_CAR_INFO, carInfo);
			change();
		}

		/**
		 * true：编辑已有车辆；false：添加车辆
		 */
		public boolean isEditType() {
			// An unset flag reads as false, so data without setEditType(true) reports add mode.
			return getBundle().getBoolean(KEY_EDIT_TYPE);
		}

		public void setEditType(boolean editType) {
			getBundle().putBoolean(KEY_EDIT_TYPE, editType);
			change();
		}
	}

	@Override
	public AddCarPageData getPageData() {
		return (AddCarPageData) super.getPageData();
	}
}
