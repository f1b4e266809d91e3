/*
 * Public methods that carry out native actions: dialing a number, going back, keeping the weather
 * city list stored through SuggestionProviderUtil, and reading device details as JSON. Back
 * actions are delegated to the AdViewEvent passed in. Cities are stored with type 6. The city
 * picker is launched for a result, so gatCityList needs the context to be an Activity.
 */
package com.ellaza.android.mapbarmap.ad.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.city.CityActivity;
import com.ellaza.android.mapbarmap.pojo.CityInfo;
import com.ellaza.android.mapbarmap.db.SuggestionProviderUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdJavaScript {
	/**useAndroidGoBack: 			0---使用android返回, 1---使用js返回*/
	public static int useAndroidGoBack = 0;
	/**
	 * These are the values for useAndroidGoBack. That field is static, so one setting is shared by
	 * every instance.
	 */
	public static final int BACKBYANDROID = 0;
	public static final int BACKBYJS = 1;

	private AdViewEvent mOptionWebViewEvent;
	private NaviApplication app ; 
	AdView mOptionWebView;
	private Context mContext;

	public AdJavaScript(AdViewEvent webViewEven,AdView webView ,Context context) {
		this.mOptionWebViewEvent = webViewEven;
		this.mOptionWebView = webView;
		this.mContext = context;
	}
	
	/**
	 * REMARK: 拨打电话
	 * 
	 * @param str
	 */
	public void tel(String str) {
		// A null number is ignored. Otherwise the dialer opens with the number filled in, for
		// example "123" becomes tel:123, and no call is placed until the user confirms.
		if (str != null) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ str));
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * REMARK: 返回上一级
	 */
	public void goBack() {
		mOptionWebViewEvent.back();
	}
	
	/**
	 * REMARK: 网页前往浏览历史
	 */
	public void goWebViewHis() {
		mOptionWebViewEvent.goBack();
	}
	
	/**
	 * 添加城市
	 */
	public String setWeatherCity(String cityName){
		// Stores the city, shows a toast, then returns the whole comma-joined list, so the caller
		// gets the updated set in one call.
		SuggestionProviderUtil.insertOrUpdateSuggestion(mContext, cityName, 6, null);
		Toast.makeText(mContext,R.string.favorite_collection_successful, Toast.LENGTH_LONG).show();
		return getCityForWeather();
	}
	
	/**
	 * REMARK: 返回城市列表
	 */
	public void gatCityList(String fromCity){
		// The result comes back to the host Activity under request code 16. The cast throws if
		// mContext is not an Activity.
		Intent intent = new Intent(mContext, CityActivity.class);
		((Activity) mContext).startActivityForResult(intent, 16);
	}
	
	/**
	 * 删除城市
	 */
	public void delWeatherCity(String cityName){
		SuggestionProviderUtil.deleteSuggestion(mContext, cityName, 6, true);
		Toast.makeText(mContext,R.string.weather_city_delete_success, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * REMARK: 返回当前天气查询城市
	 */
	public String getCityForWeather(){
		List<CityInfo> list = SuggestionProviderUtil.getHistoryCityList(mContext, "weather_flag");
		String str = "";
		// Names are joined with commas and no trailing separator. Cities A, B and C give "A,B,C",
		// one city gives "A", and an empty list gives "".
		for (int i = 0; i < list.size(); i++) {
			str += list.get(i).getName();
			if (i != list.size()-1) {
				str += ",";
			}
		}
		return str;
	}
	
	/**
	 * REMARK:返回电话信息
	 */
	public String getTelInfo(){
		app = (NaviApplication) mContext.getApplicationContext();
		// Builds JSON with the keys version, width, heigth (spelled as it stands) and imei. If a
		// put throws, the keys added before the failure are still returned.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("version", StringUtil.isNull(Integer.valueOf(app.getVersion()))?"" : Integer.valueOf(app.getVersion()));
			jsonObj.put("width", StringUtil.isNull(Integer.valueOf(app.getScreenWidth()))?"" : Integer.valueOf(app.getScreenWidth()));
			jsonObj.put("heigth", StringUtil.isNull(Integer.valueOf(app.getScreenHeight()))?"" : Integer.valueOf(app.getScreenHeight()));
			jsonObj.put("imei", StringUtil.isNull(app.getIMEI())?"" : app.getIMEI());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}
	
	public int getUseAndroidGoBack() {
		return useAndroidGoBack;
	}

	public void setUseAndroidGoBack(int useAndroidGoBack) {
		// Writes the static field, so every instance sees the change.
		AdJavaScript.useAndroidGoBack = useAndroidGoBack;
	}

}
