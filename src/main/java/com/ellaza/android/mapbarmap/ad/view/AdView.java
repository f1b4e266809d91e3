/*
 * Activity that fetches a campaign page over HTTP and shows it as HTML in a web view. onCreate
 * sets the layout and an OK result, shows progress and calls init. init sets the title bar, raises
 * Configs.isAdViewIsRunning and runs loadWebView. loadWebView appends a device token and timestamp
 * to the URL and hands it to WebViewNetUtil with this activity as listener. onResponse then loads
 * the body or shows a timeout toast.
 */
package com.ellaza.android.mapbarmap.ad.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import com.ellaza.android.mapbarmap.Configs;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.option.view.MapbarJavaScript;
import com.ellaza.android.mapbarmap.option.view.WebViewNetUtil;
import com.ellaza.android.mapbarmap.route.view.RouteTools;
import com.ellaza.android.mapbarmap.util.AndroidUtil;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.widget.FeatureWebView;
import com.ellaza.android.mapbarmap.util.widget.TitleBar;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.statistics.api.MapbarMobStat;

/**
 * 功能：广告view
 */
public class AdView extends Activity implements HttpHandler.ResponseListener {
	public Context mContext = null;
	public FeatureWebView mWebView;
	private TitleBar title;
	private String tryurl = "http://life.navi.example/w/newYearActivity.jsp?";
	/**
	 * Created on the main thread, so the response callback can post UI work here. Code 0 hides the
	 * progress indicator, and code 1 shows the timeout toast.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				RouteTools.isProgressVisible(AdView.this, false);
				break;
			case 1:
				Toast.makeText(AdView.this, "网络超时，请重试!", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NaviApplication.getMyView(getLayoutInflater());
		setContentView(R.layout.ad_webview);
		// The result is OK from creation on and is set again in onDestroy.
		setResult(RESULT_OK);
		RouteTools.isProgressVisible(AdView.this, true);
		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		// Back is consumed and finishes the activity; other keys get the default handling.
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MapbarMobStat.onPause(this);
		MapNaviAnalysis.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MapbarMobStat.onResume(this, getClass().getSimpleName());
		MapNaviAnalysis.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		WebViewNetUtil.sotpHttp();
		setResult(RESULT_OK);
	}

	public void init() {
		RouteTools.isProgressVisible(mContext, true);
		Configs.isAdViewIsRunning = true;
		title = (TitleBar) findViewById(R.id.ad_top_layout);
		title.setTitle("领保险抽大奖");
		title.setOnActionListener(new TitleBar.OnActionListener() {
			@Override
			public void onClickRight() {
			}

			@Override
			public void onClickLeft() {
				finish();
			}
		});
		loadWebView();
	}

	private void loadWebView() {
		mWebView = (FeatureWebView) findViewById(R.id.ad_webview);

		// Appends to the field itself. The base ends in '?', so the result reads
		// ...?phoneToken=<id>&production=mapbar&time=<millis>, and onResponse reuses that full
		// string as the base URL.
		tryurl = tryurl
				+ "phoneToken=" + AndroidUtil.getIdentifyId() + "&production=mapbar&time="
				+ System.currentTimeMillis();

		WebViewNetUtil.loadServiceUrl(tryurl, AdView.this, AdView.this);
	}

	@Override
	public void onResponse(int responseCode, String responseMessage,
			byte[] responseData) {
		// Progress is hidden one second after any response, success or not.
		mHandler.sendEmptyMessageDelayed(0, 1000);
		if (responseCode == 200) {
			String data = "";
			try {
				// If decoding fails, data stays empty and a blank page is loaded.
				data = new String(responseData, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 如果是推送过来加载推送的页面
			if (Configs.isPush) {
				mWebView.loadDataWithBaseURL(Configs.pushContent, data,
						"text/html", "UTF-8", Configs.pushContent);
			} else {// 否则以活动页面地址加载
				mWebView.loadDataWithBaseURL(tryurl, data, "text/html", "UTF-8",
						tryurl);
			}
			
		} else {
			mHandler.sendEmptyMessage(1);
			MapbarJavaScript.useAndroidGoBack = 0;
		}
		// The HTTP request is stopped after every response and again in onDestroy.
		WebViewNetUtil.sotpHttp();
	}
}
