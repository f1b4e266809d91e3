/*
 * Holds a forgot-password account and classifies it as email or phone by whether it contains '@'.
 * checkAll validates it with UserFormChecker.checkAccount, which accepts either format. setAccount
 * must be called with a non-null value before the type getter and the email/phone getters, which
 * dereference the account.
 */
package com.ellaza.android.mapbarmap.user.bean;

/** 
 * <p>功能描述</p>忘记密码表单
 * */
public class ForgotPasswordFormBean {
	
	//账户类型常量
	public static final int ACCOUNT_TYPE_EMAIL = 0x1000;
	public static final int ACCOUNT_TYPE_PHONE = 0x1001;

	//账户（可能是email/phone）
	private String mAccount = null;
	
	//设置和获取账户
	public String getAccount() {
		return mAccount;
	}
	public void setAccount(String account) {
		mAccount = account.toLowerCase();
	}
	
	public int getAccountType(){
		//如果含有'@'字符则是email 否则phone
		return getAccount().contains("@") ? ACCOUNT_TYPE_EMAIL : ACCOUNT_TYPE_PHONE;
	}
	
	/**
	 * Any code other than the two constants gives "unknown".
	 */
	public static String translateAccountType(int accountType){
		String typeStr = "unknown";
		switch (accountType) {
			case ACCOUNT_TYPE_EMAIL:
				typeStr = "email";
				break;
			case ACCOUNT_TYPE_PHONE:
				typeStr = "phone";
				break;
			default:
				break;
		}
		
		return typeStr;
	}
	
	/**
	 * Exactly one of getEmail and getPhone returns the account, and the other returns null.
	 */
	public String getEmail(){
		return getAccountType() == ACCOUNT_TYPE_EMAIL ? getAccount() : null;
	}
	
	public String getPhone(){
		return getAccountType() == ACCOUNT_TYPE_PHONE ? getAccount() : null;
	}
	
	/**
	 * <p>功能描述</p>验证用户账户表单
	 */
	public int checkAccount(){
		return UserFormChecker.checkAccount(mAccount);
	}
	
	/**
	 * <p>功能描述</p>验证全部表单项
	 */
	public int[] checkAll(){
		/**
		 * 预留，今后扩展，一般对bean类进行不同业务的检测，可以提高代码复用性。
		 */
		int[] result = {
			checkAccount()
		}; //填充为对应表单的各项的验证代码
		
		return result;
	}
}
