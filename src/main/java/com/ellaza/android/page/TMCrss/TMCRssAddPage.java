/*
 * Page for adding a traffic subscription, built on the search page so that a chosen start or end
 * point comes back as a page result. Its data keeps the reminder time as an object field and the
 * returned subscription id in the bundle, and each setter calls change(). onPageResult copies into
 * this page's data either the time from the period editor or the point and purpose from a search
 * page.
 */
package com.ellaza.android.page.TMCrss;

import com.ellaza.android.bean.TMCrss.HourMinutePeriodBean;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.page.search.AbsSearchPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.viewer.TMCrss.TMCRssAddViewer;

/**
 * 添加路况订阅页面（起点、终点、提醒时间）
 */
@PageSetting(value = TMCRssAddViewer.class)
public class TMCRssAddPage extends AbsSearchPage {

	/**
	 * 搜索页面选中的起点或终点在 SearchPageData 中，提醒时间在 timeBean 中
	 */
	public static class TMCRssAddData extends SearchPageData {

		private static final String KEY_RSS_ID = "tmc_rss_id";

		/** 未编辑时为提醒行显示的默认值：18:00，工作日 */
		private HourMinutePeriodBean timeBean = new HourMinutePeriodBean("18", "00", new int[] { 1, 2, 3, 4, 5 });

		public HourMinutePeriodBean getTimeBean() {
			return timeBean;
		}

		public void setTimeBean(HourMinutePeriodBean timeBean) {
			this.timeBean = timeBean;
			change();
		}

		/**
		 * 订阅成功后服务端返回的结果
		 */
		public void setRssId(String rssId) {
			getBundle().putString(KEY_RSS_ID, rssId);
			change();
		}

		public String getRssId() {
			return getBundle().getString(KEY_RSS_ID);
		}
	}

	@Override
	public TMCRssAddData getPageData() {
		return (TMCRssAddData) super.getPageData();
	}

	@Override
	public void onPageResult(int requestCode, int resultCode, PageData data) {
		super.onPageResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; any other result leaves the data unchanged.
		if (resultCode != -1) {
			return;
		}
		if (data instanceof TMCRssPeriodPage.TMCRssPeriodData) {
			// 时间编辑页面返回的提醒时间
			getPageData().setTimeBean(((TMCRssPeriodPage.TMCRssPeriodData) data).getPeriodBean());
		} else if (data instanceof SearchPageData) {
			// 搜索页面选中的点
			getPageData().setSpecifyPurpose(((SearchPageData) data).getSpecifyPurpose());
			getPageData().setPoi(((SearchPageData) data).getPoi());
		}
	}
}
