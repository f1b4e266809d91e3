/*
 * Holds the signed-in user in one static field and runs login, password change, registration and
 * password reset against a remote user service. Each submit method first applies the form's checks
 * and, on the first failure, calls the listener at once without sending anything. Otherwise it
 * sends a request through UserHttpHandler and maps the HTTP code in the response callback to its
 * own result code. A good login passes through loginUser, which sets the field and the session and
 * raises the login event. Password change and registration then chain into loginSubmit, so their
 * listener hears back only after that nested login ends.
 */
package com.ellaza.android.mapbarmap.user.core;

import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.user.bean.ForgotPasswordFormBean;
import com.ellaza.android.mapbarmap.user.bean.LoginFormBean;
import com.ellaza.android.mapbarmap.user.bean.ModifyFormBean;
import com.ellaza.android.mapbarmap.user.bean.RegisterFormBean;
import com.ellaza.android.mapbarmap.user.bean.UserInfoBean;
import com.ellaza.android.mapbarmap.user.model.UserEventCenter;
import com.ellaza.android.mapbarmap.user.net.UserHttpHandler;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.util.account.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @说明: 用户中心
 */
public class UserCenter {
	/*账户信息*/
	private static UserInfoBean userInfo = null;
	
	/**
	 * Reads only the in-memory user and never reloads from storage, unlike isLogin. It returns
	 * null until a login or an isLogin call has filled the field.
	 */
	public static String getToken() {
		return userInfo != null ? userInfo.getToken() : null;
	}
	
	/**
	 * Returns an empty string, not null, when there is no user or the user has no id, so callers
	 * can compare or concatenate it directly.
	 */
	public static String getId() {
		return userInfo != null && userInfo.getId() != null ? userInfo.getId() : "";
	}
	
	/**
	 * Checks the in-memory token first and restores the user from preferences only on a miss.
	 * After a process restart, the first call therefore brings back a stored login, and later
	 * getToken calls see it.
	 */
	public static boolean isLogin() {
		boolean isLogin = !StringUtil.isNull(getToken());
		if (!isLogin) {
			// The field is overwritten even when storage yields null, so a bean that had no token
			// is dropped rather than kept.
			userInfo = UserInfoStorage.loadLoginInfo();
			isLogin = !StringUtil.isNull(getToken());
		}
		return isLogin;
	}
	
	public static UserInfoBean getUserInfo() {
		return userInfo;
	}
	
	/**
	 * Only replaces the field; unlike loginUser it neither updates the session nor raises a login
	 * event.
	 */
	public static void setUserInfo(UserInfoBean userInfo) {
		UserCenter.userInfo = userInfo;
	}
	
	public static void loginUser(String id, String token, String account, String password) {
		// The field is set before the session and the event, so listeners reading getUserInfo or
		// getToken already see the new user. The password stays only in this in-memory bean.
		userInfo = new UserInfoBean(id, token, account, password);
		// The sync's requests take the token from this session, which stores it under UserInfoStorage's keys.
		UserSessionManager.getInstance().setUserInfo(new UserInfo(account, token, id, UserInfo.resolveLoginType(account)));
		// 通知发出了登录消息
		UserEventCenter.notifyLogin(userInfo);
	}
	
	public static void logoutUser(boolean isNotifyServer) {
		// The departing bean is captured first so the logout event can still name the user after
		// the field is cleared.
		UserInfoBean ui = userInfo;
		userInfo = null;
		UserSessionManager.getInstance().clear();
		// 通知发出退出消息
		UserEventCenter.notifyLogout(ui);
	}
	
