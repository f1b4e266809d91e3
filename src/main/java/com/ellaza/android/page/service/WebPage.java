package com.ellaza.android.page.service;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.mapbarmap.ad.view.ActivityConfigurationContent;
import com.ellaza.android.viewer.service.WebViewer;

/**
 * 网页页面（条款、隐私政策等），加载失败时显示给定的横竖屏布局
 */
@PageSetting(value = WebViewer.class)
public class WebPage extends MainContainerPage {

	public static class WebPageConfig extends PageData {

		private static final String KEY_PORTRAIT_LAYOUT = "web_portrait_layout";
		private static final String KEY_LANDSCAPE_LAYOUT = "web_landscape_layout";

		private ActivityConfigurationContent activityConfig;

		public ActivityConfigurationContent getActivityConfig() {
			return activityConfig;
		}

		public void setActivityConfig(ActivityConfigurationContent config) {
			this.activityConfig = config;
			change();
		}

		public int getPortraitLayoutId() {
			return getBundle().getInt(KEY_PORTRAIT_LAYOUT);
		}

		public int getLandscapeLayoutId() {
			return getBundle().getInt(KEY_LANDSCAPE_LAYOUT);
		}

		public void setLayoutIds(int portraitLayoutId, int landscapeLayoutId) {
			getBundle().putInt(KEY_PORTRAIT_LAYOUT, portraitLayoutId);
			getBundle().putInt(KEY_LANDSCAPE_LAYOUT, landscapeLayoutId);
			change();
		}
	}

	@Override
	public WebPageConfig getPageData() {
		return (WebPageConfig) super.getPageData();
	}
}
