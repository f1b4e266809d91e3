/*
 * An immutable snapshot of a logged-in user: id, token, account and password are fixed by the
 * constructor and only read back, so changing any of them needs a new instance.
 */
package com.ellaza.android.mapbarmap.user.bean;

/**
 * 已登录用户的信息：用户 id、身份凭证、账号、密码。
 */
public class UserInfoBean {

	private final String id;

	private final String token;

	private final String account;

	private final String password;

	public UserInfoBean(String id, String token, String account, String password) {
		this.id = id;
		this.token = token;
		this.account = account;
		this.password = password;
	}

	public String getId() {
		return id;
	}

	public String getToken() {
		return token;
	}

	public String getAccount() {
		return account;
	}

	public String getPassword() {
		return password;
	}
}
