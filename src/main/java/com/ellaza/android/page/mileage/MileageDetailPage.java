/*
 * Mileage detail page whose DetailData holds a MileageInfo waiting to be claimed after login.
 * setPendingInfo stores it and calls change(). getPageData casts the page's data to DetailData, so
 * the data must be created as that type.
 */
package com.ellaza.android.page.mileage;

import com.ellaza.android.bean.mileage.MileageInfo;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.mileage.MileageDetailViewer;

/**
 * 里程积分明细页面（领取积分）
 */
@PageSetting(value = MileageDetailViewer.class)
public class MileageDetailPage extends MainContainerPage {

	public static class DetailData extends PageData {

		private MileageInfo pendingInfo;

		/**
		 * 登录后待领取的积分
		 */
		public void setPendingInfo(MileageInfo pendingInfo) {
			this.pendingInfo = pendingInfo;
			change();
		}
	}

	@Override
	public DetailData getPageData() {
		return (DetailData) super.getPageData();
	}
}
