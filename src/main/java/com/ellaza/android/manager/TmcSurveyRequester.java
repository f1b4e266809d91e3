/*
 * Fetches two kinds of traffic survey data over HTTP and reports them through Callback: a city
 * traffic board image with its update headers, and a province-to-city list resolved against
 * CityManager. Each request builds a fresh HttpHandler with caching and gzip turned off, attaches
 * a response listener and starts it. Results and failures both arrive through the callback, with
 * failures reduced to the three error-code strings declared here. One shared instance is exposed
 * through both Holder and InstanceHolder.
 */
package com.ellaza.android.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;

import com.ellaza.android.AppConstants;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.query.bean.PoiCity;
import com.ellaza.android.query.controller.CityManager;
import com.ellaza.android.util.ApiUrls;
import com.ellaza.android.net.HttpHandlerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONObject;

public class TmcSurveyRequester {
	private CityManager cityManager = CityManager.getInstance();
	public static final String UNKNOWN_CITY_CODE = "unknww_city";
	public static final String OTHER_ERROR_CODE ="other_error";
	public static final String NET_ERROR_CODE ="net_error";

	/**
	 * Receives the result of either request; onError gets one of UNKNOWN_CITY_CODE,
	 * OTHER_ERROR_CODE or NET_ERROR_CODE.
	 */
	public interface Callback {
		void onCityBoardLoaded(Bitmap bitmap, String updateTime,
				String updateRate);

		void onError(String errcode);

		/**
		 * @param cityList
		 *            省
		 * @param provinceMap
		 *            本省的市
		 */
		void onCityListLoaded(ArrayList<PoiCity> cityList,
				HashMap<PoiCity, List<PoiCity>> provinceMap);
	}

	public static class Holder {
		public static final TmcSurveyRequester INSTANCE = new TmcSurveyRequester();
	}
	/**
	 * Aliases Holder.INSTANCE, so both holders return the same object.
	 */
	public static final class InstanceHolder { public static final TmcSurveyRequester INSTANCE = Holder.INSTANCE; }

	public void requestCityBoard(@NonNull final Callback callback,
			@NonNull String cityName, @NonNull int height, @NonNull int width) {
		
		final HttpHandler handler = HttpHandlerFactory.getInstance().createHandler();
		
		String url = "http://traffic.example/opentsp/gis/api/tmc/cityboard?cityname=" + cityName + "&width="
				+ width + "&height=" + height + "&ak=" + AppConstants.SURVEY_KEY;
		handler.setRequest(url,
				HttpHandler.HttpRequestType.GET);
		if (Log.isLoggable(LogTag.TMCSURVEY, Log.VERBOSE)) {
			Log.d(LogTag.TMCSURVEY, " -->> " + url);
		}
		handler.setCacheType(HttpHandler.CacheType.NOCACHE);
		handler.setGzipEnabled(false);
		handler.setResponseListener(new HttpHandler.ResponseListener() {

			@Override
			public void onResponse(int rspCode, String result, byte[] bytes) {
				// Connectivity is checked when the response arrives, and when disconnected
				// NET_ERROR_CODE is reported before the response is examined.
				if(!NetStatusManager.getInstance().isConnected()){
					callback.onError(NET_ERROR_CODE);
					return;
				}
				HttpResponse response = handler.getResponse();
				int responseCode;
				try {
					// The outcome is taken from the ImgStatus header, not from rspCode; a missing
					// header or a non-numeric value ends in OTHER_ERROR_CODE.
					responseCode = Integer.parseInt(response.getFirstHeader(
							"ImgStatus").getValue());
				} catch (Exception e) {
					callback.onError(OTHER_ERROR_CODE);
					return;
				}
				if (Log.isLoggable(LogTag.TMCSURVEY, Log.VERBOSE)) {
					Log.d(LogTag.TMCSURVEY, " responseCode-->> " + responseCode);
				}
				if (responseCode == 200) {
					// decodeByteArray returns null for bytes it cannot decode, and that null is
					// passed on to onCityBoardLoaded.
					Bitmap image = BitmapFactory.decodeByteArray(bytes, 0,
							bytes.length);
					String updateTime = response.getFirstHeader(
							"Tmc-UpdateTime").getValue();
					String updateRate = response.getFirstHeader(
							"Tmc-Update-Frequency-Second").getValue();
					if (Log.isLoggable(LogTag.TMCSURVEY, Log.VERBOSE)) {
						Log.d(LogTag.TMCSURVEY, " -->> updateTime" + updateTime
								+ " updateRate" + updateRate);
					}
					callback.onCityBoardLoaded(image, updateTime, updateRate);
				} else if (responseCode == 6001) {// 查询不到该城市路况
					callback.onError(UNKNOWN_CITY_CODE);
				}else{
					callback.onError(OTHER_ERROR_CODE);
				}
			}
		});
		handler.startGroupRequest();
	}

