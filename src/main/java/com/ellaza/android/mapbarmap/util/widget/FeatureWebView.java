/*
 * WebView subclass that applies fixed settings, sends links in a custom scheme to in-app screens,
 * and paints its own retry screen when loading fails. The field isError moves through three
 * states: onReceivedError or a "/parts/webview/disconnected" link sets it to 2, and onDraw then
 * paints an image and a retry message for states 1 and 2. A tap while the network is up moves it
 * to 1 and reloads, and onPageFinished resets 1 to 0. loadingState goes 0→1→2 through
 * onPageStarted and onPageFinished, so the progress indicator appears at most once for each
 * instance. setWebViewClient combines clients rather than replacing them, so the internal client
 * set by initView stays in the chain.
 */
package com.ellaza.android.mapbarmap.util.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.ad.action.AdAction;
import com.ellaza.android.mapbarmap.ad.view.ActivityConfigurationContent;
import com.ellaza.android.mapbarmap.ad.view.AdWebView;
import com.ellaza.android.mapbarmap.ad.view.WebViewEvent;
import com.ellaza.android.mapbarmap.checkviolation.action.CVAction;
import com.ellaza.android.mapbarmap.datastore.action.DataStoreAction;
import com.ellaza.android.mapbarmap.datastore.view.DataStoreMainViewEvent;
import com.ellaza.android.mapbarmap.ecar.util.EcarUtil;
import com.ellaza.android.mapbarmap.integral.action.MileageAction;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.map.NetOverlayManager;
import com.ellaza.android.mapbarmap.map.view.AhdGuideView;
import com.ellaza.android.mapbarmap.option.view.MapbarJavaScript;
import com.ellaza.android.mapbarmap.route.action.RouteAction;
import com.ellaza.android.mapbarmap.route.view.RouteTools;
import com.ellaza.android.mapbarmap.user.action.UserAction;
import com.ellaza.android.mapbarmap.util.IntentWrapper;
import com.ellaza.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.android.mapbarmap.wxapi.WeChatUtil;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.IHttpHandler;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * 基于WebView的封装
 */
public class FeatureWebView extends WebView {

	/**
	 * Last URL given to loadUrl. The test-environment handler may replace it before super.loadUrl
	 * reads it.
	 */
	private String url;

	/**
	 * Receives title text from "/parts/title" links; it is set through setOnActionSetting and may
	 * be null.
	 */
	private AdWebView.TopViewSettingListener mTopViewSettingListener;
	
	/** 显示界面状态 (0正常 1点击后重新加载中 2出错，点击刷新) */
	private int isError = 0;
	/**是否显示进度对话框*/
	private boolean isShowDig = true;
	private WebViewEvent mWebViewEvent;

	/*是否客制化回退按钮*/
	private boolean customBack = false;

	/**Loading框状态 (0未显示 1显示中 2已隐藏)*/
	private int loadingState = 0;
	/**
	 * Set before initView runs, because initView reads the cache directory and builds helpers from
	 * it.
	 */
	private Context mContext;

	/**
	 * The first client set, or the combination of all clients set so far.
	 */
	private WebViewClient webViewClient;

	public void setViewEvent(WebViewEvent webViewEvent) {
		mWebViewEvent = webViewEvent;
	}

	public WebViewEvent getmWebViewEvent() {
		return mWebViewEvent;
	}

	public FeatureWebView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public FeatureWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public FeatureWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	/**
	 * In states 1 and 2 the page is replaced by a white screen. The bitmap is centred horizontally
	 * and placed a quarter of the way down the free height, with the text 100 px below it.
	 * Example: on a 1080x1920 view with a 300x300 bitmap, left=390 and top=405, and the text
	 * baseline falls at 805. The bitmap is decoded again on every draw.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (isError == 1||isError == 2) {
			canvas.drawColor(Color.WHITE);
			Paint paint = new Paint();
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.ui8_web_error);
			int left = (getWidth() - bitmap.getWidth()) / 2;
			int top = (getHeight() - bitmap.getHeight()) / 4;
			canvas.drawBitmap(bitmap, left, top, paint);
			paint.setColor(Color.GRAY);
			paint.setTextSize(40);
			String str = "网络不佳，点击重试";
			float fontWidth = paint.measureText(str);

			canvas.drawText(str, (getWidth() - fontWidth) / 2, top
					+ bitmap.getHeight() + 100, paint);
		}else{
			super.onDraw(canvas);
		}
		
	}

	/**
	 * Only an ACTION_UP in state 2, with the network linked, is consumed here: it triggers a
	 * reload without passing the event to super. Every other event goes through normal WebView
	 * handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (isError == 2&&NetInfoUtil.getInstance().isNetLinked()) {
				isError = 1;
				reload();
			}else{
				handled = super.onTouchEvent(event);
			}
		}else{
			handled = super.onTouchEvent(event);
		}
		return handled;
	}

	/**
	 * 初始化WebView设置，去掉横向滚动条
	 */
	public void initView() {
		this.setHorizontalScrollBarEnabled(false);
		this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		WebSettings settings = this.getSettings();
		// 设置是否允许访问文件数据
		settings.setAllowFileAccess(true);

		// 设置是否允许执行JavaScript脚本。
		settings.setJavaScriptEnabled(true);
		// 设置加载进来的页面自适应手机屏幕
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// 设置是否支持缩放
		settings.setSupportZoom(true);
		// 设置内置的缩放控件。 默认是false
		settings.setBuiltInZoomControls(true);
		// 设置编码方式设置编码方式
		settings.setDefaultTextEncodingName("utf-8");
		// 设置默认缩放
		settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);

