/*
 * Starts a cloud sync through the SynchroCenter singleton on each reported login; a call made
 * while a sync runs returns at once.
 */
package com.ellaza.android.mapbarmap.user.synchro;

import com.ellaza.android.mapbarmap.user.bean.UserInfoBean;
import com.ellaza.android.mapbarmap.user.model.UserListener;

/**
 * AutoSynchroListener
 * <ul>
 * <b>Description:</b>
 * <li>
 * 通知自动同步
 * </li>
 * </ul>
 * 
 */
public class AutoSynchroListener extends UserListener {

	@Override
	public void onLogin(UserInfoBean userInfo) {
		SynchroCenter.getInstance().start();
	}

}
