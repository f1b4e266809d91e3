package com.ellaza.android.page.favorite;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.favorite.FavoritesEditViewer;

/**
 * 收藏夹编辑页面
 */
@PageSetting(value = FavoritesEditViewer.class)
public class FavoriteEditPage extends MainContainerPage {
}
