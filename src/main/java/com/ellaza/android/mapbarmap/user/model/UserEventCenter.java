/*
 * Keeps one process-wide list of UserListener objects and calls onLogin or onLogout on each, on
 * the caller's thread.
 */
package com.ellaza.android.mapbarmap.user.model;

import com.ellaza.android.mapbarmap.user.bean.UserInfoBean;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 用户事件中心：登录、退出时通知已注册的监听。
 */
public class UserEventCenter {

	/**
	 * Copy-on-write lets a listener remove itself inside a callback; the loop in progress walks
	 * the snapshot taken when it began.
	 */
	private static final CopyOnWriteArrayList<UserListener> listeners = new CopyOnWriteArrayList<UserListener>();

	public static void addListener(UserListener listener) {
		if (listener != null) {
			// Null is ignored and the same listener object is never registered twice.
			listeners.addIfAbsent(listener);
		}
	}

	public static void removeListener(UserListener listener) {
		listeners.remove(listener);
	}

	public static void notifyLogin(UserInfoBean userInfo) {
		for (UserListener l : listeners) {
			l.onLogin(userInfo);
		}
	}

	public static void notifyLogout(UserInfoBean userInfo) {
		for (UserListener l : listeners) {
			l.onLogout(userInfo);
		}
	}
}
