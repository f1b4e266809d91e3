/*
 * Configures logging at startup. It installs the test-config provider and LogConfig when needed,
 * points LogManager at mapbar.log under the app path, and clears the one-shot needInitLog flag.
 */
package com.ellaza.android.task;

import android.util.Log;

import com.ellaza.android.LogConfig;
import com.ellaza.android.listener.TestConfigProvider;
import com.ellaza.android.mapbarmap.core.config.TestHelper;
import com.ellaza.android.mapbarmap.log.LogManager;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.prefs.DebugPrefs;
import com.ellaza.android.util.path.AppPathUtil;

import java.io.File;

/**
 * <b>描述：</b> 日志的配置工作
 */
public class LogConfigTask extends BaseTask {

	@Override
	public void doWork() {
		//判断,是否进行调试,进行相关初始化
		boolean needInitLog = DebugPrefs.needInitLog.get();
		// Taken together, these branches run the sub-setup on every non-mobile build, and on
		// mobile builds only while needInitLog is true.
		if (needInitLog && AppSettings.isMobile()) {
			runNextSubTask();
		} else if(!AppSettings.isMobile()) {
			runNextSubTask();
		}
		
		//设置日志文件
		LogManager.getInstance().setLogFile(new File(AppPathUtil.getAppPath()+ "mapbar.log"));

		// The flag is re-read and then set to false, so the debug setup on mobile happens once per
		// set.
		if (DebugPrefs.needInitLog.get()) {
			Log.d("ExternalConfig", "Debugable: " + true);
			DebugPrefs.needInitLog.set(false);
		}
		finish();
	}
	
	private void runNextSubTask() {
		TestHelper.getInstance().setConfigProvider(new TestConfigProvider());
		LogConfig.SingletonHolder.INSTANCE.init();
	}

}
