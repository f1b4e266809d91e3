/*
 * Hosts a web page inside a layout: init() wires the top bar, hides the FeatureWebView behind a
 * progress indicator and picks a page by UserMoreFunctionViewEvent.WEBVIEW_TYPE. Pages are fetched
 * through WebViewNetUtil, and onResponse injects the returned HTML into the WebView or shows a
 * bundled error page, then reveals the view a second later through mHander. A city chosen
 * elsewhere arrives through refreshView, is held in the static cityName and consumed by onResume
 * to reload tempUrl with a c parameter. Reverse-geocode results and the app's own position are
 * pushed into the page by calling its JavaScript setposition function.
 */
package com.ellaza.android.mapbarmap.option.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.ellaza.android.base.view.MyLinearLayout;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.pojo.CityInfo;
import com.ellaza.android.mapbarmap.route.view.RouteTools;
import com.ellaza.android.mapbarmap.user.view.UserMoreFunctionViewEvent;
import com.ellaza.android.mapbarmap.util.widget.FeatureWebView;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.search.SearcherListener;
import com.ellaza.android.search.geocode.InverseGeocodeObject;
import com.ellaza.android.search.poi.POISearcher;
import com.ellaza.android.search.poi.POISearcherImpl;
import com.ellaza.android.mapbarmap.util.Utils;

import java.util.HashMap;

public class OptionWebView extends MyLinearLayout implements HttpHandler.ResponseListener, SearcherListener {
	private Context mContext;
	public FeatureWebView mWebView;
	public POISearcher inverseGeocodeSearcher; // POI搜索类,逆地理编码、经纬度
	private SimpleTopBar optionTopView;
	private NaviApplication app;
	/**
	 * City from the last reverse-geocode result whose city was non-blank; a blank city leaves the
	 * previous value, which is still passed to setposition.
	 */
	public String cCity;// 逆地理编码城市
	/**
	 * Static, so shared by every instance; set by setCity or by mHander message 0, and cleared by
	 * onResume after one reload.
	 */
	private static String cityName; // 用户选择城市名

	String currentUrl; // 记录当前加载的url 地址
	/**
	 * Only loadWebView type 1 (weather) and onResume assign it, so city reloads apply to that page
	 * only; when non-empty it is also the base URL in onResponse.
	 */
	String tempUrl = ""; // 发生城市变化后，需要重新加载的地址

	private String app_url = "https://portal.example/app/"; // 应用推荐地址
	private String weather_url = "https://portal.example/w/weather/weather.jsp?flag=sanheyi"; // 天气预报地址
	private String sos_url = "https://portal.example/w/helpKey.jsp"; // 一键救援地址
	private String egg_url = "https://portal.example/w/newYearActivity.jsp"; // 砸金蛋地址
	private String register_url = "https://portal.example/w/protocol.html"; // 服务条款地址
	private String channel = ""; // 渠道号
	private OptionWebViewEvent mWebViewEvent;

	public OptionWebView(Context context) {
		super(context);
		mContext = context;
	}

