/*
 * Starts the out-begin controller with true unless setEnabled(false) was called, then finishes the
 * task either way.
 */
package com.ellaza.android.task;

import com.ellaza.android.controller.OutBeginController;

public class ConfigTask extends BaseTask {

	private boolean enabled = true;
	@Override
	public void doWork() {
		if (enabled) {
			OutBeginController.InstanceHolder.INSTANCE.begin(true);
		}
		finish();
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
