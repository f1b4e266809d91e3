/*
 * Declares the navigation ad page, a MainContainerPage with no code of its own whose viewer,
 * portrait orientation, phone-only scene and exclusion from history all come from its annotations.
 */
package com.ellaza.android.page.ad;

import android.content.res.Configuration;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.ad.NaviAdViewer;

@PageSetting(value = NaviAdViewer.class, toHistory = false,orientation = Configuration.ORIENTATION_PORTRAIT)
@SceneSetting(supportScenes = Scene.PHONE)
public class NaviAdPage extends MainContainerPage {
}
