/*
 * Reports the combined result of a finished sync to the user. complete() folds the task list into
 * one outcome code, then, on the thread its Handler is bound to, logs an analytics event and shows
 * a toast. A code of -2 also logs the user out.
 */
package com.ellaza.android.mapbarmap.user.synchro;

import android.os.Handler;
import android.widget.Toast;

import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.user.core.UserCenter;
import com.ellaza.android.mapbarmap.user.synchro.favorite.SynchroCenterObserver;
import com.ellaza.android.mapbarmap.user.synchro.favorite.SynchroTaskAbs;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;

import java.util.List;

/**
 * 通用同步完成通知
 * 
 */
public class CommonSynchroCenterObserver extends SynchroCenterObserver {

	/**
	 * A Handler built without a Looper binds to the thread that constructs this observer, so that
	 * thread must have a Looper, and the Runnable below runs there.
	 */
	private Handler handler = new Handler();
	
	@Override
	public void complete(List<SynchroTaskAbs> obj) {
		// Only the int outcome is computed here and captured by the Runnable, so the task list
		// itself is not touched later.
		final int finalOutcomeCode = finalOutcomeCode(obj);
		handler.post(new Runnable() {
			@Override
			public void run() {
				// 注：
				//OutcomeCode为1和-1都属于同步出现异常
				if (finalOutcomeCode == -2
						|| finalOutcomeCode == 1
						|| finalOutcomeCode == -1) {
					MapNaviAnalysis.onEvent(NaviApplication.getInstance(),
							"user_event", "图吧用户云收藏同步失败");
					if (finalOutcomeCode == -2) {
						Toast.makeText(NaviApplication.getInstance(),
								"用户身份凭证已失效/过期，请重新登录！", Toast.LENGTH_LONG)
								.show();
						// 用户身份凭证错误
						UserCenter.logoutUser(false);
					} else {
						Toast.makeText(NaviApplication.getInstance(), "同步失败",
								Toast.LENGTH_LONG).show();
					}
				} else {
					// Any code other than -2, 1 or -1, including 0, is treated as success.
					MapNaviAnalysis.onEvent(NaviApplication.getInstance(),
							"user_event", "图吧用户云收藏同步成功");
					Toast.makeText(NaviApplication.getInstance(), "用户数据已同步成功",
							Toast.LENGTH_LONG).show();
				}	
			}
		});
	}

}
