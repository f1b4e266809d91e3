/*
 * Keeps http, https and file links inside the option page's WebView and hands every other link to
 * the system as a view intent.
 */
package com.ellaza.android.mapbarmap.option.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 选项网页的 WebViewClient：网页链接在本页打开，电话、短信、邮件等链接交给系统处理。
 */
public class MyWebViewClient extends WebViewClient {

	private final Context context;

	private final OptionWebView optionWebView;

	public MyWebViewClient(Context context, OptionWebView optionWebView) {
		this.context = context;
		this.optionWebView = optionWebView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Only these three prefixes load in place, and the check is case-sensitive, so a link
		// starting "HTTP:" takes the intent path.
		if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:")) {
			view.loadUrl(url);
			return true;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// NEW_TASK lets startActivity work when context is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			// When no app can take the intent, returning false lets the WebView try the URL
			// itself.
			return false;
		}
		return true;
	}
}
