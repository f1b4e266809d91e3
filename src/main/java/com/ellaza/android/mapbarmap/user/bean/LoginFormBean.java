/*
 * Holds the account and password typed into the login form, both null until set, and passes each
 * unchanged to UserFormChecker, returning its integer code as is.
 */
package com.ellaza.android.mapbarmap.user.bean;

/** 
 * <p>功能描述</p>登录表单
 * */
public class LoginFormBean {
	//账户（可能是email/phone）
	private String mAccount = null;
	//密码
	private String mPassword = null;

	public String getAccount() {
		return mAccount;
	}

	public void setAccount(String account) {
		mAccount = account;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String password) {
		mPassword = password;
	}

	/**
	 * <p>功能描述</p>验证用户账户（email 或手机号）
	 */
	public int checkAccount() {
		return UserFormChecker.checkAccount(mAccount);
	}

	/**
	 * <p>功能描述</p>验证用户密码
	 */
	public int checkPassword() {
		return UserFormChecker.checkPassword(mPassword);
	}
}
