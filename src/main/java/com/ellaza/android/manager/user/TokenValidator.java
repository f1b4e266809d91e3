/*
 * Builds and sends a token check for the user who is logged in now. It reads the token from
 * UserSessionManager, wraps it in a ValidateTokenFormBean and hands the bean and the caller's
 * listener to UserManager. One shared instance is created lazily by the holder class.
 */
package com.ellaza.android.manager.user;

import com.ellaza.android.bean.user.FormBean.ValidateTokenFormBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.mapbarmap.util.listener.Listener;

/**
 *
 * 用户验签
 */
public class TokenValidator {

	/** {@link InstanceHolder} 惰性单例子类 **/
	private static class InstanceHolder {
		/** 单例对象 */
		private static final TokenValidator INSTANCE = new TokenValidator();

	}

	/**
	 * 构造方法
	 */
	private TokenValidator() {

	}

	/**
	 * 获取单例对象.
	 *
	 * @return 单例对象
	 **/
	public static TokenValidator getInstance() {
		return TokenValidator.InstanceHolder.INSTANCE;
	}


	/**
	 * 验签当前登录用户，未登录时不做处理。
	 */
	public void validateToken(Listener.SimpleListener<EnumResponseCode> listener) {
		// With no one logged in, nothing is sent and the listener is never passed on, so callers
		// must not wait for a callback.
		if (!UserSessionManager.getInstance().isLoggedIn()) {
			return;
		}

		String token = UserSessionManager.getInstance().getUserInfo()
				.getUserToken();

		ValidateTokenFormBean formBean = new ValidateTokenFormBean(token);
		UserManager.getInstance().validateToken(formBean, listener);
	}
}
