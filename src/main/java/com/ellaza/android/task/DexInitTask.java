/*
 * Runs DexInitManager's initialization, may also load extra dex files from the app directory, and
 * then calls finish() so the task chain can continue.
 */
package com.ellaza.android.task;

import com.ellaza.android.manager.DexInitManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.DexUtil;
import com.ellaza.android.util.path.AppPathUtil;

import java.io.File;

public class DexInitTask extends BaseTask{
	
	@Override
	public void doWork() {
		DexInitManager.init();
		// The sd-card dex load sits inside this logging check, so with DEX_LOG below DEBUG only
		// DexInitManager.init() runs.
		if (Log.isLoggable(LogTag.DEX_LOG, Log.DEBUG)) {
			Log.d(LogTag.DEX_LOG, " -->> dex初始化");
			LogUtil.printConsole(" -->> dex初始化，开始加载sd卡中的dex文件");
			File dexDir = new File(AppPathUtil.getAppPath(), "dex");

			DexUtil dexUtil = new DexUtil();
			dexUtil.initSdcardFile(dexDir);
		}
		finish();
	}

}