	public void requestCityList(@NonNull final Callback callback) {
		
		final HttpHandler handler = HttpHandlerFactory.getInstance().createHandler();
		handler.setRequest(ApiUrls.cityListUrl, HttpHandler.HttpRequestType.GET);
		handler.setCacheType(HttpHandler.CacheType.NOCACHE);
		handler.setGzipEnabled(false);
		handler.setResponseListener(new HttpHandler.ResponseListener() {
			@Override
			public void onResponse(int rspCode, String result, byte[] bytes) {
				// Provinces are listed in response order, and a province that appears twice is
				// added twice.
				ArrayList<PoiCity> provinceList = new ArrayList<PoiCity>();
				HashMap<PoiCity, List<PoiCity>> provinceMap = new HashMap<PoiCity, List<PoiCity>>();
				try {
					// The body is expected to be a JSON array of objects, each with a province
					// string and a cityData array of objects holding cityname.
					JSONArray jsonArray = new JSONArray(new String(bytes));
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json = jsonArray.getJSONObject(i);
						String province = json.getString("province");
						if (Log.isLoggable(LogTag.TMCSURVEY, Log.VERBOSE)) {
							Log.d(LogTag.TMCSURVEY, " -->> " + province);
						}
						PoiCity provincePoi = cityManager
								.findProvince(province);
						provinceList.add(provincePoi);
						JSONArray cityDataJSONArray = json
								.getJSONArray("cityData");
						for (int j = 0; j < cityDataJSONArray.length(); j++) {
							JSONObject citydata = cityDataJSONArray
									.getJSONObject(j);
							String city = citydata.getString("cityname");
							// Only the first match from findCities is used. A city name with no
							// match is dropped, and a province whose cities all fail to match gets
							// no map entry.
							List<PoiCity> poiCityList = cityManager
									.findCities(city);
							if (poiCityList.size() > 0) {
								PoiCity cityPoi = poiCityList.get(0);
								if (Log.isLoggable(LogTag.TMCSURVEY,
										Log.VERBOSE)) {
									Log.d(LogTag.TMCSURVEY, " citypoi-->> "
											+ cityPoi.toString());
								}
								// Cities are grouped with the province object as a HashMap key, so
								// the grouping depends on how PoiCity behaves as a key.
								List<PoiCity> cityListOfPro = provinceMap
										.get(provincePoi);
								if (cityListOfPro == null) {
									cityListOfPro = new ArrayList<PoiCity>();
									cityListOfPro.add(cityPoi);
									provinceMap.put(provincePoi, cityListOfPro);
								} else {
									cityListOfPro.add(cityPoi);
									provinceMap.put(provincePoi, cityListOfPro);
								}
								if (Log.isLoggable(LogTag.TMCSURVEY,
										Log.VERBOSE)) {
									Log.d(LogTag.TMCSURVEY, " -->> " + city);
								}
							}
						}
					}
					// Reached only if the whole body parses. On any exception OTHER_ERROR_CODE
					// is reported through onError instead.
					callback.onCityListLoaded(provinceList, provinceMap);
				} catch (Exception e) {
					if (Log.isLoggable(LogTag.TMCSURVEY, Log.VERBOSE)) {
						Log.d(LogTag.TMCSURVEY, " -->> " + e.toString());
					}
					callback.onError(OTHER_ERROR_CODE);
				}
			}
		});
		handler.startGroupRequest();
	}
}
