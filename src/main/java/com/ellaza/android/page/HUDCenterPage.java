/*
 * Declares the HUD-mode panel page, shown by HUDCenterViewer. Its constructor writes a verbose
 * QUERY log line when that level is enabled.
 */
package com.ellaza.android.page;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.viewer.HUDCenterViewer;

/**
 * hud模式面板
 * 
 */
@PageSetting(HUDCenterViewer.class)
public class HUDCenterPage extends MainContainerPage {
	
	public HUDCenterPage() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, "-->>"); //$NON-NLS-1$
		}
	}

}
