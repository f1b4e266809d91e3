package com.ellaza.android.page.electron;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.electron.ElectronEyeListViewer;

/**
 * 电子眼列表页面
 */
@PageSetting(value = ElectronEyeListViewer.class)
public class ElectronEyeListPage extends MainContainerPage {
}
