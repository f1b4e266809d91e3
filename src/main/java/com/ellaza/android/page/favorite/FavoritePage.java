/*
 * Favourites page built on the search page. When a search page returns RESULT_OK with a
 * SearchPageData, it copies the purpose and point into its own data, then sets the favourites
 * controller's come-back flag.
 */
package com.ellaza.android.page.favorite;

import android.app.Activity;

import com.ellaza.android.controller.FavoritesController;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.page.search.AbsSearchPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.viewer.favorite.FavoritesViewer;

/**
 * 收藏夹页面
 */
@PageSetting(value = FavoritesViewer.class)
public class FavoritePage extends AbsSearchPage {

	@Override
	public FavoritePageData getPageData() {
		return (FavoritePageData) super.getPageData();
	}

	@Override
	public void onPageResult(int requestCode, int resultCode, PageData data) {
		super.onPageResult(requestCode, resultCode, data);
		// 设置家或公司时搜索页面选中的点：FavoritesViewer 回到本页时按其目的保存
		if (resultCode == Activity.RESULT_OK && data instanceof SearchPageData) {
			// Skips the copy when the result is this page's own data object, which already holds
			// those values.
			if (data != getPageData()) {
				getPageData().setSpecifyPurpose(((SearchPageData) data).getSpecifyPurpose());
				getPageData().setPoi(((SearchPageData) data).getPoi());
			}
			FavoritesController.InstanceHolder.INSTANCE.setIsComeBack(true);
		}
	}
}
