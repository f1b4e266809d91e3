/*
 * Page for editing a reminder's hour, minute and repeat days. Its data holds the edited value as a
 * bean, setPeriodBean calls change(), and TMCRssAddPage reads the bean back from the page result.
 */
package com.ellaza.android.page.TMCrss;

import com.ellaza.android.bean.TMCrss.HourMinutePeriodBean;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.TMCrss.TMCRssPeriodMViewer;

/**
 * 路况订阅提醒时间（时、分、重复）编辑页面
 */
@PageSetting(value = TMCRssPeriodMViewer.class)
public class TMCRssPeriodPage extends MainContainerPage {

	public static class TMCRssPeriodData extends PageData {

		private HourMinutePeriodBean periodBean;

		public HourMinutePeriodBean getPeriodBean() {
			return periodBean;
		}

		public void setPeriodBean(HourMinutePeriodBean periodBean) {
			this.periodBean = periodBean;
			change();
		}
	}

	@Override
	public TMCRssPeriodData getPageData() {
		return (TMCRssPeriodData) super.getPageData();
	}
}
