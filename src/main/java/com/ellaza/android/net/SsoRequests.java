/*
 * Builds and starts HTTPS requests to the SSO account service. createRequest prepares a
 * TokenMapTaskHandler with the address, headers, timeouts and body. sendGet, sendPost and
 * sendUpload each call it, attach the caller's HttpCallback and then call startGroupRequest. Post
 * and upload bodies come from an AbsFormBean through toByte(); when that returns null, the
 * callback's onFailure() is called and no request is built.
 */
package com.ellaza.android.net;

import com.ellaza.android.AppConstants;
import com.ellaza.android.bean.user.FormBean.AbsFormBean;
import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.net.callback.HttpCallback;
import com.ellaza.android.util.ViewUtils2;

import java.io.File;

/**
 * sso网络请求类
 * 
 */
public class SsoRequests {


	/**
	 * 创建网络请求
	 */
	public static TokenMapTaskHandler createRequest(String urlEnd, byte[] data, HttpHandler.HttpRequestType httpRequestType, boolean isUpLoad) {
		TokenMapTaskHandler handler = new TokenMapTaskHandler(GlobalUtil.getContext());
		// The path is appended directly to the fixed base address, so urlEnd should begin with
		// "/". For example, sendGet("/user", "/list") requests the base followed by "/user/list".
		handler.setRequest("https://account.example/ssoapi" + urlEnd, httpRequestType);
		handler.setCacheType(HttpHandler.CacheType.NOCACHE);
		handler.setGzipEnabled(false);
		
		// The token is read fresh for each request, so a login or logout takes effect on the next
		// call without rebuilding anything.
		String token = UserSessionManager.getInstance().getUserInfo().getUserToken();
		handler.addHeader("device-id", handler.getGuid(GlobalUtil.getContext()));
		if (ViewUtils2.isTbox()) {
			handler.addHeader("device-type", AppConstants.CLIENT_TBOX);
		} else {
			handler.addHeader("device-type", AppConstants.CLIENT_ANDROID);
		}
		
		handler.addHeader("app-version", handler.getAppVersion());
		if (!isUpLoad) {
			// Skipped when isUpLoad is true, which only sendUpload passes; that request's body
			// also carries a file part.
			handler.addHeader("Content-Type", AppConstants.JSON_CONTENT_TYPE);	
		}
		
		// A null or empty token still sends the header, with an empty value, rather than leaving
		// it out.
		handler.addHeader("X-Auth-Token", StringUtil.isNull(token) ? "" : token);
		
		if (urlEnd.contains("/user/sendSms")
				|| urlEnd.contains("/user/findPasswordBySms")
				|| urlEnd.contains("/user/applyBindMobile")
				) {
			// The SMS and email endpoints get a connect timeout of 1 and a timeout of 30 * 1000 =
			// 30000. Matching uses contains, so any path holding one of these fragments qualifies,
			// including one with a query string.
			handler.setConnectTimeout(1);
			handler.setTimeout(30 * 1000);
		}
		if (urlEnd.contains("/user/sendEmail")
				|| urlEnd.contains("/user/findPasswordByEmail")
				|| urlEnd.contains("user/applyBindEmail")) {
			handler.setConnectTimeout(1);
			handler.setTimeout(30 * 1000);
		}
		
		// Only POST attaches a body; for GET, data is ignored, and sendGet passes null.
		if (HttpHandler.HttpRequestType.POST.equals(httpRequestType)) {
			handler.setPostData(data);
		}
		return handler;
	}
	
	/**
	 * 发送get请求
	 * @param urlStart 地址头 如：/user
	 * @param urlEnd 地址尾 如：/list，这个拼起来就是 /user/list
	 * @param responseListener 接口监听器
	 */
	public static void sendGet(String urlStart, String urlEnd, HttpCallback responseListener) {
		TokenMapTaskHandler handler = createRequest(urlStart + urlEnd, null, HttpHandler.HttpRequestType.GET, false);
		handler.setResponseListener(responseListener);
		handler.startGroupRequest();
	}
	
	/**
	 * 发送Post请求
	 * @param urlEnd 地址尾 如：/login
	 * @param formBean 表单数据，用于生成json并绑定为byte[]
	 * @param httpCallback 接口监听器
	 */
	public static void sendPost(String urlEnd, AbsFormBean formBean, HttpCallback httpCallback) {
		
		byte[] data = formBean.toByte();
		if (data == null) {
			httpCallback.onFailure();
		} else {
			TokenMapTaskHandler handler = createRequest(urlEnd, data, HttpHandler.HttpRequestType.POST, false);
			handler.setResponseListener(httpCallback);
			handler.startGroupRequest();
		}
	}
	
	/**
	 * 上传文件
	 * @param urlEnd 地址尾 如：/apiRest/uploadAvatar?userId=USER0000000000000001
	 * @param formBean 表单数据，用于生成json并绑定为byte[]
	 * @param httpCallback 接口监听器
	 * @param partName 上传的part名 如：file
	 * @param file 上传的文件
	 * @param fileName 上传的文件名
	 */
	public static void sendUpload(String urlEnd, AbsFormBean formBean, HttpCallback httpCallback, String partName, File file, String fileName) {
		byte[] data = formBean.toByte();
		if (data == null) {
			httpCallback.onFailure();
		} else {
			TokenMapTaskHandler handler = createRequest(urlEnd, data, HttpHandler.HttpRequestType.POST, true);
			// Set after createRequest returns, so these upload values replace any timeouts chosen
			// there.
			handler.setConnectTimeout(10);
			handler.setTimeout(20 * 1000);
			handler.addFile(partName, file, fileName);
			handler.setResponseListener(httpCallback);
			handler.startGroupRequest();
		}
	}
	
}
