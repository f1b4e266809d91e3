/*
 * Wraps two WebViewClient instances and forwards each overridden callback to first and then to
 * second. Both must be non-null, because every callback calls straight into them.
 */
package com.ellaza.android.mapbarmap.util.widget;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 把两个WebViewClient合并为一个：每个回调先交给先设置的，再交给后设置的；
 * 链接由先设置的处理，它不处理时再交给后设置的。
 */
public class SubWebViewClient extends WebViewClient {
	private final WebViewClient first;
	private final WebViewClient second;

	public SubWebViewClient(WebViewClient first, WebViewClient second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The || short-circuits: if first returns true, second is never asked about this URL.
		return first.shouldOverrideUrlLoading(view, url) || second.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		first.onPageStarted(view, url, favicon);
		// Both clients always get the event, in the fixed order first then second; this holds for
		// each notification method below.
		second.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		first.onPageFinished(view, url);
		second.onPageFinished(view, url);
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		first.onLoadResource(view, url);
		second.onLoadResource(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		first.onReceivedError(view, errorCode, description, failingUrl);
		// Uses the older int-code error callback only; other overloads fall through to
		// WebViewClient's own handling.
		second.onReceivedError(view, errorCode, description, failingUrl);
	}
}
