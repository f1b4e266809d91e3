/*
 * Declares the navigation guide page, shown by NaviGuideViewer in portrait. It is kept out of
 * history and allowed only in the phone scene.
 */
package com.ellaza.android.page;

import android.content.res.Configuration;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.viewer.NaviGuideViewer;

/**
 * 导航界面。
 */
@PageSetting(value = NaviGuideViewer.class, orientation = Configuration.ORIENTATION_PORTRAIT, toHistory = false)
@SceneSetting(supportScenes = { Scene.PHONE })
public class NaviGuidePage extends MainContainerPage {
	
	public NaviGuidePage() {
	}

}
