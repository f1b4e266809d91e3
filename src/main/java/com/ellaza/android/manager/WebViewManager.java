/*
 * Adds a release step to the base web view, which tears the view down in a fixed order so it can
 * be dropped from its layout and destroyed.
 */
package com.ellaza.android.manager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.ellaza.feature_webview_lib.base.BaseWebView;

/**
 * 应用内网页使用的 WebView：在活动页面 WebView 的基础上提供释放
 */
public class WebViewManager extends BaseWebView {

	public WebViewManager(Context context) {
		super(context);
	}

	public WebViewManager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 停止加载、从父布局移除并销毁，之后不能再使用
	 */
	public void release() {
		// Loading stops first. The view detaches only from a ViewGroup parent, then child views
		// are cleared, and destroy runs last because the view must not be touched after it.
		stopLoading();
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
		removeAllViews();
		destroy();
	}
}
