/*
 * Operation used by browseRouteFromIntent. It exits active navigation before the route browse
 * proceeds and leaves the controller's staged points untouched. It returns false in every case.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.AConfig;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

class ExitNaviOperationAlt implements AConfig.Operation {
	
	final TMCRssController controller;
	
	ExitNaviOperationAlt(TMCRssController controller) {
		this.controller = controller;
	}
	
	@Override
	public boolean handleOperation() {
		if (NaviStatus.NAVIGATING.isActive()) {
			NaviStatusController.InstanceHolder.instance.exitOrFinishSafe(false);
			if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
				Log.i(LogTag.TMCRSS, "正在导航中,先退出导航状态");
			}
		}
		
		return false;
	}
}
