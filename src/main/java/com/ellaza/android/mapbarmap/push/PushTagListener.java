/*
 * Swaps push tags when the user logs in or out: login replaces the logged-out tag with the
 * logged-in one, and logout reverses it, through the application's base context.
 */
package com.ellaza.android.mapbarmap.push;

import com.ellaza.android.mapbarmap.Configs;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.user.bean.UserInfoBean;
import com.ellaza.android.mapbarmap.user.model.UserListener;

public class PushTagListener extends UserListener {

	@Override
	public void onLogin(UserInfoBean userInfo) {
		MapbarPushManager.getInstance().replaceTag(NaviApplication.getInstance().getBaseContext(), Configs.UNLOGINTAG, Configs.LOGINTAG);
	}

	@Override
	public void onLogout(UserInfoBean userInfo) {
		MapbarPushManager.getInstance().replaceTag(NaviApplication.getInstance().getBaseContext(), Configs.LOGINTAG, Configs.UNLOGINTAG);
	}

}
