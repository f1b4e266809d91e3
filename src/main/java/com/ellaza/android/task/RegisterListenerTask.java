/*
 * Hands this task to GroupClipboardManager's clipboard check; doWork() itself never calls
 * finish().
 */
package com.ellaza.android.task;

import com.ellaza.android.manager.audio.GroupClipboardManager;

/**
 * <b>描述：</b> 注册监听器 
 */
public class RegisterListenerTask extends BaseTask {

	@Override
	public void doWork() {
		GroupClipboardManager.getInstance().checkClipboard(this);
	}

}
