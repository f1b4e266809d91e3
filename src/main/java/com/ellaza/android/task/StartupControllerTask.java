package com.ellaza.android.task;

import com.ellaza.android.controller.PoiManager;

/**
 * @description 初始化控制组件
 */
public class StartupControllerTask extends BaseTask {

	@Override
	public void doWork() {
		// PoiManager is initialised synchronously before the task finishes.
		PoiManager.SingletonHolder.INSTANCE.init();
		finish();
	}

}
