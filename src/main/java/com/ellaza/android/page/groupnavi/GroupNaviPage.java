/*
 * Group-trip page built on the search page; its data is a SearchPageData subtype that adds
 * nothing. When a search page returns RESULT_OK, only the chosen point is copied, not the purpose,
 * unlike the other search-based pages here.
 */
package com.ellaza.android.page.groupnavi;

import android.app.Activity;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.page.search.AbsSearchPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.viewer.groupnavi.GroupNaviViewer;

/**
 * 组队出行页面：选择目的地后创建群组
 */
@PageSetting(value = GroupNaviViewer.class)
public class GroupNaviPage extends AbsSearchPage {

	/**
	 * poi 为搜索页面选中的群目的地
	 */
	public static class GroupNaviPageData extends SearchPageData {
	}

	@Override
	public GroupNaviPageData getPageData() {
		return (GroupNaviPageData) super.getPageData();
	}

	@Override
	public void onPageResult(int requestCode, int resultCode, PageData data) {
		super.onPageResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && data instanceof SearchPageData) {
			getPageData().setPoi(((SearchPageData) data).getPoi());
		}
	}
}
