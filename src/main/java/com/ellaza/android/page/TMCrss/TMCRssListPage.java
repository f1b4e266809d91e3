/*
 * Hosts the traffic subscription list and carries its state between pages in a Bundle-backed
 * TMCRssListData. When the add page (request 290) or the period editor (request 291) returns,
 * onPageResult copies the returned time bean and ID into this page's data and raises a one-shot
 * flag. The viewer can then read each flag once through its consume method. preCome switches walk
 * mode off each time the page is about to show.
 */
package com.ellaza.android.page.TMCrss;

import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ellaza.android.bean.TMCrss.HourMinutePeriodBean;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.TMCrss.TMCRssMViewer;

import java.io.Serializable;

/**
 * 流量订阅列表页面
 *
 */
@PageSetting(value = TMCRssMViewer.class, orientation = Configuration.ORIENTATION_PORTRAIT)
@SceneSetting(supportScenes = {Scene.PHONE})
public class TMCRssListPage extends MainContainerPage {
	
	
	@Override
	public void onPageResult(int requestCode, int resultCode, PageData pageData) {
		// The super call runs before the resultCode check, so the base handling happens even for
		// results this page ignores.
		super.onPageResult(requestCode, resultCode, pageData);
		
		// Only results with resultCode -1 are acted on; any other code leaves the page data
		// untouched.
		if (resultCode != -1) {
			return;
		}
		switch (requestCode) {
			case 290:
			{
				// The add page must return a TMCRssAddData; its time bean and subscription ID
				// replace the current ones before needAddItem is raised.
				TMCRssAddPage.TMCRssAddData spd = (TMCRssAddPage.TMCRssAddData) pageData;
				getPageData().setTimeBean(spd.getTimeBean());
				getPageData().setRssId(spd.getRssId());
				getPageData().setNeedAddItem(true);
				break;
			}
			case 291: {
				// This only replaces the time bean and raises the refresh flag; the stored RSS ID
				// is left as it was.
				TMCRssPeriodPage.TMCRssPeriodData periodData = (TMCRssPeriodPage.TMCRssPeriodData) pageData;
				getPageData().setTimeBean(periodData.getPeriodBean());
				getPageData().setNeedRefreshSpecifiedItem(true);
				
				if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
					Log.i(LogTag.ROUTE, "onPageResult 时间编辑页面返回的 timeBean >>>" + periodData.getPeriodBean());
				}
				break;
			}
		}
	}

	// Every value lives in the page's Bundle under the keys below, so the fields themselves hold
	// only key names.
	public static class TMCRssListData extends PageData {
		private static final String KEY_RSS_ID = "tmc_rss_id";

		private static final String KEY_EDITING_TIME_RSS_ID = "data_key_editing_time_rss_id";
		private static final String KEY_NEED_ADD_ITEM = "need_add_item";
		private static final String KEY_NEED_REFRESH_SPECIFIED_ITEM = "need_refresh_specified_item";
		private static final String KEY_TIME_BEAN_NAME = "time_bean";
		
		/**
		 * 返回时间段bean
		 */
		public @Nullable HourMinutePeriodBean getTimeBean() {
			Serializable object = getBundle().getSerializable(KEY_TIME_BEAN_NAME);
			return object == null ? null : (HourMinutePeriodBean) object;
		}
		public void setTimeBean(@NonNull HourMinutePeriodBean hourMinutePeriodBean) {
			getBundle().putSerializable(KEY_TIME_BEAN_NAME, hourMinutePeriodBean);
		}
		
		public @Nullable String getRssId() {
			// getString with a default exists only from API 12; both branches return null when the
			// key is absent.
			return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 
			? getBundle().getString(KEY_RSS_ID, null) : getBundle().getString(KEY_RSS_ID);
		}
		public void setRssId(@NonNull String rssId) {
			getBundle().putString(KEY_RSS_ID, rssId);
		}
		
		public String getEditingRssId() {
			return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 
			? getBundle().getString(KEY_EDITING_TIME_RSS_ID, null) : getBundle().getString(KEY_EDITING_TIME_RSS_ID);
		}
		public void setEditingRssId(String rssId) {
			getBundle().putString(KEY_EDITING_TIME_RSS_ID, rssId);
		}

		public void setNeedAddItem(boolean need) {
			getBundle().putBoolean(KEY_NEED_ADD_ITEM, need);
		}
		/**
		 * Defaults to false when the key has never been written.
		 */
		public boolean isNeedAddItem() {
			return getBundle().getBoolean(KEY_NEED_ADD_ITEM, false);
		}

		/**
		 * Reads the flag, then clears it. After a 290 result, the first call returns true and a
		 * second returns false, so the item is added only once.
		 */
		public boolean consumeNeedAddItem() {
			boolean need = isNeedAddItem();
			setNeedAddItem(false);
			return need;
		}

		public void setNeedRefreshSpecifiedItem(boolean need) {
			getBundle().putBoolean(KEY_NEED_REFRESH_SPECIFIED_ITEM, need);
		}
		public boolean isNeedRefreshSpecifiedItem() {
			return getBundle().getBoolean(KEY_NEED_REFRESH_SPECIFIED_ITEM, false);
		}
		/**
		 * Works like consumeNeedAddItem, but for the flag raised by a 291 result.
		 */
		public boolean consumeNeedRefreshSpecifiedItem() {
			boolean need = isNeedRefreshSpecifiedItem();
			setNeedRefreshSpecifiedItem(false);
			return need;
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public TMCRssListData getPageData() {
		// Assumes the page was opened with a TMCRssListData; any other PageData subclass throws
		// ClassCastException here.
		return (TMCRssListData) super.getPageData();
	}
	
	@Override
	public void preCome() {
		super.preCome();
		if (Log.isLoggable(LogTag.PAGE_STACK, Log.DEBUG)) {
			Log.i(LogTag.PAGE_STACK, "本页%s isStepOver? %s; isBacking: %s", getClass().getSimpleName(), isStepOver(), isBacking());
		}
		// Walk mode is forced off on every arrival at this page, including returns from pages
		// above it.
		NaviStatusController.InstanceHolder.instance.setWalkMode(false);
		BackStackManager.getInstance().logPageHistory("TMCRssListPage 中 preCome 方法");
	}
	@Override
	public void onBack() {
	}
}
