/*
 * Schedules the online configuration download on the global handler one second later, then
 * finishes at once without waiting for it.
 */
package com.ellaza.android.task;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.prefs.OnlineConfigPrefs;

/**
 * 
 *Title: 下载策略任务
 *
 */
public class DownloadTask extends BaseTask {

	@Override
	public void doWork() {
		GlobalUtil.getHandler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				OnlineConfigPrefs.onlineConfig.download();
			}
		}, 1000);
		finish();
	}
}
