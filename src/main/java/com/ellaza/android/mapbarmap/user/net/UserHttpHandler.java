/*
 * Extends MapHttpHandler so that each request set up through setRequest also carries the current
 * user's token as a "token" header, added only when UserCenter returns a non-empty token.
 */
package com.ellaza.android.mapbarmap.user.net;

import android.content.Context;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.user.core.UserCenter;
import com.ellaza.android.search.net.MapHttpHandler;
import com.ellaza.android.net.HttpHandler;

/**
 * UserHttpHandler
 * <ul>
 * <b>Description:</b>
 * <li>
 * Http 请求处理
 * </li>
 * </ul>
 * 
 */
public class UserHttpHandler extends MapHttpHandler {

	public static final String DOMAIN = "accounts.example";
	public static final String DOMAIN_HTTPS = "accounts.example";
	
	public UserHttpHandler(Context context) {
		super(context);
	}
	
	
	@Override
	public void setRequest(String url, HttpHandler.HttpRequestType requestType) {
		super.setRequest(url, requestType);
		//添加token
		String token = UserCenter.getToken();
		// With no logged-in token the request goes out without the header rather than with an
		// empty one.
		if (!StringUtil.isNull(token)) {
			addHeader("token", token);
		}
	}

}
