package com.ellaza.android.page.service;

import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.ad.view.ActivityConfigurationContent;

/**
 * 打开网页页面
 */
public class PageRedirectManager {

	private static final PageRedirectManager INSTANCE = new PageRedirectManager();

	private PageRedirectManager() {
	}

	public static PageRedirectManager getInstance() {
		return INSTANCE;
	}

	/**
	 * 打开一个网页
	 * @param title 标题
	 * @param url 地址
	 * @param portraitLayoutId 竖屏加载失败时的布局
	 * @param landscapeLayoutId 横屏加载失败时的布局
	 */
	public void openWebPage(String title, String url, int portraitLayoutId, int landscapeLayoutId) {
		ActivityConfigurationContent config = new ActivityConfigurationContent();
		config.setActivityTitle(title);
		config.setPageUrl(url);
		WebPage page = new WebPage();
		page.getPageData().setActivityConfig(config);
		page.getPageData().setLayoutIds(portraitLayoutId, landscapeLayoutId);
		PageManager.go(page);
	}
}