		/** 开启DOM存储 */
		settings.setDomStorageEnabled(true);

		/** Application缓存 */
		settings.setAppCacheMaxSize(1024 * 1024 * 8);
		// Uses the app's cache directory as the application cache location.
		String appCachePath = mContext.getCacheDir().getAbsolutePath();
		settings.setAppCachePath(appCachePath);
		settings.setAppCacheEnabled(true);

		this.requestFocus();
		this.requestFocusFromTouch();

		// 设置WebView的布局方式
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

		// The cache mode is chosen once, at construction. When offline, cached copies are used
		// even if they are stale; the mode does not change when the network returns.
		if(NetInfoUtil.getInstance().isNetLinked()){
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);	
		}else{
			 settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		settings.setDomStorageEnabled(true);

		initWebViewClient();
		setWebChromeClient();

		// Exposes a MapbarJavaScript object to page scripts under the name given as the second
		// argument.
		this.addJavascriptInterface(new MapbarJavaScript(this, mContext),"mapbar");


		// Downloads are not fetched here; the URL is handed to an external activity through
		// IntentWrapper.
		this.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {

				IntentWrapper intent = new IntentWrapper(mContext);
				intent.generateIntent(4096,
						url).tryStartActivity();
			}
		});

		// On every focus change, copies the current scale into WebView's private mDefaultScale
		// field by reflection and then lays out and redraws. Any exception, such as the field not
		// existing on a platform version, is swallowed so that the focus change continues.
		this.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				try {
					float scale = getScale();
					Class clazz = Class.forName("android.webkit.WebView");
					Field field = clazz.getDeclaredField("mDefaultScale");
					field.setAccessible(true);
					field.setFloat(FeatureWebView.this, scale);
					requestLayout();
					invalidate();
				} catch (Exception e) {
				}
			}
		});

	}
	/**
	 * Installs a default WebChromeClient.
	 */
	private void setWebChromeClient() {
		setWebChromeClient(new WebChromeClient());
	}

	@Override
	public void loadUrl(String url) {
		if (url != null) {
			String[] fileHead = url.split(":");
			if (fileHead[0].equalsIgnoreCase("file")) {
				isShowDig = false;
			}
		}
		if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
			Log.i(LogTag.HTTP_NET, " -->> url=" + url);
		}
		this.url = url;
		// When a request listener exists, it receives a handler through which it can read or
		// replace this.url. super.loadUrl reads the field afterwards, so a replacement made before
		// that line takes effect.
		if (HttpHandler.getRequestListener() != null) {
			HttpHandler.getRequestListener().setTestEnvironment(
					new IHttpHandler() {

						@Override
						public String getRequestUrl() {
							return FeatureWebView.this.url;
						}

						@Override
						public void setRequestUrl(String url) {
							if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
								Log.i(LogTag.HTTP_NET, "替换前 -->> url=" + FeatureWebView.this.url);
							}
							FeatureWebView.this.url = url;
							if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
								Log.i(LogTag.HTTP_NET, "替换后 -->> url=" + FeatureWebView.this.url);
							}
						}

						@Override
						public Map<String, String> getPostParams() {
							return null;
						}

						@Override
						public String getHttpMethod() {
							return null;
						}

					});
		}
		// Uses the field, not the parameter, so that a URL replaced through setRequestUrl is the
		// one loaded.
		super.loadUrl(this.url);
	}

	/**
	 * The first call stores the client directly. Each later call wraps the previous client and the
	 * new one in a SubWebViewClient. Because initView sets the first client, a caller's client is
	 * combined with it and never replaces it.
	 */
	@Override
	public void setWebViewClient(WebViewClient client) {
		if (webViewClient == null) {
			webViewClient = client;
		} else {
			webViewClient = new SubWebViewClient(webViewClient, client);
		}
		// 已有WebViewClient时，将新旧两个合并后再设置
		super.setWebViewClient(webViewClient);
	}

	public void setShowDialog(boolean show) {
		isShowDig = show;
	}

	/**
	 * Acts only from state 0, so after the first page has finished (state 2) later page loads show
	 * no indicator.
	 */
	private synchronized void showLoading() {
		if ((loadingState == 0) && isShowDig) {
			RouteTools.isProgressVisible(mContext, true);
			loadingState = 1;
		}
	}

	/**
	 * Acts only from state 1, so a finish without a matching start does nothing.
	 */
	private synchronized void hideLoading() {
		if ((1 == loadingState) && isShowDig) {
			RouteTools.isProgressVisible(mContext, false);
			loadingState = 2;
		}
	}

	private void initWebViewClient() {
		setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
					Log.i(LogTag.HTTP_NET, " -->> url=" + url);
				}
				boolean result = false;
				Uri uri = Uri.parse(url);
				String scheme = uri.getScheme();
				if ("mapbar".equals(scheme)) {
					String host = uri.getHost();
					if ("embeddedWeb".equals(host)) {
						String path = uri.getPath();
						if("/weChatRedEnvelopeActivity/weChat/start".equals(path)){
							WeChatUtil.openWeChat(NaviApplication
									.getInstance());
						}else if("/android_3in1/show/page/data_store_choiceness".equals(path)){
							ViewPara para = new ViewPara();
							para.setActionType(1001);
							para.arg1 = DataStoreMainViewEvent.TAB_HANDPICK;
							if(NaviManager.getNaviManager().getMapViewEvent() != null){
								NaviManager.getNaviManager().getMapViewEvent().sendActionAndPushHistory(para, DataStoreAction.class);
							}
							
						}else if("/android_3in1/show/page/data_store_features".equals(path)){
							ViewPara para = new ViewPara();
							para.setActionType(1001);
							para.arg1 = DataStoreMainViewEvent.TAB_MAP;
							if(NaviManager.getNaviManager().getMapViewEvent() != null){
								NaviManager.getNaviManager().getMapViewEvent().sendActionAndPushHistory(para, DataStoreAction.class);
							}
						}else if ("/android_3in1/show/page/checkviolation"
								.equals(path)) {
							ViewPara vp = new ViewPara();
							vp.setActionType(4096);
							if (NaviManager.getNaviManager().getMapViewEvent() != null) {
								NaviManager
										.getNaviManager()
										.getMapViewEvent()
										.sendActionAndPushHistory(vp,
												CVAction.class);
							}
						} else if ("/android_3in1/show/page/ecarmodule"
								.equals(path)) {
							boolean isLinked = NetInfoUtil.getInstance()
									.isNetLinked();
							// Returns early when offline, so the link is consumed and only a toast
							// is shown.
							if (!isLinked) {
								Toast.makeText(mContext, "网络暂时无法连接，请稍候再试",
										Toast.LENGTH_SHORT).show();
								return true;
							}
							EcarUtil.checkUserFromLocal(mContext,
									NaviManager.getNaviManager().getMapViewEvent());
						} else if ("/android_3in1/show/page/routeplan"
								.equals(path)) {
							ViewPara routePara = new ViewPara();
							routePara.actionType = 0;
							if (NaviManager.getNaviManager().getMapViewEvent() != null) {
								NaviManager
										.getNaviManager()
										.getMapViewEvent()
										.sendActionAndPushHistory(routePara,
												RouteAction.class);
							}
						} else if ("/android_3in1/show/page/scorelist"
								.equals(path)) {
							ViewPara para = new ViewPara();
							para.setActionType(23278129);
							if (NaviManager.getNaviManager().getMapViewEvent() != null) {
								NaviManager
										.getNaviManager()
										.getMapViewEvent()
										.sendActionAndPushHistory(para,
												MileageAction.class);
							}
						}else if("/system/copy".equals(path)){
							// Puts the "text" query parameter on the clipboard.
							String text = uri.getQueryParameter("text");
							ClipboardManager cmb = (ClipboardManager) NaviApplication
									.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
						    cmb.setText(text);
						}else if("/system/browser".equals(path)){
							String urlParam = uri.getQueryParameter("url");
							IntentWrapper intent = new IntentWrapper(mContext);
							intent.generateIntent(4096,urlParam).tryStartActivity();
						}else if("/browser".equals(path)){
							String urlParam = uri.getQueryParameter("url");
							String title = uri.getQueryParameter("title");
							boolean isLinked = NetInfoUtil.getInstance().isNetLinked();
							if(isLinked){
								ViewPara ap = new ViewPara();
								ap.actionType = 7;
								ActivityConfigurationContent config = new ActivityConfigurationContent();
								config.setActivityTitle(title);
								config.setPageUrl(urlParam);
								config.setMapAdCheckBoxShow(false);
								ap.setObj(config);
								if (NaviManager.getNaviManager().getMapViewEvent() != null) {
									NaviManager.getNaviManager().getMapViewEvent().sendActionAndPushHistory(ap, AdAction.class);
								}
							}else{
								Toast.makeText(mContext, "对不起，请检查网络连接", Toast.LENGTH_LONG).show();
							}
						}else if("/parts/title".equals(path)){
							String text = uri.getQueryParameter("text");
							if(mTopViewSettingListener != null && !StringUtil.isNull(text)){
								mTopViewSettingListener.setTitle(text);
							}
						}else if("/parts/title/right".equals(path)){
							String text = uri.getQueryParameter("text");
							if(mTopViewSettingListener != null && !StringUtil.isNull(text)){
								mTopViewSettingListener.setTitleRightText(text);
							}
						}else if("/parts/webview/disconnected".equals(path)){
							// Enters the error state and redraws right away, so the retry screen
							// replaces the page.
							isError = 2;
							invalidate();
						}else if("/android_3in1/show/page".equals(path)){
							System.out.println("=======path:::"+path+";;;"+uri);
							boolean isLinked = NetInfoUtil.getInstance()
									.isNetLinked();
							if(isLinked){
								String name = uri.getQueryParameter("text");
								if(!StringUtil.isNull(name)){
									// Sets the overlay type from the "text" parameter before the
									// screen opens. An unknown or empty name leaves the current
									// type unchanged, and the screen still opens.
									if("BRIDGE_THREE_LIMIT".equals(name)){//桥梁三限
										NetOverlayManager.getInstance().setNetOverlayType(NetOverlayManager.NetOverlayType.BRIDGE_THREE_LIMIT);
									}else if("ILLEGAL_PARKING".equals(name)){ //违停发牌
										NetOverlayManager.getInstance().setNetOverlayType(NetOverlayManager.NetOverlayType.ILLEGAL_PARKING);
									}else if("HIGH_INCIDENCE_ILLEGAL".equals(name)){  //交通违章易发生地
										NetOverlayManager.getInstance().setNetOverlayType(NetOverlayManager.NetOverlayType.HIGH_INCIDENCE_ILLEGAL);
									}
								}
								ViewPara vp = new ViewPara();
								vp.setActionType(28672);
								if (NaviManager.getNaviManager().getMapViewEvent() != null) {
									NaviManager.getNaviManager().getMapViewEvent().sendActionAndPushHistory(vp, UserAction.class);
								}
							}else{
								Toast.makeText(mContext, "网络连接失败，请检查网络设置", Toast.LENGTH_LONG).show();
							}
						}
						result = true;
					}
				} else if ("mailto".equals(scheme) || "geo".equals(scheme)
						|| "tel".equals(scheme)) {
					IntentWrapper intent = new IntentWrapper(mContext);
					intent.generateIntent(4096,
							url).tryStartActivity();
					result = true;
				}
				return result;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				// Only the first page start for this instance shows the indicator; see
				// showLoading.
				showLoading();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Only state 1 is reset, so a page that finishes after an error (state 2) still
				// shows the retry screen.
				if (isError==1) {
					isError = 0;				
				}
				hideLoading();
				
				// Posted to the application handler so that the guide view's web view is hidden
				// after this callback returns.
				NaviApplication.getHandler().post(new Runnable() {					
					@Override
					public void run() {
						if(AhdGuideView.getWebViewInstance() != null){
							AhdGuideView.getWebViewInstance().setVisibility(View.GONE);
						}
					}
				});
				FeatureWebView.this.requestFocus();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Changes the state without invalidating, so the retry screen appears on the next
				// draw.
				isError = 2;
			}

		});
	}
	
	public void setOnActionSetting(AdWebView.TopViewSettingListener listener){
		this.mTopViewSettingListener = listener;
	}

	public boolean isCustomBack() {
		return customBack;
	}

	/**
	 * Only stored here; isCustomBack returns it.
	 */
	public void setIsCustomBack(boolean isCustomBack) {
		this.customBack = isCustomBack;
	}

}
