package com.ellaza.android.mapbarmap.option.view;

public interface JsonRequestInterface {

	/**
	 * 请求返回
	 * @param headCode 响应状态码
	 */
	void success_no(int headCode);
}
