package com.ellaza.android.page.datastore;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.datastore.DownloadDataViewer;

/**
 * 数据下载页面
 */
@PageSetting(value = DownloadDataViewer.class)
public class DownloadDataPage extends MainContainerPage {
}