	public OptionWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}


	public void setViewEvent(OptionWebViewEvent webViewEvent) {
		this.mWebViewEvent = webViewEvent;
	}

	/**
	 * Must be called after setViewEvent, since loadWebView hands mWebViewEvent to the JavaScript
	 * bridge; the WebView stays GONE until onResponse's delayed message shows it.
	 */
	public void init() {
		// 加载的时候显示进度条
		RouteTools.isProgressVisible(mContext, true);

		optionTopView = (SimpleTopBar) findViewById(R.id.option_top_layout);
		// Both cases do nothing here; OptionWebViewEvent registers another listener on the same
		// top bar after init returns.
		optionTopView.setOnClickListener(new SimpleTopBarClickListener() {
			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				switch (btnId) {
				case SUPER_L_LEFT:
					break;
				default:
					break;
				}
			}
		});
		
		mWebView = (FeatureWebView) findViewById(R.id.option_webview);
		mWebView.setShowDialog(false);
		mWebView.setVisibility(View.GONE);

		// 逆地理编码支持
		inverseGeocodeSearcher = new POISearcherImpl(mContext);
		inverseGeocodeSearcher.setOnResultListener(this);
		app = (NaviApplication) mContext.getApplicationContext();
		channel = app.getChannel();

		// 加载WEBVIEW
		loadWebView();
	}

	// 加载WEBVIEW
	private void loadWebView() {
		// The bridge is registered before any page is requested so the page's script can reach it
		// as mapbar.
		mWebView.addJavascriptInterface(new MapbarJavaScript(mWebViewEvent, this, mContext), "mapbar");// 添加js支持
		mWebView.setWebViewClient(new MyWebViewClient(mContext, this));
		switch (UserMoreFunctionViewEvent.WEBVIEW_TYPE) {
		case 0:
			optionTopView.setCenterTitleText("应用推荐");
			// An empty channel or the default channel gives app_url + "mapbar"; any other, e.g.
			// "abc", gives app_url + "abc_mapbar".
			if (!"".equals(channel) && !"wwwmapbarcom".equals(channel)) {

				currentUrl = app_url + channel + "_mapbar";
				WebViewNetUtil.loadServiceUrl(currentUrl, mContext, this);
			} else {
				currentUrl = app_url + "mapbar";
				WebViewNetUtil.loadServiceUrl(currentUrl, mContext, this);
			}
			break;
		case 1:
			optionTopView.setCenterTitleText("天气预报");
			optionTopView.setVisibility(View.GONE);
			WebViewNetUtil.loadServiceUrl(weather_url, mContext, this);
			currentUrl = weather_url;
			// Copying the weather URL into tempUrl is what enables city reloads in onResume and
			// makes onResponse use it as the base URL.
			tempUrl = currentUrl;
			break;
		case 3:
			optionTopView.setCenterTitleText("一键救援");
			currentUrl = sos_url;
			WebViewNetUtil.loadServiceUrl(currentUrl, mContext, this);
			break;
		case 5:
			optionTopView.setCenterTitleText("砸金蛋");
			HashMap<String, String> map = new HashMap<String, String>();
			String iMEI = ((NaviApplication) mContext.getApplicationContext()).getIMEI();
			if (!StringUtil.isNull(iMEI)) {
				map.put("phoneToken", iMEI);
			}
			map.put("production", "sanheyi");
			// The millisecond timestamp makes each request URL distinct; the map carries the IMEI
			// when present and a fixed production value.
			currentUrl = egg_url + "?token=" + System.currentTimeMillis();
			WebViewNetUtil.loadServiceUrl(currentUrl, mContext, this, map);
			break;
		case 7:
			optionTopView.setCenterTitleText("代驾");
			// Sets only the title; no page is requested here.
			break;
		case 9:
			optionTopView.setCenterTitleText("服务条款");
			currentUrl = register_url;
			WebViewNetUtil.loadServiceUrl(currentUrl, mContext, this);
			break;
		default:
			break;
		}
	}

	/**
	 * setCity runs first so onResume sees the new cityName.
	 */
	public void refreshView(int viewUrl, ViewPara viewPara) {
		setCity(viewUrl, viewPara);
		this.onResume();
	}

	/**
	 * Does nothing until both a chosen city and a reloadable URL exist; any pending request is
	 * stopped before reloading.
	 */
	public void onResume() {
		if (StringUtil.isNull(cityName)) {
			return;
		}
		if (StringUtil.isNull(tempUrl)) {
			return;
		}
		WebViewNetUtil.sotpHttp();
		// 去掉URL中已有的c参数，并追加用户所选择的城市名
		String reg = "(?<=[\\?&])c=[^&]*&?";
		tempUrl = tempUrl.replaceAll(reg, "").replaceAll("(\\?|&+)$", "");
		tempUrl += "&c=" + StringUtil.encodeUTF8(cityName);
		WebViewNetUtil.loadServiceUrl(tempUrl, mContext, this);
		// Clearing the static city makes each selection trigger one reload.
		cityName = null;
	}

	/*
	 * 接收城市回传值
	 */
	public void setCity(int viewUrl, ViewPara viewPara) {
		// The Intent carries a serialized CityInfo under "cityResult"; a null Intent leaves
		// cityName unchanged.
		Intent intent = (Intent) viewPara.getObj();
		if (intent != null) {
			CityInfo cityInfo = (CityInfo) intent.getSerializableExtra("cityResult");
			cityName = cityInfo.getName(); // 城市名
		}
	}

	// 监听返回结果
	@Override
	public void onResponse(int arg0, String arg1, byte[] arg2) {
		// Scheduled for every status, so the progress indicator is hidden and the WebView shown
		// one second after any response.
		mHander.sendEmptyMessageDelayed(1, 1000);
		if (arg0 == 200) {
			String content = "";
			try {
				// On a decoding failure content stays empty and an empty page is loaded.
				content = new String(arg2, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Loading the HTML with a base URL lets relative links and scripts resolve against the
			// page's address; tempUrl wins when set, and currentUrl is cleared afterwards.
			if (StringUtil.isNull(tempUrl)) {
				mWebView.loadDataWithBaseURL(currentUrl, content, "text/html", "UTF-8", currentUrl);
			} else {
				mWebView.loadDataWithBaseURL(tempUrl, content, "text/html", "UTF-8", tempUrl);
			}
			currentUrl = "";
		} else {
			// Any non-200 status resets the MapbarJavaScript flag and shows the bundled error
			// page.
			MapbarJavaScript.useAndroidGoBack = 0;
			mWebView.loadUrl("file:///android_asset/error.html");
		}
		WebViewNetUtil.sotpHttp();
	}

	// 监听逆地理编码回调
	@Override
	public void onResult(Object result, int error, int action) {
		// Only code 201 is handled; any other code, or a null result, leaves the page unchanged.
		switch (error) {
		case 201:
			if (result != null) {
				// The text is name, direction + 方向, distance + m, then 附近: name "A", direction
				// "东", distance 50 gives "A东方向50m附近"; a blank direction or zero distance is left
				// out.
				StringBuffer centerText = new StringBuffer();
				final InverseGeocodeObject inverseDetail = (InverseGeocodeObject) result;
				centerText.append(inverseDetail.getPoiName());
				if (null != inverseDetail.getPoiDirection() && inverseDetail.getPoiDirection().trim().length() > 0) {
					centerText.append(inverseDetail.getPoiDirection()).append("方向");
				}
				if (0 != inverseDetail.getDistance()) {
					centerText.append(inverseDetail.getDistance()).append("m");
				}
				centerText.append("附近");
				if (null != inverseDetail.getPoiCity() && inverseDetail.getPoiCity().trim().length() > 0) {
					cCity = inverseDetail.getPoiCity();
				}

				final String address = centerText.toString();
				// Posted to handler so the WebView call runs on the thread that constructed this
				// view.
				handler.post(new Runnable() {

					@Override
					public void run() {
						String gpstitude = Utils.getEncryptNum(inverseDetail.getLon()) + "," + Utils.getEncryptNum(inverseDetail.getLat());
						mWebView.loadUrl("javascript:setposition('" + jsString(address) + "','" + jsString(gpstitude) + "','" + jsString(cCity) + "')");
					}
				});
			}
			break;
		}
	}

	// 转义为单引号包裹的JavaScript字符串内容
	private static String jsString(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '%' || c == '&'
					|| c == 0x2028 || c == 0x2029) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public Handler handler = new Handler();
	/**
	 * Message 0 pushes the app's own position into the page and stores its city as the pending
	 * cityName; message 1 ends loading by hiding the progress indicator and showing the WebView.
	 */
	public Handler mHander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				final NaviApplication naviApp = (NaviApplication) mContext.getApplicationContext();
				handler.post(new Runnable() {

					@Override
					public void run() {
						cityName = naviApp.getMyPosPoi().getCity();
						String gpstitude = Utils.getEncryptNum(naviApp.getMyPosPoi().getLon()) + ","
								+ Utils.getEncryptNum(naviApp.getMyPosPoi().getLat());
						mWebView.loadUrl("javascript:setposition('" + jsString(naviApp.getMyPosPoi().getAddress()) + "','" + jsString(gpstitude) + "','"
								+ jsString(cityName) + "')");
					}
				});
				break;
			case 1:
				RouteTools.isProgressVisible(mContext, false);
				mWebView.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

}
