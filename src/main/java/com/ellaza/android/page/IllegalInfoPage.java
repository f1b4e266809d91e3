/*
 * Declares the vehicle-violation page: a portrait, transparent, through page with flag 2, allowed
 * only in the phone scene. Its page data passes one serializable NetOverlayType in the bundle to
 * IllegalInfoViewer.
 */
package com.ellaza.android.page;

import android.content.res.Configuration;

import com.ellaza.android.manager.IllegalInfoManager.IllegalOverlayConfigs;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.viewer.IllegalInfoViewer;

/**
 * 车辆违章跳转页面
 * 
 */
@PageSetting(
		value = IllegalInfoViewer.class,
		flag = 2,
		orientation = Configuration.ORIENTATION_PORTRAIT,
		through = true,
		transparent = true
)
@SceneSetting(
		supportScenes = { Scene.PHONE }
)
public class IllegalInfoPage extends MainContainerPage {
	
	public IllegalInfoPage() {
	}

	public static class IllegalInfoPageData extends PageData {
		
		public static final String TITLE_ILLEGAL_INFO_KEY = "title_illegal_info";
		
		public IllegalOverlayConfigs.NetOverlayType getTitleIllegalInfo() {
			// Returns null when nothing was stored under the key. The cast expects the value that
			// setTitleIllegalInfo put there.
			return (IllegalOverlayConfigs.NetOverlayType) getBundle().getSerializable(TITLE_ILLEGAL_INFO_KEY);
		}
		
		public void setTitleIllegalInfo(IllegalOverlayConfigs.NetOverlayType illegalInfo) {
			getBundle().putSerializable(TITLE_ILLEGAL_INFO_KEY, illegalInfo);
		}
		
	}

	@Override
	public IllegalInfoPageData getPageData() {
		// The cast requires the page to have been given an IllegalInfoPageData; any other type
		// throws ClassCastException.
		return (IllegalInfoPageData) super.getPageData();
	}

	
}
