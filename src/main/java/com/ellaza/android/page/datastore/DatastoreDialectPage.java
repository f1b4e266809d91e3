package com.ellaza.android.page.datastore;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.datastore2.DatastoreDialectViewer;

/**
 * 语音包（方言）下载页面
 */
@PageSetting(value = DatastoreDialectViewer.class)
public class DatastoreDialectPage extends MainContainerPage {
}
