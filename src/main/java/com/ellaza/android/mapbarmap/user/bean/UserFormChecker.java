/*
 * Static checks for user form fields, each returning CODE_PASS (0) or a negative code whose tens
 * digit names the field: -1x for the account and -2x for the password. A missing value is reported
 * before any format or length rule is applied.
 */
package com.ellaza.android.mapbarmap.user.bean;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

/** 
 * <p>功能描述</p>用户表单检测类
 * */
public class UserFormChecker {

	public static final int CODE_PASS = 0;
	
	//账户错误编码
	public static final int CODE_ACCOUNT_NONE = -10;
	public static final int CODE_ACCOUNT_FORMAT = -11;
	
	//密码错误编码
	public static final int CODE_PASSWORD_NONE = -20;
	public static final int CODE_PASSWORD_TOO_SHORT = -21;
	public static final int CODE_PASSWORD_NO_EQUALS = -22;
	
	/**
	 * <p>功能描述</p>检测用户账户
	 */
	public static int checkAccount(String account) {
		boolean emailFormat,phoneFormat;
		int code = CODE_PASS;
		
		if(StringUtil.isNull(account)){
			code = CODE_ACCOUNT_NONE;
		}else{
			//账户须为邮箱格式或11位数字的手机号
			emailFormat = account.matches("^[a-z0-9]+([\\.\\_]*[a-z0-9]+)*@[a-z0-9]+([\\_\\.][a-z0-9]+)+$");
			// The phone pattern takes exactly 11 digits: "12345678901" passes, and any shorter or
			// longer string of digits fails.
			phoneFormat = account.matches("^[0-9]{11}$");
			if(Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)){
				Log.d(LogTag.USER_CENTER,"emailFormat -->> "+emailFormat);
			}
			if(Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)){
				Log.d(LogTag.USER_CENTER,"phoneFormat -->> "+phoneFormat);
			}
			// The account fails only if it matches neither pattern.
			if(!emailFormat && !phoneFormat){
				code = CODE_ACCOUNT_FORMAT;
			}
		}
		return code;
	}
	
	/**
	 * <p>功能描述</p>检测用户账户
	 */
	public static int checkRegAccount(String account) {
		boolean phoneFormat;
		int code = CODE_PASS;
		
		if(StringUtil.isNull(account)){
			code = CODE_ACCOUNT_NONE;
		}else{
			// Registration accepts only the 11-digit phone form, so any email gives
			// CODE_ACCOUNT_FORMAT.
			phoneFormat = account.matches("^[0-9]{11}$");
			if(Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)){
				Log.d(LogTag.USER_CENTER,"phoneFormat -->> "+phoneFormat);
			}
			if(!phoneFormat){
				code = CODE_ACCOUNT_FORMAT;
			}
		}
		return code;
	}
	
	public static int checkPassword(String password){
		int code = CODE_PASS;
		
		if (StringUtil.isNull(password)) {
			code = CODE_PASSWORD_NONE;
		} else {
			// Length is the only rule: "12345" gives CODE_PASSWORD_TOO_SHORT, and "123456" passes.
			if(password.length() < 6){
				code = CODE_PASSWORD_TOO_SHORT;
			}
		}
		
		return code;
	}
	
	public static int checkEqualsPassword(String password,String confirmPassword){
		int code = CODE_PASS;
		
		// If either value is missing, the result is CODE_PASSWORD_NONE before any comparison is
		// made; the comparison itself is case-sensitive.
		if (StringUtil.isNull(password) || StringUtil.isNull(confirmPassword)) {
			code = CODE_PASSWORD_NONE;
		} else {
			if(!password.equals(confirmPassword)){
				code = CODE_PASSWORD_NO_EQUALS;
			}
		}
		
		return code;
	}

}
