/*
 * Caches the weather for the current position in a singleton. A refresh starts when the cached
 * value is missing or older than an hour. With no position yet, it registers a one-shot poi
 * listener and retries after the first fix. The reply is parsed in the response callback. The
 * global handler then clears the requesting flag, stores the result with its time and sends
 * event_weather_info_change, so callers see new data on a later call or through the event.
 */
package com.ellaza.android.controller;

import android.content.res.Resources;
import android.content.res.TypedArray;

import com.ellaza.android.bean.WeatherInfo;
import com.ellaza.android.manager.LocationManager2;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.HttpHandlerFactory;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.ApiUrls;

import org.json.JSONObject;

/**
 * 当前位置的天气：按需向天气服务请求，结果缓存一段时间，收到后发送 event_weather_info_change。
 */
public class WeatherController {

	public static final class InstanceHolder {
		public static final WeatherController INSTANCE = new WeatherController();
	}

	/** 天气的有效期：一小时 */
	private static final long EXPIRE_TIME = 60 * 60 * 1000;

	private WeatherInfo weatherInfo;

	/** 天气取得的时间 */
	private long weatherTime;

	/** 是否有请求未返回 */
	private boolean requesting = false;

	/** 还没有定位时，首次定位后再请求 */
	private Listener.SuccinctListener locationListener;

	private WeatherController() {
	}

	/**
	 * 已有的天气，没有时为空
	 */
	public WeatherInfo getWeatherInfo() {
		return weatherInfo;
	}

	/**
	 * 返回已有的天气；没有或已过期时请求天气，取得后发送 event_weather_info_change
	 */
	public WeatherInfo getOrRequestWeatherInfo() {
		// Returns at once, so a stale or null value is what the caller gets while the refresh is
		// pending.
		if (weatherInfo == null || System.currentTimeMillis() - weatherTime > EXPIRE_TIME) {
			requestWeather();
		}
		return weatherInfo;
	}

	private void requestWeather() {
		// Keeps one request in flight: repeated calls before the reply do nothing.
		if (requesting) {
			return;
		}
		LocationManager2 locationManager = LocationManager2.getInstance();
		Poi myPoi = locationManager.hasLocation() ? locationManager.getMyPoi() : null;
		// Without a position, no request is sent and requesting stays false. A new listener is
		// created only while locationListener is null.
		if (myPoi == null || myPoi.getPoint() == null) {
			// 首次定位成功后再请求
			if (locationListener == null) {
				locationListener = new Listener.SuccinctListener() {
					@Override
					public void onEvent() {
						// Clearing the field before retrying makes the callback act once. If there
						// is still no position, requestWeather registers a new listener.
						if (locationListener != null) {
							locationListener = null;
							requestWeather();
						}
					}
				};
				locationManager.addPoiListener(locationListener);
			}
			return;
		}
		// Cleared only in the posted runnable, for both success and failure.
		requesting = true;
		String url = ApiUrls.weatherForecastUrl + "lon=" + myPoi.getLonSource() + "&lat=" + myPoi.getLatSource();
		if (Log.isLoggable(LogTag.DATA, Log.DEBUG)) {
			Log.i(LogTag.DATA, " -->> weather request = " + url);
		}
		HttpHandler handler = HttpHandlerFactory.getInstance().createHandler();
		handler.setRequest(url, HttpHandler.HttpRequestType.GET);
		handler.setGzipEnabled(false);
		handler.setResponseListener(new HttpHandler.ResponseListener() {
			@Override
			public void onResponse(int status, String statusDesc, final byte[] content) {
				// A non-200 status or null body gives null, which clears requesting but leaves the
				// cache and its time unchanged.
				final WeatherInfo info = status == 200 && content != null ? parse(content) : null;
				GlobalUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {
						requesting = false;
						if (info != null) {
							weatherInfo = info;
							weatherTime = System.currentTimeMillis();
							EventManager.getInstance().sendToCycle(R.id.event_weather_info_change);
						}
					}
				});
			}
		});
		handler.startGroupRequest();
	}

	/**
	 * 解析天气服务的应答：{"code":200,"data":{city, date, weather, nowDayTemperature, pm25, pm, trafficControl}}，
	 * 没有 data 时取整个应答
	 */
	private static WeatherInfo parse(byte[] content) {
		try {
			JSONObject json = new JSONObject(new String(content, "utf-8"));
			// A code other than 200 rejects the reply. A reply without any code field is accepted.
			if (json.has("code") && json.optInt("code") != 200) {
				return null;
			}
			JSONObject data = json.optJSONObject("data");
			if (data == null) {
				data = json;
			}
			String weather = data.optString("weather", "");
			// Weather text is required because it selects the icon; the other fields default to an
			// empty string.
			if (weather.length() == 0) {
				return null;
			}
			WeatherInfo info = new WeatherInfo();
			info.setCity(data.optString("city", ""));
			info.setDate(data.optString("date", ""));
			info.setWeather(weather);
			info.setNowDayTemperature(data.optString("nowDayTemperature", ""));
			info.setPm25(data.optString("pm25", ""));
			info.setPm(data.optString("pm", ""));
			info.setTrafficControl(data.optString("trafficControl", ""));
			info.setStrRes(iconName(weather));
			return info;
		} catch (Exception e) {
			if (Log.isLoggable(LogTag.DATA, Log.WARN)) {
				Log.e(LogTag.DATA, " -->> weather parse failed: " + e.getMessage());
			}
			return null;
		}
	}

	/**
	 * 天气文字对应的图标名称：取文字中最长的已知天气（如“小雨转中雨”取“小雨”），都不含时用“多云”
	 */
	private static String iconName(String weather) {
		Resources res = GlobalUtil.getResources();
		String[] names = res.getStringArray(R.array.weather_string);
		TypedArray icons = res.obtainTypedArray(R.array.weather_icon);
		try {
			int found = -1;
			for (int i = 0; i < names.length; i++) {
				// The test is strictly greater, so among matches of equal length the earlier entry
				// is kept.
				if (weather.contains(names[i]) && (found < 0 || names[i].length() > names[found].length())) {
					found = i;
				}
			}
			// With no match, entry 1 of weather_icon is used. An entry with no resource falls back
			// to weather_cloudy.
			int iconId = icons.getResourceId(found < 0 ? 1 : found, R.drawable.weather_cloudy);
			return res.getResourceEntryName(iconId);
		} finally {
			// Recycled in finally so the TypedArray is released even if the lookup throws.
			icons.recycle();
		}
	}
}
