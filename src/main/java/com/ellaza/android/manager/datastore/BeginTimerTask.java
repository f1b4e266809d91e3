/*
 * One-shot timer task that marks the helper's delay as elapsed and starts the download check only
 * if a location is already known; otherwise the helper's first-location listener starts it later.
 */
package com.ellaza.android.manager.datastore;

import com.ellaza.android.manager.LocationManager2;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.TimerTask;

class BeginTimerTask extends TimerTask {
	final SilentDownLoadHelper helper;

	BeginTimerTask(SilentDownLoadHelper helper) {
		this.helper = helper;
	}

	@Override
	public void run() {
		helper.delayElapsed = true;
		if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
			Log.d(LogTag.DATA, " beginTimer-->> ");
		}
		if (LocationManager2.getInstance().hasLocation()) {
			helper.beginDownLoadIfNeed();
		}
	}
}
