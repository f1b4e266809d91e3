/*
 * Holds a registration account and password. The account is classified as email or phone in the
 * same way as the forgot-password form, but checkAll validates it with checkRegAccount, which
 * accepts only an 11-digit phone number, and validates the password with checkPassword. checkAll
 * returns the two codes in that order, each CODE_PASS (0) or a negative error code.
 */
package com.ellaza.android.mapbarmap.user.bean;

/** 
 * <p>功能描述</p>注册表单
 * */
public class RegisterFormBean {
	
	//账户类型常量
	public static final int ACCOUNT_TYPE_EMAIL = 0x1000;
	public static final int ACCOUNT_TYPE_PHONE = 0x1001;
	
	//账户（可能是email/phone）
	private String mAccount = null;
	//密码
	private String mPassword = null;
	
	//设置和获取账户
	public String getAccount() {
		return mAccount;
	}
	public void setAccount(String account) {
		// Lowercasing has no effect on digits, so a valid phone account is stored as typed; the
		// argument must not be null.
		mAccount = account.toLowerCase();
	}
	
	/**
	 * An account containing '@' counts as email here, even though checkAccount rejects every
	 * email.
	 */
	public int getAccountType(){
		//如果含有'@'字符则是email 否则phone
		return getAccount().contains("@") ? ACCOUNT_TYPE_EMAIL : ACCOUNT_TYPE_PHONE;
	}
	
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
	
	//设置和获取密码
	public String getPassword() {
		return mPassword;
	}
	
	public void setPassword(String password) {
		// Stored unchanged; checkPassword is the only validation.
		mPassword = password;
	}
	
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
		return UserFormChecker.checkRegAccount(mAccount);
	}
	
	/**
	 * <p>功能描述</p>验证用户密码表单
	 */
	public int checkPassword(){
		return UserFormChecker.checkPassword(mPassword);
	}
	
	/**
	 * <p>功能描述</p>验证全部表单项
	 */
	public int[] checkAll(){
		/**
		 * 预留，今后扩展，一般对bean类进行不同业务的检测，可以提高代码复用性。
		 */
		int[] result = {
			checkAccount(),
			checkPassword()
		}; //填充为对应表单的各项的验证代码
		
		return result;
	}
}
