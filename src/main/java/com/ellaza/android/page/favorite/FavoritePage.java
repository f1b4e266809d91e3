package com.ellaza.android.page.favorite;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.search.AbsSearchPage;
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
}
