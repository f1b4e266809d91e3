/*
 * Base class for user-center request forms: subclasses check their fields and write JSON, and
 * toByte joins the two steps.
 */
package com.ellaza.android.bean.user.FormBean;

import com.ellaza.android.AppConstants;

import java.io.UnsupportedEncodingException;

/**
 * 用户中心请求表单的基类：校验后生成 json 请求体
 */
public abstract class AbsFormBean {

	/** 请求中的产品标识，表单的构造参数可另行指定 */
	protected String product = getProduct();

	public static String getProduct() {
		return AppConstants.ANDROID_TRINITY_KEY;
	}

	/**
	 * 表单内容是否完整
	 */
	public abstract boolean isFormValid();

	protected abstract String toJsonString();

	/**
	 * 请求体（utf-8 编码的 json）；表单不完整时为 null，请求不发出
	 */
	public byte[] toByte() {
		// Validity is checked first, so toJsonString runs only on a complete form.
		if (!isFormValid()) {
			return null;
		}
		try {
			return toJsonString().getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}
}
