/*
 * Turns the combined result of a finished sync round into a toast posted through a Handler. An
 * expired credential also logs the user out.
 */
package com.ellaza.android.sync;

import android.os.Handler;

import com.ellaza.android.controller.UserController;
import com.ellaza.android.sync.task.SynchroJob;
import com.ellaza.android.sync.task.SynchroListener;
import com.ellaza.android.util.ToastUtil;

import java.util.List;

public class SyncResultNotifier extends SynchroListener {
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this notifier, so that
	 * thread needs a Looper and the toasts run on it.
	 */
	private Handler handler = new Handler();

	@Override
	public void onResults(List<SynchroJob> tasks) {
		// The result is combined before posting, so the runnable captures only the int.
		final int uploadCode = SynchroListener.combineResults(tasks);
		handler.post(new Runnable() {
			@Override
			public void run() {
				// -2 shows the expired-credential message and logs out; 1 or -1 show the failure
				// message; any other code shows success.
				if (uploadCode == -2 || uploadCode == 1
						|| uploadCode == -1) {
					if(uploadCode == -2){
						ToastUtil.showLong("用户身份凭证已失效/过期，请重新登录！");
						UserController.InstanceHolder.INSTANCE.logout();
					}else{
						ToastUtil.showLong("同步失败");
					}
				} else {
					ToastUtil.showLong("用户数据已同步成功");
				}
			}
		});
	}
}
