/*
 * Intercepts link navigation in the ad web view and sends each link down one of three paths. Geo
 * links are left to the WebView. Links with a guid parameter have that parameter removed and open
 * in an external activity. All other links get their od and ver parameters forced to fixed values
 * and are fetched through WebViewNetUtil. The fetched HTML comes back in onResponse and is loaded
 * into the AdView's web view under the rewritten URL kept in webUrl, while a failed fetch or a
 * page error shows the bundled error page.
 */
package com.ellaza.android.mapbarmap.ad.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ellaza.android.mapbarmap.option.view.MapbarJavaScript;
import com.ellaza.android.mapbarmap.option.view.WebViewNetUtil;
import com.ellaza.android.mapbarmap.util.IntentWrapper;
import com.ellaza.android.net.HttpHandler;

public class AdWebViewClient extends WebViewClient  implements HttpHandler.ResponseListener{
	AdView mOptionWebView;
	private Context mActivity;
	/**
	 * Last rewritten URL sent for fetching; onResponse uses it as both the base URL and the
	 * history URL.
	 */
	String webUrl = "";

	public AdWebViewClient(Context activity, AdView optionWebView) {
		this.mActivity = activity;
		this.mOptionWebView = optionWebView;
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean flg = false;

		// Returning false for geo URLs lets the WebView load them itself.
		if (url == null || !url.startsWith("geo")) {
			if (url != null && url.contains("guid=")) {

				// Cuts out the guid pair, so "a?guid=5&x=1" becomes "a?x=1"; when guid comes last,
				// "a?x=1&guid=5" becomes "a?x=1" by also dropping the separator before it.
				String temp = url.substring(url.indexOf("guid="));
				if (temp.indexOf('&') != -1) {
					String str = temp.substring(0, temp.indexOf('&'));
					temp = temp.substring(str.length() + 1, temp.length());
					url = url.substring(0, url.indexOf("guid=")) + temp;
				} else {
					String str = temp.substring(0, temp.length());
					url = url.substring(0, url.indexOf("guid=") - 1);
				}
				Uri u = Uri.parse(url);
				Intent it = new Intent(Intent.ACTION_VIEW, u);
				IntentWrapper intentWrapper = new IntentWrapper(mActivity, it);
				intentWrapper.tryStartActivity();
				flg = true;
			} else {
				MapbarJavaScript.useAndroidGoBack = 0;
				String strOD = "od=0_0";
				// Forces od to 0_0, so "p?od=3_4&b=2" becomes "p?od=0_0&b=2", and a URL without od
				// gets "&od=0_0" or "?od=0_0" appended.
				if (url != null && paramIndex(url, strOD) == -1) {
					int odIndex = paramIndex(url, "od=");
					if (odIndex != -1) {
						String OldOD = url.substring(odIndex);
						if (OldOD.contains("&")) {
							OldOD = OldOD
									.substring(0, OldOD.indexOf("&"));
						}
						if (!strOD.equals(OldOD)) {
							url = url.substring(0, odIndex) + strOD
									+ url.substring(odIndex + OldOD.length());
						}
					} else if (url.contains("?")) {
						url += "&" + strOD;
					} else {
						url += "?" + strOD;
					}
				}

				// Applies the same rewrite to ver, forcing it to 2_1_1.
				String strVer = "ver=2_1_1";
				if (url != null && paramIndex(url, strVer) == -1) {
					int verIndex = paramIndex(url, "ver=");
					if (verIndex != -1) {
						String OldVer = url.substring(verIndex);
						if (OldVer.contains("&")) {
							OldVer = OldVer.substring(0,
									OldVer.indexOf("&"));
						}
						if (!strVer.equals(OldVer)) {
							url = url.substring(0, verIndex) + strVer
									+ url.substring(verIndex + OldVer.length());
						}
					} else if (url.contains("?")) {
						url += "&" + strVer;
					} else {
						url += "?" + strVer;
					}
				}

				// The WebView's own load is stopped because the page is instead fetched by
				// WebViewNetUtil and delivered to onResponse.
				view.stopLoading();
				webUrl = url;
				// 加载网络服务页面
				WebViewNetUtil.loadServiceUrl(url, mActivity, this);
				flg = true;
			}
		}

		return flg;
	}

	/**
	 * Matches the name only right after '?' or '&', so "od=" is not found inside "mod="; it
	 * returns the index just past the separator, or -1.
	 */
	private static int paramIndex(String url, String name) {
		int i = url.indexOf("?" + name);
		if (i == -1) {
			i = url.indexOf("&" + name);
		}
		return i == -1 ? -1 : i + 1;
	}

	public void onExceededDatabaseQuota(String url, String databaseIdentifier,
			long currentQuota, long estimatedSize, long totalUsedQuota,
			WebStorage.QuotaUpdater quotaUpdater) {
		// Grants 204801 bytes, which is 200 KiB plus one.
		quotaUpdater.updateQuota(1024 * 200 + 1);
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	public void onPageFinished(WebView view, String url) {
		view.requestFocus();
		super.onPageFinished(view, url);

	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);

	}

	/**
	 * 加载本地文件
	 *
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// Stops the pending HTTP fetch before showing the bundled error page.
		WebViewNetUtil.sotpHttp();
		MapbarJavaScript.useAndroidGoBack = 0;
		view.loadUrl("file:///android_asset/error.html");
	}

	/**
	 * HTTP请求回调结果
	 */
	@Override
	public void onResponse(int nResultCode, String responseMsg,
			byte[] responseData) {
		if (nResultCode == 200) {
			String data = "";
			try {
				// If decoding fails, data stays empty and a blank page is loaded.
				data = new String(responseData, "utf-8");

			} catch (Exception e) {
				e.printStackTrace();
			}
			mOptionWebView.mWebView.loadDataWithBaseURL(webUrl, data, "text/html", "UTF-8", webUrl);
		} else {
			MapbarJavaScript.useAndroidGoBack = 0;
			mOptionWebView.mWebView
					.loadUrl("file:///android_asset/error.html");
		}
		// Stops the HTTP helper after either outcome.
		WebViewNetUtil.sotpHttp();
	}
}
