/*
 * Builds its layout in code: a title bar coloured from intent extras sits above a WebView that
 * fills the remaining space and loads the "url" extra. Back presses step through the WebView
 * history before the activity closes. onDestroy tells the MileageManager singleton, so its
 * OnStoreBack callback can react when the store page is left.
 */
package com.ellaza.android.mapbarmap.integral;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 积分商城：以网页显示 extra "url" 的商城页，标题栏颜色取 extra "navColor"/"titleColor"。
 * 关闭时通知 MileageManager（积分可能已在商城中使用）。
 */
public class CreditActivity extends Activity {

	/** 商城页中的登录与分享请求 */
	public interface CreditsListener {
		void onShareClick(WebView webView, String shareUrl, String shareThumbnail, String shareTitle,
				String shareSubtitle);

		void onLoginClick(WebView webView, String currentUrl);
	}

	/**
	 * Static, so one listener is shared by every instance of this activity.
	 */
	public static CreditsListener creditsListener;

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		TextView title = new TextView(this);
		title.setText("积分商城");
		title.setPadding(24, 24, 24, 24);
		// A missing or malformed extra falls back to a dark grey background and white text.
		title.setBackgroundColor(parseColor(getIntent().getStringExtra("navColor"), Color.DKGRAY));
		title.setTextColor(parseColor(getIntent().getStringExtra("titleColor"), Color.WHITE));
		root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		// Height 0 with weight 1 gives the WebView all the space left under the title.
		root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		String url = getIntent().getStringExtra("url");
		// Without a url extra the page stays blank.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	private static int parseColor(String color, int def) {
		try {
			// Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException
			// for unknown strings; the catch below returns def instead.
			return color == null ? def : Color.parseColor(color);
		} catch (IllegalArgumentException e) {
			return def;
		}
	}

	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This also runs when the system recreates the activity, so the store-back callback can
		// fire more than once during one visit.
		MileageManager.getInstance().notifyStoreBack();
	}
}
