package com.ellaza.android.mapbarmap.user.synchro;

import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.user.bean.UserInfoBean;
import com.ellaza.android.mapbarmap.user.model.UserListener;
import com.ellaza.android.mapbarmap.user.net.UserHttpHandler;
import com.ellaza.android.net.HttpHandler;

/**
 * LogoutRequestListener
 * <ul>
 * <b>Description:</b>
 * <li>
 * 登出异步请求，不影响客户端登出
 * </li>
 * </ul>
 * 
 */
public class LogoutRequestListener extends UserListener {

	/**
	 * The server logout is fire-and-forget. The response is only logged, so the request's outcome
	 * never affects the client-side logout.
	 */
	@Override
	public void onLogout(UserInfoBean userInfo) {
		// 请求登出
		UserHttpHandler http = new UserHttpHandler(NaviApplication.getInstance());
		http.setRequest("https://accounts.example/user/logout",
				HttpHandler.HttpRequestType.POST);
		// UserCenter drops the user before it tells its listeners: the token sent is that of the user who left.
		if (userInfo != null) {
			http.addHeader("token", userInfo.getToken());
		}
		// Each logout is a one-off POST with no cache and no gzip.
		http.setCacheType(HttpHandler.CacheType.NOCACHE);
		http.setGzipEnabled(false);
		http.setResponseListener(new HttpHandler.ResponseListener() {
			@Override
			public void onResponse(int httpCode, String str, byte[] data) {
				if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
					Log.i(LogTag.USER_CENTER, "onResponse() httpCode=" + httpCode + ",str=" + str + ",json=" + new String(data));
				}
			}
		});
		http.execute();
	}
	
}
