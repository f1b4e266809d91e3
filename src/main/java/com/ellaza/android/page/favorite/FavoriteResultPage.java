/*
 * Uses the same viewer as the favourites page, but as its own page class, with its data cast to
 * FavoritePageData.
 */
package com.ellaza.android.page.favorite;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.search.AbsSearchPage;
import com.ellaza.android.viewer.favorite.FavoritesViewer;

/**
 * 从收藏夹选点的页面，选中的点返回给上一个页面
 */
@PageSetting(value = FavoritesViewer.class)
public class FavoriteResultPage extends AbsSearchPage {

	@Override
	public FavoritePageData getPageData() {
		return (FavoritePageData) super.getPageData();
	}
}
