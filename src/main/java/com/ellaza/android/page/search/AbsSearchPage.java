/*
 * Base for the search pages. getPageData narrows the data to SearchPageData, and subclasses narrow
 * it further.
 */
package com.ellaza.android.page.search;

import com.ellaza.android.page.MainContainerPage;

/**
 * 搜索类页面的基类，页面数据为 {@link SearchPageData}。
 */
public abstract class AbsSearchPage extends MainContainerPage {

	@Override
	public SearchPageData getPageData() {
		return (SearchPageData) super.getPageData();
	}
}
