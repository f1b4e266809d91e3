/*
 * Shows the startup content when the viewer on top of the back stack is an IndexViewer, and in
 * that branch the task does not call finish itself. Any other viewer makes the task finish
 * immediately.
 */
package com.ellaza.android.task;

import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.viewer.IndexViewer;

public class NetGpsDialogTask extends BaseTask {
	
	@Override
	public void doWork() {
		BaseViewer bv = BackStackManager.getInstance().getCurrent().getViewer();
		if (Log.isLoggable(LogTag.LAUNCH, Log.VERBOSE)) {
			Log.d(LogTag.LAUNCH, " -->> 执行NetGpsDialogTask，bv = " + bv.getClass().getSimpleName());
		}
		if (bv instanceof IndexViewer) {
			((IndexViewer)bv).showStartup();
		} else {
			finish();
		}
	}
}
