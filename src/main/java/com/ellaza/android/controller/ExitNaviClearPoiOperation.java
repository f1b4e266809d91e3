/*
 * Operation attached to a route-browse navigation config. It leaves active navigation first if
 * navigating, then clears the controller's staged start and end so the staged pair is used at most
 * once. It returns false in every case.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.AConfig;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

class ExitNaviClearPoiOperation implements AConfig.Operation {
	
	final TMCRssController controller;
	
	ExitNaviClearPoiOperation(TMCRssController controller) {
		this.controller = controller;
	}
	
	
	@Override
	public boolean handleOperation() {
		if (NaviStatus.NAVIGATING.isActive()) {
			NaviStatusController.InstanceHolder.instance.exitOrFinishSafe(false);
			if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
				Log.i(LogTag.TMCRSS, "正在导航中,先退出导航状态");
			}
			// The staged pair is cleared on both branches, so a later browseStagedRoute call finds
			// nothing to route.
			controller.startPoi = null;
			controller.endPoi = null;
		} else {
			controller.startPoi = null;
			controller.endPoi = null;
		}
		return false;
	}
}