	/** 登录API */
	public static void loginSubmit(LoginFormBean form, LoginListener listener) {
		// One result object is filled in and handed to the listener. Its code starts as success,
		// so each failure path must set its own code before onComplete.
		final LoginResult result = new LoginResult();
		
		final String account = form.getAccount();
		final String password = form.getPassword();
		
		// The checks return 0 when valid, and the account is checked before the password, so only
		// the first failure is reported. That report reaches the listener synchronously, before
		// this method returns.
		if (form.checkAccount() != 0) {
			result.setResultCode(LoginResult.RESULT_CODE_ACCOUNT_ERROR);
			listener.onComplete(result);
		} else if (form.checkPassword() != 0) {
			result.setResultCode(LoginResult.RESULT_CODE_PASSWORD_ERROR);
			listener.onComplete(result);
		} else {
			UserHttpHandler http = new UserHttpHandler(NaviApplication.getInstance());
			http.setRequest("https://uc.usercenter.example/user/auth", HttpHandler.HttpRequestType.POST);
			// Caching is off, so every login attempt goes to the server.
			http.setCacheType(HttpHandler.CacheType.NOCACHE);
			http.setGzipEnabled(false);
			
			http.addParam("account", account);
			http.addParam("password", password);
			http.addParam("product", "android_trinity");
			
			http.setResponseListener(new HttpHandler.ResponseListener() {
				@Override
				public void onResponse(int httpCode, String str, byte[] responseData) {
					// 响应中含有token，不写入日志
					if (responseData != null && Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
						Log.i(LogTag.USER_CENTER, "onResponse() httpCode=" + httpCode + ",str=" + str);
					}
					// Only 200 is success; the service also signals a missing account or a wrong
					// password through the HTTP code itself.
					if (httpCode == 200) {
						try {
							// A 200 body must be JSON with user_id and token. A missing field or
							// unparsable body throws JSONException, which is reported as the
							// general error.
							JSONObject json = new JSONObject(new String(responseData));
						
							String id = json.getString("user_id");
							String token = json.getString("token");
						
							// Both values must be non-empty before the user is stored. For
							// example, a token of "" reports an error and leaves the current login
							// untouched.
							if (!StringUtil.isNull(id) && !StringUtil.isNull(token)) {
								// loginUser runs before the listener, so the listener already sees
								// isLogin() as true.
								loginUser(id, token, account, password);
								result.setResultCode(LoginResult.RESULT_CODE_SUCCESS);
								listener.onComplete(result);
							} else {
								result.setResultCode(LoginResult.RESULT_CODE_ERROR);
								listener.onComplete(result);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							result.setResultCode(LoginResult.RESULT_CODE_ERROR);
							listener.onComplete(result);
						}
					} else if (httpCode == 1001) { // 账户不存在
						result.setResultCode(LoginResult.RESULT_CODE_ACCOUNT_INEXISTENCE);
						listener.onComplete(result);
					} else if (httpCode == 1002) { // 密码错误
						result.setResultCode(LoginResult.RESULT_CODE_PASSWORD_WRONG);
						listener.onComplete(result);
					} else {
						// Any other HTTP code becomes the general error.
						result.setResultCode(LoginResult.RESULT_CODE_ERROR);
						listener.onComplete(result);
					}
				}
			});
			http.execute();
		}
	}
	
	/** 修改密码API */
	public static void modifyPwdSubmit(ModifyFormBean form, ModifyListener listener) {
		// This result object is shared by the local checks, the server response and the nested
		// auto-login.
		final ModifyResult result = new ModifyResult();
		
		form.getAccount();
		String password = form.getPassword();
		String newPassword = form.getNewPassword();
		String confirmPassword = form.getConfirmPassword();
		
		// The old, new and confirm passwords are checked in that order. A locally rejected old
		// password gives the same code as the server's 1002 answer.
		if (form.checkPassword() != 0) {
			result.setResultCode(ModifyResult.RESULT_CODE_PASSWORD_ORIGINAL);
			listener.onComplete(result);
		} else if (form.checkNewPassword() != 0) {
			result.setResultCode(ModifyResult.RESULT_CODE_NEWPASSWORD_ERROR);
			listener.onComplete(result);
		} else if (form.checkConfirmPassword() != 0) {
			result.setResultCode(ModifyResult.RESULT_CODE_CONFIRMPASSWORD_ERROR);
			listener.onComplete(result);
		} else {
			UserHttpHandler http = new UserHttpHandler(NaviApplication.getInstance());
			http.setRequest("https://uc.usercenter.example/user/password_main", HttpHandler.HttpRequestType.POST);
			http.setCacheType(HttpHandler.CacheType.NOCACHE);
			http.setGzipEnabled(false);
			// Only the three passwords are sent; the account is not a request parameter.
			http.addParam("password", password);
			http.addParam("new_password", newPassword);
			http.addParam("confirm_new_password", confirmPassword);
			
			http.setResponseListener(new HttpHandler.ResponseListener() {
				@Override
				public void onResponse(int httpCode, String str, byte[] responseData) {
					if (responseData != null && Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
						Log.i(LogTag.USER_CENTER, "onResponse() httpCode=" + httpCode + ",str=" + str + ",json=" + new String(responseData));
					}
					
					// On 200 an analytics event is sent, and the current session is replaced by a
					// fresh login with the account and the new password.
					if (httpCode == 200) {
						// 自定义事件统计
						MapNaviAnalysis.onEvent(NaviApplication.getInstance(), "user_event", "图吧用户修改密码");
						
						// 用新密码重新登录
						final LoginFormBean form2 = new LoginFormBean();
						form2.setAccount(form.getAccount());
						form2.setPassword(form.getNewPassword());
						// isLogin may first restore a stored user; logout then clears it, so the
						// login below starts from no user.
						if(isLogin()){
							logoutUser(true);
						}
						// The listener waits for this nested login. If it fails, the result is
						// AUTO_LOGIN_FAILURE, even though the server has already accepted the new
						// password.
						loginSubmit(form2, new LoginListener() {
							@Override
							public void onComplete(LoginResult loginResult) {
								if (loginResult.getResultCode() != LoginResult.RESULT_CODE_SUCCESS) {
									result.setResultCode(ModifyResult.RESULT_CODE_AUTO_LOGIN_FAILURE);
									listener.onComplete(result);
								} else {
									result.setResultCode(ModifyResult.RESULT_CODE_SUCCESS);
									listener.onComplete(result);
								}
							}
						});
					} else if (httpCode == 1001) { // 登录
						result.setResultCode(ModifyResult.RESULT_CODE_NO_ACCOUNT);
						listener.onComplete(result);
					} else if (httpCode == 1002) {
						// Maps to the same code as the local old-password check, so callers cannot
						// tell the two apart.
						result.setResultCode(ModifyResult.RESULT_CODE_PASSWORD_ORIGINAL);
						listener.onComplete(result);
					} else if (httpCode == 1003) {//新密码两次输入不一致
						result.setResultCode(ModifyResult.RESULT_CODE_PASSWORD_NO_EQUALS);
						listener.onComplete(result);
					}else {
						// Any other HTTP code becomes the general error.
						result.setResultCode(ModifyResult.RESULT_CODE_ERROR);
						listener.onComplete(result);
					}
				}
			});
			http.execute();
		}
	}
	
	/** 注册API */
	public static void registerSubmit(RegisterFormBean form, RegisterListener listener) {
		// Follows the same flow as loginSubmit, but on success the registered credentials are
		// logged in before the listener hears back.
		final RegisterResult result = new RegisterResult();
		
		final String account = form.getAccount();
		final String password = form.getPassword();
		
		if (form.checkAccount() != 0) {
			result.setResultCode(RegisterResult.RESULT_CODE_ACCOUNT_ERROR);
			listener.onComplete(result);
		} else if (form.checkPassword() != 0) {
			result.setResultCode(RegisterResult.RESULT_CODE_PASSWORD_ERROR);
			listener.onComplete(result);
		} else {
			UserHttpHandler http = new UserHttpHandler(NaviApplication.getInstance());
			http.setRequest("https://uc.usercenter.example/user/register", HttpHandler.HttpRequestType.POST);
			http.setCacheType(HttpHandler.CacheType.NOCACHE);
			http.setGzipEnabled(false);
			
			http.addParam("account", account);
			http.addParam("password", password);
			
			// 4096: 邮箱, 4097: 手机
			switch (form.getAccountType()) {
			case 4096:
				http.addParam("email", form.getEmail());
				break;
			case 4097:
				http.addParam("phone", form.getPhone());
				break;
			}
			
			http.setResponseListener(new HttpHandler.ResponseListener() {
				@Override
				public void onResponse(int httpCode, String str, byte[] responseData) {
					if (responseData != null && Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
						Log.i(LogTag.USER_CENTER, "onResponse() httpCode=" + httpCode + ",str=" + str + ",json=" + new String(responseData));
					}
					
					// Unlike modifyPwdSubmit, registration does not log out first; loginUser
					// simply replaces any current user.
					if (httpCode == 200) {					
						// 自定义事件统计
						MapNaviAnalysis.onEvent(NaviApplication.getInstance(), "user_event", "图吧用户注册成功");
						final LoginFormBean form2 = new LoginFormBean();
						form2.setAccount(form.getAccount());
						form2.setPassword(form.getPassword());
						loginSubmit(form2, new LoginListener() {
							@Override
							public void onComplete(LoginResult loginResult) {
								// A failed auto-login is reported as AUTO_LOGIN_FAILURE, although
								// the account now exists on the server.
								if (loginResult.getResultCode() != LoginResult.RESULT_CODE_SUCCESS) {
									result.setResultCode(RegisterResult.RESULT_CODE_AUTO_LOGIN_FAILURE);
									listener.onComplete(result);
								} else {
									result.setResultCode(RegisterResult.RESULT_CODE_SUCCESS);
									listener.onComplete(result);
								}
							}
						});
					} else if (httpCode == 1070) { //手机格式错误
						result.setResultCode(RegisterResult.RESULT_CODE_ACCOUNT_FORMAT_WRONG);
						listener.onComplete(result);
					} else if (httpCode == 409) { // 用户已经存在
						result.setResultCode(RegisterResult.RESULT_CODE_ACCOUNT_EXIST);
						listener.onComplete(result);
					} else {
						// Any other HTTP code becomes the general error.
						result.setResultCode(RegisterResult.RESULT_CODE_ERROR);
						listener.onComplete(result);
					}
				}
			});
			http.execute();
		}
	}
	
	/** 忘记密码API */
	public static void forgotPasswordSubmit(ForgotPasswordFormBean form, ForgotPasswordListener listener) {
		final ForgotPasswordResult result = new ForgotPasswordResult();
		
		// Only the account is checked locally, because this flow has no password.
		if (form.checkAccount() != 0) {
			result.setResultCode(ForgotPasswordResult.RESULT_CODE_ACCOUNT_ERROR);
			listener.onComplete(result);
		} else {
			// Both contact slots default to "0" so the request path always has its email and phone
			// segments, whichever one the account type fills.
			String email = "0", phone = "0";
			String clientIP = "127.0.0.1";
		
			// 4096: 邮箱, 4097: 手机
			switch (form.getAccountType()) {
			case 4096:
				email = form.getEmail();
				if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
					Log.d(LogTag.USER_CENTER, "email -->> " + email);
				}
				break;
			case 4097:
				phone = form.getPhone();
				if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
					Log.d(LogTag.USER_CENTER, "phone -->> " + phone);
				}
				break;
			}
			
			// Only the email segment goes through this encoding; the phone enters the path as
			// entered. With a phone account, the email slot holds "0" passed through the same
			// encoding.
			email=StringUtil.encodeUTF8ForRegister(email);//当邮件是中文的时候将其中文转译
			if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
				Log.d(LogTag.USER_CENTER, "email encode -->> " + email);
			}
			UserHttpHandler http = new UserHttpHandler(NaviApplication.getInstance());
			// Everything travels in the URL path of a GET, as email/phone/client address, with no
			// request parameters.
			http.setRequest("https://uc.usercenter.example/user/password/" + email + "/" + phone + "/" + clientIP, HttpHandler.HttpRequestType.GET);
			http.setCacheType(HttpHandler.CacheType.NOCACHE);
			http.setGzipEnabled(false);
			
