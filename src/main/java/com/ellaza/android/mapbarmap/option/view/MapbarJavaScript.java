/*
 * Exposes Java methods to page scripts in a WebView for three kinds of host, set by the three
 * constructors: a plain context, an option web view with its event object, or a feature web view.
 * Methods that touch the option or feature view work only on an instance built with that view,
 * because the other view fields stay null. getApp and getDevice return helper objects for app
 * info, statistics, page opening, sharing, per-host local storage, login and network status.
 * goLogin records the login state in iSLogin, and CouponsResultListener reloads the feature page
 * only when a user who was logged out comes back logged in.
 */
package com.ellaza.android.mapbarmap.option.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.Toast;

import com.ellaza.android.mapbarmap.core.util.FileUtils;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.ad.action.AdAction;
import com.ellaza.android.mapbarmap.ad.view.ActivityConfigurationContent;
import com.ellaza.android.mapbarmap.city.CityActivity;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.pojo.CityInfo;
import com.ellaza.android.mapbarmap.user.action.UserAction;
import com.ellaza.android.mapbarmap.user.core.UserCenter;
import com.ellaza.android.mapbarmap.util.IntentWrapper;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.android.mapbarmap.db.SuggestionProviderUtil;
import com.ellaza.android.mapbarmap.util.widget.FeatureWebView;
import com.ellaza.android.mapbarmap.wxapi.WeChatUtil;
import com.ellaza.android.search.SearchManager;
import com.umeng.social.UMengSocialComponent;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 为webview添加js 
 */
public class MapbarJavaScript {

	/**
	 * 正常WebView
	 */
	private Context mContext;
	/**
	 * Set only by the second constructor; goWebViewHis, goBack and getPosition dereference these
	 * fields.
	 */
	private OptionWebViewEvent mOptionWebViewEvent;
	OptionWebView mOptionWebView;
	private String mTitle;
	private String mContent;
	private String mWebUrl;
	private String mIconUrl;
	
	/**
	 * 功能型WebView
	 */
	private FeatureWebView mFeatureWebView;
	
	/**
	 * Login state captured at the last goLogin call. It starts as true, so the result listener
	 * refreshes nothing until goLogin has seen a logged-out user.
	 */
	private boolean iSLogin = true;
	
	/**
	 * One listener per instance, handed to the feature view's event object in goLogin.
	 */
	private ViewEventAbs.ResultListener couponsResultListener = new CouponsResultListener();

	/**
	 * Used by addJavaScriptInterface; only the context is set, so every view field is null in this
	 * instance.
	 */
	public MapbarJavaScript(Context context){
		this.mContext = context;
	}
	
	public MapbarJavaScript(OptionWebViewEvent mOptionWebViewEvent, OptionWebView mOptionWebView, Context mContext) {
		this.mOptionWebViewEvent = mOptionWebViewEvent;
		this.mOptionWebView = mOptionWebView;
		this.mContext = mContext;
	}
	
	public MapbarJavaScript(FeatureWebView webView, Context mContext) {
		this.mFeatureWebView = webView;
		this.mContext = mContext;
	}

	public final static int BACKBYANDROID = 0;//使用默认返回
	public final static int BACKBYJS = 1;//使用网页返回
	/**
	 * Static, so the value is shared by every instance, and the setter below changes it for all of
	 * them.
	 */
	public static int useAndroidGoBack = BACKBYANDROID;//BACKBYANDROID,backByJs
	
	public int getUseAndroidGoBack() {
		return useAndroidGoBack;
	}

	public void setUseAndroidGoBack(int useAndroidGoBack) {
		MapbarJavaScript.useAndroidGoBack = useAndroidGoBack;
	}

	public void goWebViewHis(){
		mOptionWebViewEvent.goBack();
	}
	
	/**
	 * 返回上一层
	 */
	public void goBack(){
		mOptionWebViewEvent.back();
	}
	
