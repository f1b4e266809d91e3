package com.ellaza.android.mapbarmap.map.view.act;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.ad.action.AdAction;
import com.ellaza.android.mapbarmap.ad.view.ActivityConfigurationContent;
import com.ellaza.android.mapbarmap.ad.view.MapActivityButtonSetter;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.util.widget.FeatureWebView;

/**
 * 自定义WebView，处理点击webview上button时上抛的自定义事件
 */
public class WQADWebView extends FeatureWebView {
	
	// 点击广告后需要打开webview的界面及传递的数据
	public static enum CUSTOMWEBVIEWCLICKTYPE {
		PAYSTORE_CHOICENESS,// 商家->精选推荐界面
		PAYSTORE_FEATURES,// 商家->特色商家界面
		ROUTE_PLAN,// 路线规划界面
		SCORE_LIST,// 积分界面
		CHECKVIOLATION,// 违章查询界面
		MESSAGEBOX,// 弹出消息框
		ECARMODULE, // 车友
		HTTP_BROWSER,// 调用系统浏览器打开新的连接
		WEBVIEW_BROWSER// WebView打开新网页功能
	};
	
	/**
	 * Static, so each matching link overwrites the value for every instance; it stays null until
	 * the first recognised embedded-page link.
	 */
	public static CUSTOMWEBVIEWCLICKTYPE type;

	// 打开webview后需加载的url及标题
	public static String browserUrl;
	public static String webTitle;
	
	public static String svCarKey = null;
	public static String sPage = null;

	/**
	 * Static flag that becomes true after the first draw of any instance and is not reset anywhere
	 * in this class.
	 */
	public static boolean isDraw = false;
	
	private final String WQ_COMMAND_PRE = "wqad://";
	
	public WQADWebView(Context context) {
		super(context);
		initialize();
	}

	public WQADWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	public WQADWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}
	
	/**
	 * Every constructor calls this, so every instance gets the same settings and the same link
	 * handler.
	 */
	private void initialize() {
		WebSettings webSettings = getSettings();
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setDatabaseEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				boolean ext = false;
				Uri uri = Uri.parse(url);
				String scheme = uri.getScheme();
				// The scheme is compared with equals, so a null scheme (a relative URL) falls
				// through to the prefix check.
				if ("mapbar".equals(scheme)) {
					String host = uri.getHost();
					// 协议的host
					if ("embeddedWeb".equals(host)) {// 内嵌webview开关功能
						String path = uri.getPath();
						if ("/android_3in1/show/page/data_store_choiceness".equals(path)) {// 商家->精选推荐
							ext = true;
							type = CUSTOMWEBVIEWCLICKTYPE.PAYSTORE_CHOICENESS;
						} else if ("/android_3in1/show/page/data_store_features".equals(path)) {// 商家->特色商家
							ext = true;
							type = CUSTOMWEBVIEWCLICKTYPE.PAYSTORE_FEATURES;
						} else if ("/android_3in1/show/page/checkviolation".equals(path)) {// 违章查询
							ext = true;
							type = CUSTOMWEBVIEWCLICKTYPE.CHECKVIOLATION;
						} else if ("/android_3in1/show/page/ecarmodule".equals(path)) {// 车友：会员详情、上传真实信息
							ext = true;
							type = CUSTOMWEBVIEWCLICKTYPE.ECARMODULE;
						} else if ("/android_3in1/show/page/routeplan".equals(path)) {// 路线规划
							ext = true;
							type = CUSTOMWEBVIEWCLICKTYPE.ROUTE_PLAN;
						} else if ("/android_3in1/show/page/scorelist".equals(path)) {// 积分列表
							ext = true;
							type = CUSTOMWEBVIEWCLICKTYPE.SCORE_LIST;
						} else if ("/browser".equals(path)) {
							ext = true;
							// mapbar://embeddedWeb/browser?url=http://www.google.com&title=google
							browserUrl = uri.getQueryParameter("url");
							webTitle = uri.getQueryParameter("title");
							type = CUSTOMWEBVIEWCLICKTYPE.WEBVIEW_BROWSER;
						} else if ("/system/browser".equals(path)) {// 调用android系统ui，只能打开http连接
							// mapbar://embeddedWeb/system/browser?url=http://www.google.com
							String httpUrl = uri.getQueryParameter("url");
							browserUrl = httpUrl;
							type = CUSTOMWEBVIEWCLICKTYPE.HTTP_BROWSER;
							ext = true;
						}
					}
				} else if (url.startsWith(WQ_COMMAND_PRE)) {
					String command = url.split(WQ_COMMAND_PRE)[1];
					// Every URL with the command prefix is consumed, even one whose command
					// matches none of the branches below.
					ext = true;
					if (command.startsWith("closeWQAdView")) {
						ext = true;
					} else if (command.startsWith("fullScreenVideo")) {
						ext = true;
						play();
					} else if (command.startsWith("openUrl")) {
						ext = true;
						ViewPara para = new ViewPara();
						para.actionType = 8;
						ActivityConfigurationContent content = MapActivityButtonSetter
								.getIndexActivityInstance()
								.getConfigurationContent();
						content.setActivityTitle("精彩推荐");
						content.setPageUrl(Uri.parse(url).getQueryParameter("url"));
						para.setObj(content);
						NaviManager.getNaviManager().getMapViewEvent()
								.sendActionAndPushHistory(para, AdAction.class);

					}
				}
				return ext;

			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isDraw) {
			isDraw = true;
		}
	}

	public void close() {
		pause();
	}

	public void play() {
		injectJavaScript("continuePlay();");
	}

	public void pause() {
		injectJavaScript("pause()");
	}

	/**
	 * The context must be an Activity or the cast fails. The script runs later on the UI thread,
	 * where loadUrl has to be called, and a null script is dropped there rather than here.
	 */
	public synchronized void injectJavaScript(final String script) {
		((Activity) this.getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (script != null) {
						loadUrl("javascript:" + script);
				}
			}
		});
	}

}
