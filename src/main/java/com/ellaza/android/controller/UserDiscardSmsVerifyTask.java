/*
 * Asks the server to send a cancel-account verification code to a phone number or email, posting
 * the type and account with the session token. The JSON code in the reply picks the toast: the OK
 * code shows the code-sent text, and any other code shows the server message or the enum's text
 * for that code. A network error shows the generic failure text.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.http.HttpError;
import com.ellaza.android.http.HttpMethod;
import com.ellaza.android.http.HttpRequest;
import com.ellaza.android.http.HttpResponse;
import com.ellaza.android.http.RequestConfigurator;
import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.util.ApiUrls;
import com.ellaza.android.util.ToastUtil;

import org.json.JSONObject;

/**
 * 注销账号：给绑定的手机号或邮箱发送验证码
 */
public class UserDiscardSmsVerifyTask extends RequestConfigurator {

	/** 验证方式：AppConstants.TYPE_1 手机号，TYPE_2 邮箱 */
	private final String type;
	/** 接收验证码的手机号或邮箱 */
	private final String account;

	public UserDiscardSmsVerifyTask(String type, String account) {
		this.type = type;
		this.account = account;
	}

	@Override
	public void onPrepare(HttpRequest request) {
		request.setUrl(ApiUrls.cancelSendCodeUrl);
		request.setMethod(HttpMethod.POST);
		request.addHeader("X-Auth-Token", UserSessionManager.getInstance().getUserInfo().getUserToken());
		request.addParam("type", type);
		request.addParam("account", account);
	}

	@Override
	public void onResponse(HttpResponse response) {
		// Starting at -1 means an unparsable body or a missing code field is handled as a failure,
		// not a success.
		int code = -1;
		String message = null;
		try {
			JSONObject json = new JSONObject(response.getBodyString());
			code = json.optInt("code", -1);
			message = json.optString("message");
		} catch (Exception e) {
			if (Log.isLoggable(LogTag.USER_CENTER, Log.WARN)) {
				Log.e(LogTag.USER_CENTER, " -->> 注销验证码返回解析失败 " + e);
			}
		}
		if (code == EnumResponseCode.RESPONSE_OK.getCode()) {
			ToastUtil.postShowLongRes(R.string.user_sms_captcha_ok);
		} else {
			// An empty message (no message key) or a null one (parse failure) falls back to
			// EnumResponseCode's text for code.
			ToastUtil.postShowLong(message == null || message.length() == 0
					? EnumResponseCode.valueOf(code).getMsg() : message);
		}
	}

	@Override
	public void onError(HttpError error) {
		ToastUtil.postShowLongRes(R.string.network_failed);
	}
}
