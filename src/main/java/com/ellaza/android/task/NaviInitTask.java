/*
 * Initializes the navigation core through the session manager, then the datastore dialect. If the
 * welcome-voice setting is on, it queues the localized welcome text for speech. All steps run
 * synchronously in this order, so finish runs only after each has returned.
 */
package com.ellaza.android.task;

import com.ellaza.android.controller.DatastoreDialectController;
import com.ellaza.android.manager.NaviSessionManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.prefs.SettingPrefs;
import com.ellaza.navi.NaviSpeaker;

public class NaviInitTask extends BaseTask {

	@Override
	public void doWork() {
		if (Log.isLoggable(LogTag.LAUNCH, Log.VERBOSE)) {
			Log.d(LogTag.LAUNCH, " -->> NaviInitTask开始执行");
		}
		NaviSessionManager.getInstance().initNaviCore();
		
		DatastoreDialectController datastoreDialectController = DatastoreDialectController.getInstance();
		datastoreDialectController.initDialect();
		
		if (SettingPrefs.welcomeVoicePlay.get()) {
			NaviSpeaker.enqueue(GlobalUtil.getResources().getString(R.string.welcome_text));
		}
		finish();
	}
}
