package com.ellaza.android.task;

import com.ellaza.android.controller.NaviController;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.prefs.NaviState;
import com.ellaza.android.util.dialog.ContinueNaviDialogHelper;
import com.ellaza.android.viewer.IndexViewer;

public class ContinueNaviTask extends BaseTask{
	private long startTime = 0;
	
	@Override
	public void doWork() {
		if (Log.isLoggable(LogTag.LAUNCH, Log.VERBOSE)) {
			Log.d(LogTag.LAUNCH, " -->> 执行了ContinueNaviTask，路名：" + NaviState.getLastRoadName());
		}
		NetStatusManager.getInstance().updateWifiState();

		// Only when continuation is needed and the current viewer is the IndexViewer does the
		// index take over: dialogs are hidden, the continue-navigation dialog is shown,
		// SmartDestinationTask runs, and this task returns without finish(): the dialog finishes
		// it when it closes.
		if (NaviController.SingletonHolder.INSTANCE.restoreRoutePlan()) {
			if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
				Log.d(LogTag.NAVI, " -->> 需要继续导航");
			}
			BaseViewer viewer = BackStackManager.getInstance().getCurrent().getViewer();
			if (viewer instanceof IndexViewer) {
				((IndexViewer) viewer).hideDialogs();
				ContinueNaviDialogHelper.getInstance().show();
				TaskManager.getInstance().runTask(SmartDestinationTask.class);
				return;
			}
		} 
		// 未由首页接管继续导航时，继续执行后续任务
		finish();
	}

	
}
