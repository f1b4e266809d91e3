/*
 * Shows a remote page in a FeatureWebView. onCreate shows a progress indicator, makes the top
 * bar's left button finish the activity, appends screen size, entry point and version to the page
 * URL, and fetches it through WebViewNetUtil with this activity as the response listener.
 * onResponse loads the returned HTML with that URL as its base, or a bundled error page for a
 * non-200 code, stops the HTTP request, and hides the progress indicator one second later through
 * mHandler.
 */
package com.ellaza.android.mapbarmap;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ellaza.android.mapbarmap.option.view.WebViewNetUtil;
import com.ellaza.android.mapbarmap.route.view.RouteTools;
import com.ellaza.android.mapbarmap.util.widget.FeatureWebView;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;
import com.ellaza.android.net.HttpHandler;
import com.umeng.analytics.MobclickAgent;

public class WebkitActivity extends Activity implements HttpHandler.ResponseListener {

	public FeatureWebView mWebView;

	private String currentUrl = "http://baoxian.163.com/m/tuba.html";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.option_webview_calculator);
		setResult(RESULT_OK);
		RouteTools.isProgressVisible(getApplicationContext(), true);
		SimpleTopBar stb = (SimpleTopBar) findViewById(R.id.option_top_layout);
		stb.setOnClickListener(new SimpleTopBarClickListener() {

			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID buttonID) {
				switch (buttonID) {
				case SUPER_L_LEFT:
					WebkitActivity.this.finish();
					break;
				default:
					break;
				}
			}
		});
		stb.setCenterTitleText("车险计算器");
		mWebView = (FeatureWebView) findViewById(R.id.option_webview_calculator);
		mWebView.getSettings().setSupportZoom(false);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading every link in this same view and returning true keeps navigation inside
				// the activity instead of handing it to another app.
				mWebView.loadUrl(url);
				return true;
			}
		});

		NaviApplication ma = (NaviApplication) getApplication();
		// The query parameters are appended once in each onCreate, starting from the field's
		// initial value.
		currentUrl = currentUrl + "?screenWidth=" + ma.getScreenWidth() + "&screenHeight=" + ma.getScreenHeight()
				+ "&enterLoc=chezhufuwu&versionId=" + ma.getVersion();
		WebViewNetUtil.loadServiceUrl(currentUrl, this, this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		WebViewNetUtil.sotpHttp();
		setResult(RESULT_OK);
	}

	/**
	 * 按返回键时结束当前界面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back always finishes the activity and does not step back through the WebView history.
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Any message hides the progress indicator; onResponse posts one with a 1000 ms delay.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			RouteTools.isProgressVisible(getApplicationContext(), false);
		}
	};

	@Override
	public void onResponse(final int responseCode, final String url, final byte[] data) {
		// The delayed message is sent before the response code is checked, so the indicator is
		// hidden on both success and error.
		mHandler.sendEmptyMessageDelayed(0, 1000);
		if (responseCode == 200) {
			String responseHtml = "";
			try {
				// If decoding fails, responseHtml stays empty and a blank page is loaded.
				responseHtml = new String(data, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Passing currentUrl as the base URL lets relative links and resources in the fetched
			// HTML resolve against the page's own address.
			mWebView.loadDataWithBaseURL(currentUrl, responseHtml, "text/html", "UTF-8", currentUrl);
		} else {
			// Any code other than 200 shows the bundled error page instead of the fetched content.
			mWebView.loadUrl("file:///android_asset/error.html");
		}
		WebViewNetUtil.sotpHttp();
	}
}
