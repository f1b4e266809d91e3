/*
 * Opens IndexPage and starts the silent-download timer. Unlike most of the neighbouring tasks,
 * doWork() never calls finish() here.
 */
package com.ellaza.android.task;

import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.manager.datastore.SilentDownLoadHelper;
import com.ellaza.android.page.IndexPage;

public class IndexPageTask extends BaseTask {

	@Override
	public void doWork() {
		PageManager.go(new IndexPage());
		SilentDownLoadHelper.getInstance().beginTimer();
		if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
			Log.d(LogTag.DATA, " MapTask-->> ");
		}
	}
}
