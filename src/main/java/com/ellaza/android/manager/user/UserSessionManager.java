/*
 * Keeps the current user's credentials in memory, first loading them from UserPrefs when the
 * singleton is built, and writes every set or clear back to prefs. Each accessor is synchronized
 * on the instance, so the field and prefs change together. Reads hand out the result of
 * copyUserInfo rather than the stored object, and a placeholder when nothing is stored.
 */
package com.ellaza.android.manager.user;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.prefs.UserPrefs;
import com.ellaza.android.util.account.UserInfo;

/**
 * <p>
 * 用于保存当前登录用户信息的类；
 * <p>
 * 对外获取时只返回用户信息的拷贝，设置和清理时同步到 prefs
 * */
public class UserSessionManager {

	/** {@link InstanceHolder} 惰性单例子类 **/
	public static class InstanceHolder {
		/** 单例对象 */
		private static final UserSessionManager INSTANCE = new UserSessionManager();

	}

	/**
	 * 获取单例对象.
	 *
	 * @return 单例对象
	 **/
	public static UserSessionManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * 构造方法，初始化成员变量
	 */
	private UserSessionManager() {
		// Runs once, on first getInstance, so credentials saved earlier are restored before any
		// caller asks for them.
		userInfo = UserPrefs.getCredentials();
	}

	/** 当前用户信息 */
	@Nullable
	private UserInfo userInfo;

	/**
	 * 获取用户信息的拷贝；
	 * @return 用户信息
	 */
	@NonNull
	public synchronized UserInfo getUserInfo() {
		// 未登录时返回空的用户信息
		if (userInfo == null) {
			// Returning a placeholder of empty strings and 300 keeps the method non-null, so
			// callers get an empty token instead of a null check.
			return new UserInfo("", "", "", 300);
		}
		return userInfo.copyUserInfo();
	}

	/**
	 * 设置用户信息,设置后同步到prefs
	 * @param userInfo 用户信息
	 */
	public synchronized void setUserInfo(@Nullable final UserInfo userInfo) {
		this.userInfo = userInfo;
		// A null argument also goes to saveCredentials, and isLoggedIn then reports logged out.
		UserPrefs.saveCredentials(userInfo);
	}


	/**
	 * 清理用户信息，用于退出登录
	 */
	public synchronized void clear() {
		userInfo = null;
		UserPrefs.logout();
	}

	/***
	 * 判断是否处在登录状态
	 * @return true 已登录; false 未登录
	 */
	public synchronized boolean isLoggedIn() {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
			Log.d(LogTag.USER_CENTER, " -->> 登出通知 userInfo = " + userInfo);
		}

		// Logged in needs both a stored object and a token that StringUtil.isNull does not reject.
		return !(userInfo == null || StringUtil.isNull(userInfo.getUserToken()));
	}

}
