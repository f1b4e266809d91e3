package com.ellaza.android.task;

import com.ellaza.android.controller.LocationController;

/**
 * @description 初始化控制组件
 */
public class StartupControllerTask extends BaseTask {

	@Override
	public void doWork() {
		// The location controller (the "my position" POI) is initialised, which starts location, before the task finishes.
		LocationController.SingletonHolder.INSTANCE.init();
		finish();
	}

}
