package com.ellaza.android.page.datastore;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.datastore2.DataStoreViewer;

/**
 * 离线数据（地图、电子眼）下载管理页面
 */
@PageSetting(value = DataStoreViewer.class)
public class DataStorePage extends MainContainerPage {
}
