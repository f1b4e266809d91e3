/*
 * Posts the verification code and its type to the cancel-account endpoint with the session token,
 * then reads a JSON code and message from the reply. On the OK code it clears local account data
 * and opens the success page through the global handler. Any other code shows the server message
 * as a toast, or the text EnumResponseCode keeps for that code when the message is empty. A
 * network error shows the generic failure text.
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
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.user.UserAccountDiscardSuccessPage;
import com.ellaza.android.util.ApiUrls;
import com.ellaza.android.util.ToastUtil;

import org.json.JSONObject;

/**
 * 注销账号：提交验证码，成功后清除本地的账号数据并进入注销成功页
 */
public class UserDiscardAccountTask extends RequestConfigurator {

	/** 用户输入的验证码 */
	private final String code;
	/** 验证方式：AppConstants.TYPE_1 手机号，TYPE_2 邮箱 */
	private final String type;

	public UserDiscardAccountTask(String code, String type) {
		this.code = code;
		this.type = type;
	}

	@Override
	public void onPrepare(HttpRequest request) {
		request.setUrl(ApiUrls.cancelAccountUrl);
		request.setMethod(HttpMethod.POST);
		request.addHeader("X-Auth-Token", UserSessionManager.getInstance().getUserInfo().getUserToken());
		request.addParam("code", code);
		request.addParam("type", type);
	}

	@Override
	public void onResponse(HttpResponse response) {
		// -1 remains when the body is not JSON or has no code field, so a parse failure falls into
		// the failure branch.
		int resultCode = -1;
		String message = null;
		try {
			JSONObject json = new JSONObject(response.getBodyString());
			resultCode = json.optInt("code", -1);
			message = json.optString("message");
		} catch (Exception e) {
			if (Log.isLoggable(LogTag.USER_CENTER, Log.WARN)) {
				Log.e(LogTag.USER_CENTER, " -->> 注销账号返回解析失败 " + e);
			}
		}
		if (resultCode == EnumResponseCode.RESPONSE_OK.getCode()) {
			// Both steps are posted together to the global handler, so the cached account data is
			// cleared before the success page opens.
			GlobalUtil.getHandler().post(new Runnable() {
				@Override
				public void run() {
					UserController.getInstance().clearCacheAfterDiscardAccount();
					PageManager.go(new UserAccountDiscardSuccessPage());
				}
			});
		} else {
			// optString returns an empty string for a missing key, and a parse failure leaves
			// message null. In both cases the text EnumResponseCode keeps for resultCode is shown
			// instead.
			ToastUtil.postShowLong(message == null || message.length() == 0
					? EnumResponseCode.valueOf(resultCode).getMsg() : message);
		}
	}

	@Override
	public void onError(HttpError error) {
		ToastUtil.postShowLongRes(R.string.network_failed);
	}
}
