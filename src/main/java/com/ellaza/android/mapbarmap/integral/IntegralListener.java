/*
 * Reacts to user login and logout. Login starts a new total-credits query and ignores its result
 * here; logout writes 0 as the locally saved total.
 */
package com.ellaza.android.mapbarmap.integral;

import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.user.bean.UserInfoBean;
import com.ellaza.android.mapbarmap.user.model.UserListener;

/**
 * 登录后重新读取总积分；退出后本地总积分清零。
 */
public class IntegralListener extends UserListener {

	@Override
	public void onLogin(UserInfoBean userInfo) {
		MileageManager.requestTotalCredits(new MileageManager.ObtainListener() {
			@Override
			public void onComplete(MileageManager.ObtainResult result) {
			}
		});
	}

	@Override
	public void onLogout(UserInfoBean userInfo) {
		// Uses the application instance as the context, because this listener holds none of its
		// own.
		MileageManager.saveTotalCreditsToLocal(NaviApplication.getInstance(), 0);
	}
}
