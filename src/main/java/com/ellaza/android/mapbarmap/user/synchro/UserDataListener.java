/*
 * Clears locally cached sync data when a different account logs in. On login it compares the
 * previously stored account with the account now held by UserCenter. Only when a previous account
 * exists and differs does it tell the favorite and suggestion providers about the change and erase
 * all stored sync info.
 */
package com.ellaza.android.mapbarmap.user.synchro;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.user.bean.UserInfoBean;
import com.ellaza.android.mapbarmap.user.core.UserCenter;
import com.ellaza.android.mapbarmap.user.core.UserInfoStorage;
import com.ellaza.android.mapbarmap.user.model.UserListener;
import com.ellaza.android.mapbarmap.util.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.db.SuggestionProviderUtil;

/**
 * UserDataListener
 * <ul>
 * <b>Description:</b>
 * <li>
 * 主要监听当用户已经是登录的状态下，重新登录
 * </li>
 * </ul>
 * 
 */
public class UserDataListener extends UserListener {

	@Override
	public void onLogin(UserInfoBean userInfo) {
		// An empty stored account, as on a first login, skips the clearing step.
		String oldAccount = UserInfoStorage.loadOldUserAccount();
		// The new account is read from UserCenter, not from the userInfo argument.
		String newAccount = UserCenter.getUserInfo().getAccount();
		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
			Log.d(LogTag.USER_CENTER, " -->> , oldAccount = " + oldAccount+", newAccount = "+newAccount);
		}
		// For example, stored "a" and new "b" clears the data, while "a" and "a" keeps it. A null
		// newAccount fails equals, so it clears too.
		if (!StringUtil.isNull(oldAccount)&&!oldAccount.equals(newAccount)) {
			FavoriteProviderUtil.userChange(NaviApplication.getInstance());
			SuggestionProviderUtil.userChange(NaviApplication.getInstance());
			// 用户账号发生了变化，需要删除本地缓存的老数据
			UserInfoStorage.eraseAllSynchroInfo();
		}
	}

}
