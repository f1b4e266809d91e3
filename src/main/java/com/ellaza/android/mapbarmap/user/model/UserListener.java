package com.ellaza.android.mapbarmap.user.model;

import com.ellaza.android.mapbarmap.user.bean.UserInfoBean;

/**
 * 用户登录、退出事件的监听
 */
public abstract class UserListener {

	/**
	 * 用户已登录
	 */
	public void onLogin(UserInfoBean userInfo) {
	}

	/**
	 * 用户已退出
	 */
	public void onLogout(UserInfoBean userInfo) {
	}
}
