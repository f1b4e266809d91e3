package com.ellaza.android.page.user;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.user.WechatViewer;

/**
 * 微信页面
 */
@PageSetting(value = WechatViewer.class)
@SceneSetting(supportScenes = Scene.OBU)
public class WechatPage extends MainContainerPage {
}
