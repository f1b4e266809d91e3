package com.ellaza.android.page.electron;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.electron.ElectronEyeAddViewer;

/**
 * 添加电子眼页面（在地图上选点）
 */
@PageSetting(value = ElectronEyeAddViewer.class, through = true, transparent = true)
public class ElectronEyeAddPage extends MainContainerPage {
}
