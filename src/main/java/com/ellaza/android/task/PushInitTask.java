/*
 * Registers the push receivers, initializes the app push manager and registers its network
 * listener, all with the global context and in that order, then finishes.
 */
package com.ellaza.android.task;

import com.ellaza.android.manager.push.AppPushManager;
import com.ellaza.android.manager.push.ixintui.IXinTuiPushManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

//推送相关初始化
public class PushInitTask extends BaseTask {

	@Override
	public void doWork() {
		IXinTuiPushManager.getInstance().registerReceivers(GlobalUtil.getContext());
		AppPushManager.getInstance().init(GlobalUtil.getContext());
		AppPushManager.getInstance().registerNetworkListener();
		finish();
	}
}
