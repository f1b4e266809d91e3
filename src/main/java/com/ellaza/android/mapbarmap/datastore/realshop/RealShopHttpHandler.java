/*
 * HTTP handler with a fixed task tag. After the base setRequest it adds a "token" header with the
 * current user's token.
 */
package com.ellaza.android.mapbarmap.datastore.realshop;

import android.content.Context;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.user.core.UserCenter;
import com.ellaza.android.net.HttpHandler;

/**
 * 线下门店请求，请求时附带用户 token
 */
public class RealShopHttpHandler extends HttpHandler {

	/** 任务 TAG */
	private static final String  TASK_TAG = "RealShopTask";

	/**
	 * <br/>
	 * 构造方法.创建 RealShopHttpHandler 的实例.
	 */

	public RealShopHttpHandler(Context context) {
		super(RealShopHttpHandler.TASK_TAG,context);
	}

	/**
	 * 设置请求，并附带用户 token
	 */
	@Override
	public void setRequest(String url, HttpRequestType requestType) {
		super.setRequest(url, requestType);
		String token = UserCenter.getToken();
		// When StringUtil.isNull flags the token, the request is sent without the header.
		if(!StringUtil.isNull(token)){
			addHeader("token", token);
		}
	}
}
