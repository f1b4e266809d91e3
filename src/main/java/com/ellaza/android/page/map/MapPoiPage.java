package com.ellaza.android.page.map;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.map.MapPoisViewer;

/**
 * 在地图上显示一个点（详情、收藏的家和公司）
 */
@PageSetting(value = MapPoisViewer.class, through = true, transparent = true)
public class MapPoiPage extends MapPoisPage {
}
