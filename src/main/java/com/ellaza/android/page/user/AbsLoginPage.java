/*
 * Base for the account pages. getPageData narrows the page data to UserPageData.
 */
package com.ellaza.android.page.user;

import com.ellaza.android.page.MainContainerPage;

/**
 * 用户账户类页面的基类，页面数据为 {@link UserPageData}。
 */
public abstract class AbsLoginPage extends MainContainerPage {

	@Override
	public UserPageData getPageData() {
		return (UserPageData) super.getPageData();
	}
}
