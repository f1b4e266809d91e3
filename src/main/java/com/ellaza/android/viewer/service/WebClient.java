/*
 * Lets the WebView load http, https, file and null URLs itself, and sends every other scheme to an
 * external activity.
 */
package com.ellaza.android.viewer.service;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 应用内网页的 WebViewClient：网页链接在当前页面打开，电话、短信、邮件等其他链接交给系统处理
 */
public class WebClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url == null || url.startsWith("http:") || url.startsWith("https:")
				|| url.startsWith("file:")) {
			return false;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			view.getContext().startActivity(intent);
		} catch (Exception e) {
			// 没有能处理的应用时忽略
		}
		// Returns true even when no activity handled the link, so the WebView never tries to load
		// it itself.
		return true;
	}
}
