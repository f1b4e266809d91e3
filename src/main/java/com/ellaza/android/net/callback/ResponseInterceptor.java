/*
 * Receives the parsed response bean before any listener of an HttpCallback.
 */
package com.ellaza.android.net.callback;

import com.ellaza.android.bean.user.ResponseBean.AbsRespBean;

/**
 * 在监听器之前拿到解析后的响应（如保存登录态）
 */
public interface ResponseInterceptor {
	void onResponse(AbsRespBean response);
}