			http.setResponseListener(new HttpHandler.ResponseListener() {
				@Override
				public void onResponse(int httpCode, String str, byte[] responseData) {
					if (responseData != null && Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
						Log.i(LogTag.USER_CENTER, "onResponse() httpCode=" + httpCode + ",str=" + str + ",json=" + new String(responseData));
					}
					
					if (httpCode == 200) {
						result.setResultCode(ForgotPasswordResult.RESULT_CODE_SUCCESS);
						listener.onComplete(result);
					} else if (httpCode == 1004) { // 用户不存在
						result.setResultCode(ForgotPasswordResult.RESULT_CODE_ACCOUNT_INEXISTENCE);
						listener.onComplete(result);
					} else if (httpCode == 1006) { // 验证码发送次数超过限制
						result.setResultCode(ForgotPasswordResult.RESULT_CODE_SMS_LIMIT);
						listener.onComplete(result);
					} else {
						// Any other HTTP code becomes the general error.
						result.setResultCode(ForgotPasswordResult.RESULT_CODE_ERROR);
						listener.onComplete(result);
					}
				}
			});
			http.execute();
		}
	}
	
	/**
	 * Receives the outcome of loginSubmit: directly from the call for form errors, otherwise from
	 * the response callback.
	 */
	public static interface LoginListener {
		void onComplete(LoginResult result);
	}
	
	/**
	 * Codes are 0 for success and negative for failures. Values overlap between result classes:
	 * -10 means a missing account here but an existing one in RegisterResult, so compare only with
	 * this class's constants.
	 */
	public static class LoginResult {
		/** 成功 */
		public static final int RESULT_CODE_SUCCESS	= 0;
		/** 账户不存在 */
		public static final int RESULT_CODE_ACCOUNT_INEXISTENCE = -10;
		/** 账户错误 */
		public static final int RESULT_CODE_ACCOUNT_ERROR = -11;
		/** 密码错误 */
		public static final int RESULT_CODE_PASSWORD_WRONG = -20;
		/** 密码错误 */
		public static final int RESULT_CODE_PASSWORD_ERROR = -21;
		/** 错误 */
		public static final int RESULT_CODE_ERROR = -3;
		
		/**
		 * Starts as success, so a result returned without setResultCode reads as success.
		 */
		private int resultCode = RESULT_CODE_SUCCESS;

		public int getResultCode() {
			return resultCode;
		}

		public void setResultCode(int resultCode) {
			this.resultCode = resultCode;
		}
	}
	
	public static interface ModifyListener {
		void onComplete(ModifyResult result);
	}
	
	/**
	 * RESULT_CODE_AUTO_LOGIN_FAILURE is the only positive code. It is set only after the server
	 * has accepted the new password.
	 */
	public static class ModifyResult {
		/** 成功 */
		public static final int RESULT_CODE_SUCCESS	= 0;
		/** 需要登录后才能修改密码 */
		public static final int RESULT_CODE_NO_ACCOUNT = -12;
		/** 旧密码输入错误 */
		public static final int RESULT_CODE_PASSWORD_ORIGINAL = -25;
		/** 新密码两次输入不一致 */
		public static final int RESULT_CODE_PASSWORD_NO_EQUALS = -24;
		/** 新密码错误 */
		public static final int RESULT_CODE_NEWPASSWORD_ERROR = -22;
		/** 确认密码错误 */
		public static final int RESULT_CODE_CONFIRMPASSWORD_ERROR = -23;
		/** 账户错误 */
		public static final int RESULT_CODE_ACCOUNT_ERROR = -11;
		/** 错误 */
		public static final int RESULT_CODE_ERROR = -3;
		/** 自动登录失败 */
		public static final int RESULT_CODE_AUTO_LOGIN_FAILURE = 1;
		
		private int resultCode = RESULT_CODE_SUCCESS;

		public int getResultCode() {
			return resultCode;
		}

		public void setResultCode(int resultCode) {
			this.resultCode = resultCode;
		}
	}
	
	public static interface RegisterListener {
		void onComplete(RegisterResult result);
	}
	
	/**
	 * As in ModifyResult, code 1 is set only after the server created the account and the
	 * follow-up login failed.
	 */
	public static class RegisterResult {
		/** 成功 */
		public static final int RESULT_CODE_SUCCESS	= 0;
		/** 用户已存在 */
		public static final int RESULT_CODE_ACCOUNT_EXIST = -10;
		/** 账户错误 */
		public static final int RESULT_CODE_ACCOUNT_ERROR = -11;
		/** 账户格式错误 */
		public static final int RESULT_CODE_ACCOUNT_FORMAT_WRONG = -12;
		/** 密码错误 */
		public static final int RESULT_CODE_PASSWORD_ERROR = -21;
		/** 错误 */
		public static final int RESULT_CODE_ERROR = -3;
		/** 自动登录失败 */
		public static final int RESULT_CODE_AUTO_LOGIN_FAILURE = 1;
		
		private int resultCode = RESULT_CODE_SUCCESS;

		public int getResultCode() {
			return resultCode;
		}

		public void setResultCode(int resultCode) {
			this.resultCode = resultCode;
		}
	}
	
	public static interface ForgotPasswordListener {
		void onComplete(ForgotPasswordResult result);
	}
	
	/**
	 * Carries only the server's answer, because no auto-login follows a password reset.
	 */
	public static class ForgotPasswordResult {
		/** 成功 */
		public static final int RESULT_CODE_SUCCESS	= 0;
		/** 账户不存在 */
		public static final int RESULT_CODE_ACCOUNT_INEXISTENCE = -10;
		/** 账户错误 */
		public static final int RESULT_CODE_ACCOUNT_ERROR = -11;
		/** 验证码发送次数超过限制 */
		public static final int RESULT_CODE_SMS_LIMIT = -41;
		/** 错误 */
		public static final int RESULT_CODE_ERROR = -3;
		
		private int resultCode = RESULT_CODE_SUCCESS;

		public int getResultCode() {
			return resultCode;
		}

		public void setResultCode(int resultCode) {
			this.resultCode = resultCode;
		}
	}
}
