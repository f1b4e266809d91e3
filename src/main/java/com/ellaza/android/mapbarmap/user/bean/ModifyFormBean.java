/*
 * Holds the four fields of the change-password form and validates them through UserFormChecker,
 * returning its integer codes unchanged. The old, new and confirm passwords all go through the
 * same checkPassword rule, and checkEqualsPassword compares the new password with its
 * confirmation. The account is stored but has no check here.
 */
package com.ellaza.android.mapbarmap.user.bean;

/** 
 * <p>功能描述</p>修改密码表单：账户、原密码、新密码、确认新密码
 * */
public class ModifyFormBean {
	private String mAccount = null;
	private String mPassword = null;
	private String mNewPassword = null;
	private String mConfirmPassword = null;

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

	public String getNewPassword() {
		return mNewPassword;
	}

	public void setNewPassword(String newPassword) {
		mNewPassword = newPassword;
	}

	public String getConfirmPassword() {
		return mConfirmPassword;
	}

	public void setConfirmPassword(String confirmPassword) {
		mConfirmPassword = confirmPassword;
	}

	/**
	 * <p>功能描述</p>验证原密码
	 */
	public int checkPassword() {
		return UserFormChecker.checkPassword(mPassword);
	}

	/**
	 * <p>功能描述</p>验证新密码
	 */
	public int checkNewPassword() {
		return UserFormChecker.checkPassword(mNewPassword);
	}

	/**
	 * <p>功能描述</p>验证确认密码
	 */
	public int checkConfirmPassword() {
		return UserFormChecker.checkPassword(mConfirmPassword);
	}

	/**
	 * <p>功能描述</p>验证两次输入的新密码是否一致
	 */
	public int checkEqualsPassword() {
		// Arguments go as new then confirm; either may still be null if its setter was never
		// called.
		return UserFormChecker.checkEqualsPassword(mNewPassword, mConfirmPassword);
	}
}
