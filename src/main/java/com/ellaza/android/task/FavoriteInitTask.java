/*
 * Syncs the user's personal-center data according to login state, then finishes. A logged-in user
 * whose collect flag is -1 gets a full import from the providers, any other logged-in user gets an
 * ordinary sync, and a logged-out user gets neither.
 */
package com.ellaza.android.task;

import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.prefs.UserPrefs;
import com.ellaza.android.util.FavoriteHelper;

/**
 * <b>描述：</b>第一次登录需要执行从数据库导入登录过的用户个人中心数据
 */
public class FavoriteInitTask extends BaseTask {

	@Override
	public void doWork() {
		if (Log.isLoggable(LogTag.LAUNCH, Log.VERBOSE)) {
			Log.d(LogTag.LAUNCH, " -->> InitListenerTask开始执行");
		}

		/* 以下if块的顺序不可调整，是处理第一次登录之用 */

		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
			Log.d(LogTag.USER_CENTER,
					" -->> 是否为登陆状态 "
							+ UserSessionManager.getInstance().isLoggedIn());
		}
		// The first-login test has to come before the plain logged-in test, because the else-if
		// alone would also match the first-login case.
		if (UserSessionManager.getInstance().isLoggedIn()
				&& UserPrefs.getCollectFlag() == -1) {
			// 第一次登陆需要将之前用户的个人中心数据导入
			FavoriteHelper.syncFromProviders(GlobalUtil.getContext());
		} else if (UserSessionManager.getInstance().isLoggedIn()) {
			// 非第一次登陆
			FavoriteHelper.syncIfLoggedIn();
		}
		finish();
	}

}
