package com.ellaza.android.page.electron;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.electron.ElectronEyeCenterViewer;

/**
 * 电子眼中心页面（实时提醒）
 */
@PageSetting(value = ElectronEyeCenterViewer.class, through = true, transparent = true)
public class ElectronEyeCenterPage extends MainContainerPage {
}
