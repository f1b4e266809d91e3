/*
 * Add-car page whose page data stores the car's origin, plate, type, dynamic type and a common-car
 * flag as bundle entries under public string keys. The setters write straight into the bundle and,
 * unlike the other user page data classes here, do not call change(). The getters read back the
 * same keys.
 */
package com.ellaza.android.page.user;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.user.UserAddCarViewer;

/**
 * 添加爱车
 */
@PageSetting(value = UserAddCarViewer.class)
public class UserAddCarPage extends MainContainerPage {
	/**
	 * 添加爱车页面数据
	 */
	public static class CarData extends PageData {
		/**
		 * These keys are public, so other code can read or write the same bundle entries directly.
		 */
		public static final String carCommonKey = "user_car_data_car_common";
		public static final String carOriginalKey = "user_car_data_car_original";
		public static final String carPlateKey = "user_car_data_car_plate";
		public static final String carTypeKey = "user_car_data_car_type";
		public static final String carDynamicTypeKey = "user_car_data_car_dynamic_type";

		public void setCarOriginal(String src) {
			getBundle().putString(carOriginalKey, src);
		}

		public void setCarPlate(String plate) {
			getBundle().putString(carPlateKey, plate);
		}

		public void setCarType(String carType) {
			getBundle().putString(carTypeKey, carType);
		}

		public void setCarDynamicType(String dynamicType) {
			getBundle().putString(carDynamicTypeKey, dynamicType);
		}

		public void setCarCommon(boolean isAutoCheck) {
			getBundle().putBoolean(carCommonKey, isAutoCheck);
		}

		/**
		 * Returns false if the flag was never stored, as Bundle.getBoolean defaults to false.
		 */
		public boolean isCarCommon() {
			return getBundle().getBoolean(carCommonKey);
		}

		/**
		 * The string getters return null for any key that was never set.
		 */
		public String getCarOriginal() {
			return getBundle().getString(carOriginalKey);
		}

		public String getCarPlate() {
			return getBundle().getString(carPlateKey);
		}

		public String getCarType() {
			return getBundle().getString(carTypeKey);
		}

		public String getCarDynamicType() {
			return getBundle().getString(carDynamicTypeKey);
		}
	}

	@Override
	public CarData getPageData() {
		return (CarData) super.getPageData();
	}
}