	/**
	 * 弹出电话拨打
	 */
	public void tel(String phone){
		// A null number does nothing. Otherwise IntentWrapper builds an intent from the number and
		// tries to start it.
		if (phone != null) {
			new IntentWrapper(mContext).generateIntent(4097, phone).tryStartActivity();
		}
	}
	private NaviApplication app;
	/**
	 * 获取客户端信息
	 */
	public String getTelInfo(){
		// Returns JSON with the keys version, width, heigth and imei. A value that
		// StringUtil.isNull flags is written as an empty string, so each key is present whenever
		// the puts succeed.
		app = (NaviApplication) mContext.getApplicationContext();
		JSONObject json = new JSONObject();
		try {
			json.put("version", StringUtil.isNull(app.getVersion())?"":app.getVersion());
			json.put("width", StringUtil.isNull(app.getScreenWidth())?"":app.getScreenWidth());
			json.put("heigth", StringUtil.isNull(app.getScreenHeight())?"":app.getScreenHeight());
			json.put("imei", StringUtil.isNull(app.getIMEI())?"":app.getIMEI());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	/**
	 * 展示城市列表
	 * @param url_ 未使用
	 */
	public void gatCityList(String url_){
		// The url_ argument is ignored. The context must be an Activity, because the city screen
		// is started for result with request code 16 and the result returns to that activity.
		Intent intent = new Intent(mContext,CityActivity.class);
		((Activity) mContext).startActivityForResult(intent, 16);
	}
	
	public String getCityForWeather(){
		List<CityInfo> mList = SuggestionProviderUtil.getHistoryCityList(mContext,"weather_flag");
		String weatherList="";
		// Joins city names with commas and no trailing comma: cities A, B and C give "A,B,C", and
		// an empty history gives "".
		for (int i = 0; i < mList.size(); i++) {
			weatherList +=mList.get(i).getName();
			if (i != mList.size()-1) {
				weatherList +=",";
			}
		}
		return weatherList;
	}
	
	public String setWeatherCity(String cityName){
		SuggestionProviderUtil.insertOrUpdateSuggestion(mContext, cityName, 6 , null);
		Toast.makeText(mContext, R.string.favorite_collection_successful , Toast.LENGTH_LONG).show();
		// Returns the list after the insert, in the same comma-joined form as getCityForWeather.
		return getCityForWeather();
	}
	
	public void delWeatherCity(String cityName){
		SuggestionProviderUtil.deleteSuggestion(mContext, cityName, 6, true);
		Toast.makeText(mContext, R.string.weather_city_delete_success , Toast.LENGTH_LONG).show();
	}
	
	public void getPosition(){
		app = (NaviApplication) mContext.getApplicationContext();
		// If the current position has no city, SearchManager.OFFLINE is set to true and then
		// reverse geocoding is started. Otherwise message 0 goes straight to the option view's
		// handler.
		if(StringUtil.isNull(app.getMyPosPoi().getCity())||StringUtil.isNull(app.getMyPosPoi().getCity())){
			SearchManager.OFFLINE = true;
			Point point=new Point(app.getMyPosPoi().getLon(), app.getMyPosPoi().getLat());
			mOptionWebView.inverseGeocodeSearcher.getInverseGeocoding(point, true);
		}else{
			mOptionWebView.mHander.sendEmptyMessage(0);
		}
	}
	

	public void shareWeChatToFriend(String title,String content,String shareurl,String data) {
		WeChatUtil.SendMessageToWXReqForWeb2(NaviApplication.getInstance(), 1, shareurl, title, content, data);
	}
	
	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that creates this object. shareUMeng stores the share fields and posts a message here, so
	 * the share runs on that thread. The message's what value is never read.
	 */
	private Handler handler = new Handler()
	{  
        @Override  
        public void handleMessage(Message msg)
        {
        	Activity activity = NaviManager.getNaviManager().getMainActivity();
    		UMengSocialComponent.getInstance(activity).shareUMeng(mTitle, mContent, mWebUrl, mIconUrl, activity);
            super.handleMessage(msg); 
        }  
    };
	
	/**
	 * 供js回调
	 * @param webview
	 * @param context
	 */
	public static void addJavaScriptInterface(WebView webview, Context context){
		if(webview != null){
			// Registers, under the name mapbar, a fresh instance built from the context alone, not
			// any existing view state.
			webview.addJavascriptInterface(new MapbarJavaScript(context), "mapbar");
		}
	}
	private static PageManager mPageManager;
	
	public MapbarApp getApp(){
		return new MapbarApp();
	}
	
	public DeviceInfo getDevice(){
        return new DeviceInfo();
    }

    /**
     * The directory webLocalStorage under the app's files directory, created on first use.
     */
    private File getLocalStorageDir()
    {
    	File dir = new File(NaviApplication.getInstance().getFilesDir(), "webLocalStorage"); 
        if(!dir.isDirectory()) {
        	dir.mkdirs();
        } 
        return dir;
    }

    /**
     * Maps a host and key to the file host_key inside the storage directory; host a.example with
     * key k gives webLocalStorage/a.example_k. It returns null when the canonical path falls
     * outside that directory, as with key /../../x, which resolves to x beside webLocalStorage. It
     * also returns null when resolving the path fails. The trailing separator keeps a sibling such
     * as webLocalStorage2 from matching the prefix.
     */
    private File getLocalStorageFile(String host, String key) {
        File dir = getLocalStorageDir();
        File file = new File(dir, host + '_' + key);
        try {
            String base = dir.getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(base)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
	    
	/**
	 * Helper handed to pages by getApp. Its storage methods key files by the host of the feature
	 * view's current URL, so they do nothing without a feature view.
	 */
	private class MapbarApp{
		
		public String getVersionCode() {
			return String.valueOf(NaviApplication.getInstance().getVersion());
		}

		public String getChannelName() {
			return NaviApplication.getInstance().getChannel();
		}

        public void statistical(String key, String flag){
            MapNaviAnalysis.onEvent(NaviApplication.getInstance(),key,flag);
        }
        
        public void openWebPage(String url, String title, String data) {
            if (Log.isLoggable(LogTag.ACTIVITY_CONFIG, Log.VERBOSE)) {
                Log.d(LogTag.ACTIVITY_CONFIG, " -->> ,url=" + url + ",title=" + title + ",data=" + data);
            }
            // The page is opened only when a network is linked, but the data below is stored in
            // the page manager either way.
            if(NetInfoUtil.getInstance().isNetLinked()){
              	ViewPara ap = new ViewPara();
				ap.actionType = 7;
				ActivityConfigurationContent configurationContent = new ActivityConfigurationContent();
				configurationContent.setActivityTitle(title);
				configurationContent.setPageUrl(url);
				configurationContent.setMapAdCheckBoxShow(false);
				ap.setObj(configurationContent);
				NaviManager.getNaviManager().getMapViewEvent().sendActionAndPushHistory(ap, AdAction.class);
				
            } else {
              	//提示
            	Toast.makeText(mContext, "对不起，请检查网络连接", Toast.LENGTH_LONG).show();
            }
            // The page manager is static and outlives this instance, so getOpenData returns the
            // data from the latest openWebPage call from any instance.
            if (null == mPageManager) {
                mPageManager = new PageManager();
            }
            mPageManager.setOpenData(data);
        }

        /**
         * Only stores the four fields and posts to handler. The share runs later, on the handler's
         * thread, with whatever values the fields hold at that time.
         */
        public void shareUMeng(String title, String content, String weburl, String iconurl) {
        	mTitle = title;
			mContent = content;
			mWebUrl = weburl;
			mIconUrl = iconurl;
			handler.sendEmptyMessage(1);
        }
        
        public PageManager getPageManager(){
                // Before any openWebPage, this returns a new, empty manager that is not kept, so
                // getOpenData on it gives null.
                return mPageManager == null?new PageManager():mPageManager;
        }
        
	    public void setLocalStorage(String key, String value) {
	    	if (mFeatureWebView != null) {
		        try {
					URL myUrl = new URL(mFeatureWebView.getUrl());
			        String host = myUrl.getHost();
			        // A rejected key, a missing feature view or a malformed URL all leave storage
			        // untouched, and the page is not told.
			        File file = getLocalStorageFile(host, key);
			        if (file != null) {
			        	FileUtils.toFile(value, file);
			        }
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
	    	}
	    }

	    public String getLocalStorage(String key) 
	    {
    	    if (mFeatureWebView != null) {
	    	    try {
					URL myUrl = new URL(mFeatureWebView.getUrl());
			    	String host = myUrl.getHost();
			        File file =  getLocalStorageFile(host, key);
			        // A null file here means the path check rejected the key. A missing feature
			        // view or a malformed URL also ends in null below.
			        if (file == null) {
			        	return null;
			        }
					if (Log.isLoggable(LogTag.ACTIVITY_CONFIG, Log.VERBOSE)) {
						String filename = file.getName();
						Log.d(LogTag.ACTIVITY_CONFIG, " -->> ,filename="+ filename);
					}
				
					return FileUtils.toString(file);
			        	
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
    	    }
	        return null;
	    }

	    public void removeLocalStorage(String key) {
    	    if (mFeatureWebView != null) {
	    	    try {
					URL myUrl = new URL(mFeatureWebView.getUrl());
			    	String host = myUrl.getHost();
			        File file =  getLocalStorageFile(host, key);
					// bisremove is false when the path was rejected or delete failed, which
					// includes a key that was never stored; the value is only logged.
					boolean bisremove = file != null && file.delete();
					if (Log.isLoggable(LogTag.ACTIVITY_CONFIG, Log.VERBOSE)) {
						Log.d(LogTag.ACTIVITY_CONFIG, " -->> ,bisremove="+ bisremove);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
    	    }
	    }
	    
	    /**
	     * 此方法是通过点击登录，userCenter.下的 isLogin()为true。之后去刷新页面
	     */
		public void goLogin() {
			// Records the state before login starts, so the listener can compare it with the state
			// after the login screen returns.
			iSLogin = UserCenter.isLogin();
			if (!UserCenter.isLogin() && mFeatureWebView != null) {
				if (mFeatureWebView.getmWebViewEvent() != null) {
					// The listener is set before the login action is pushed, so it is already in
					// place when a result comes back.
					mFeatureWebView.getmWebViewEvent().setResultListener(couponsResultListener);
				}
				ViewPara vp = new ViewPara();
				vp.setActionType(4096);
				if (mFeatureWebView.getmWebViewEvent() != null) {
					mFeatureWebView.getmWebViewEvent().sendActionAndPushHistory(vp, UserAction.class);
				}
			}
		}
		
		/**
		 * 判断是否登录
		 */
		public boolean isLogin(){
			boolean login = UserCenter.isLogin();
			return login;
		}
	}
	
	/**
	 * Reloads the page URL from the feature view's configuration, not the URL the view currently
	 * shows.
	 */
	private void refreshWebView() {
		if (mFeatureWebView != null) {
			ActivityConfigurationContent configurationContent = mFeatureWebView.getmWebViewEvent().getCfg();
			mFeatureWebView.loadUrl(configurationContent.getPageUrl());
		}
	}
	
	/**
     * 检测网络
     */
    private class Network{
    	
    	/**
    	 * Maps the network type to a number: Wifi 1, 2G 2, 3G 3, Unknown 0 and UnLinked -1. Any
    	 * other type keeps the initial -1.
    	 */
    	public int getStatus(){
	    	int status = -1;
	    	switch (NetInfoUtil.getInstance().getNetType()) {
			case Unknown:
				status =0;
				break;
			case UnLinked:
				status =-1;
				break;
			case MOBILE_2G:
				status =2;
				break;
			case MOBILE_3G:
				status =3;
				break;
			case Wifi:
				status =1;
				break;
			default:
				break;
			}
	    	if (Log.isLoggable(LogTag.ACTIVITY_CONFIG, Log.VERBOSE)) {
	    		Log.d(LogTag.ACTIVITY_CONFIG," -->> ,status="+status);
	    	}
	    	return status;
    	}
    }
    
    private class DeviceInfo{
    	/**
    	 * 检测网络
    	 * @return
    	 */
    	public Network getNetwork(){
    		return new Network();
    	}
    }	
	
    /**
     * 页面管理类
     * @description:
     * 负责管理页面的方法
     */
    private class PageManager{
    	
    	private String pagedata;
    	
    	/**
    	 * 获取打开页面的额外数据
    	 * @return
    	 */
    	public String getOpenData(){
    		if (Log.isLoggable(LogTag.ACTIVITY_CONFIG, Log.VERBOSE)) {
    			Log.d(LogTag.ACTIVITY_CONFIG," -->> ,pagedata="+pagedata);
    		}
    		return pagedata;
    	}
    	
    	/**
    	 * 打开页面的额外数据
    	 */
    	private void setOpenData(String data){
    		pagedata = data;
			}
    	
		// 控制webView是否自己处理内置返回
    	public void webControlBack(boolean isBack) {
    		if (mFeatureWebView != null) {
    			mFeatureWebView.setIsCustomBack(isBack);
    		}
    	}
    }
	
    /**
     * Refreshes only on a change from logged out to logged in, that is, when goLogin stored false
     * and UserCenter now reports a login.
     */
    private final class CouponsResultListener implements ViewEventAbs.ResultListener {

		@Override
		public void onResult(ViewEventAbs.Result r) {
			// 如果没有登录，登录成功了，刷新
			if (!iSLogin) {
				if (UserCenter.isLogin()) {
					refreshWebView();
				}
			}
		}
	}
	
}
