/*
 * On logout, sends a POST to the SSO logout endpoint through TokenMapTaskHandler, with caching and
 * gzip turned off. The reply is only logged, at debug level; nothing here acts on the HTTP code or
 * body.
 */
package com.ellaza.android.sync;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.TokenMapTaskHandler;
import com.ellaza.android.util.account.UserInfo;

public class UserLogoutTask extends UserAccountListener {

	@Override
	public void onLogout(UserInfo info) {
		TokenMapTaskHandler group = new TokenMapTaskHandler(GlobalUtil
				.getContext());
		group.setRequest("https://sso.example/ssoapi/user/logout",
				HttpHandler.HttpRequestType.POST);
		group.setCacheType(HttpHandler.CacheType.NOCACHE);
		group.setGzipEnabled(false);
		group.setResponseListener(new HttpHandler.ResponseListener() {
			@Override
			public void onResponse(int httpCode, String str, byte[] json) {
				// The body is logged only when it is non-null, because new String(null) would
				// throw.
				if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG) && json != null) {
					Log.i(LogTag.USER_CENTER, "onResponse() httpCode=" + httpCode + 
							",str=" +str+",json="+
							new String(json));
				}
			}
		});
		group.startGroupRequest();
	}

}
