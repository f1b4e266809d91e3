/*
 * Search page data that adds a title string kept in the bundle; setTitle calls change() after
 * storing it.
 */
package com.ellaza.android.page.favorite;

import com.ellaza.android.page.search.SearchPageData;

/**
 * 收藏夹页面数据
 */
public class FavoritePageData extends SearchPageData {

	private static final String KEY_TITLE = "favorite_title";

	/**
	 * 选点模式下的标题（如“请选择起点”）
	 */
	public String getTitle() {
		return getBundle().getString(KEY_TITLE);
	}

	public void setTitle(String title) {
		getBundle().putString(KEY_TITLE, title);
		change();
	}
}
