/*
 * Asks a server for points to draw over the visible map area (height and weight limits, illegal
 * parking, frequent-violation spots) and hands the result to one listener. requestOverlayData
 * reads the renderer's world rectangle and zoom level, posts them with app version data in a named
 * handler group, and the response listener turns the reply into Poi objects inside an
 * IllegalEventInfo. Outcomes reach the listener as events typed with the STATUS constants, so
 * setListener must be called before a request completes.
 */
package com.ellaza.android.manager;

import android.graphics.Rect;

import com.ellaza.android.controller.IllegalInfoController;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.net.HttpHandlerFactory;
import com.ellaza.map.MapRenderer;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求网络数据
 */

public class IllegalInfoManager {
	/**
	 * Event types sent to the listener. A parse failure in the response is reported as STATUS_ERROR.
	 */
	public static final int STATUS_HAS_DATA = 1;// 有数据
	public static final int STATUS_NO_DATA = 2;// 无数据返回
	public static final int STATUS_ERROR = 3;// 服务器错误
	public static final String THREAD_NAME = "IllegalOverlayThread";
	/**
	 * Single receiver; a later setListener replaces it.
	 */
	private Listener.GenericListener<BaseEventInfo> listener;

	private IllegalInfoManager() {
	}

	public void setListener(Listener.GenericListener listener) {
		this.listener = listener;
	}

	/**
	 * 把当前地图区域的角点经纬度发送给服务器
	 * 
	 */

	public void requestOverlayData(IllegalOverlayConfigs.NetOverlayType type,
			int appVersionCode, String appVersionName, String engineVersion) {
		HttpHandler handler = HttpHandlerFactory
				.getInstance().createHandler();
		JSONObject jobj = null;
		try {

			JSONObject jobj_softVers = new JSONObject();
			jobj_softVers.put("appVersionCode", appVersionCode);
			jobj_softVers.put("appVersionName", appVersionName);
			jobj_softVers.put("engineVersion", engineVersion);

			// Map coordinates are ints in 1/100000 degree, so dividing gives degrees: a left edge
			// of 11639700 is sent as 116.397. Left is paired with bottom and right with top for
			// the two corners.
			MapRenderer mapRender = MapManager.getInstance().getMapRenderer();
			if (mapRender != null) {
				Rect r = mapRender.getWorldRect();
				JSONObject jobj_mapArea = new JSONObject();
				jobj_mapArea.put("ltLon", r.left / 100000.0);
				jobj_mapArea.put("ltLat", r.bottom / 100000.0);
				jobj_mapArea.put("rbLon", r.right / 100000.0);
				jobj_mapArea.put("rbLat", r.top / 100000.0);

				jobj = new JSONObject();
				if (jobj_softVers != null && jobj_mapArea != null && jobj != null) {
					jobj.put("mapArea", jobj_mapArea);
					jobj.put("softVers", jobj_softVers);
					// The enum itself is stored, so the body carries its constant name such as
					// ILLEGAL_PARKING, not the display text from getName.
					jobj.put("type", type);
					// The zoom level is truncated, so 14.8 is sent as 14.
					int mapLevel = (int) mapRender.getZoomLevel();
					jobj.put("mapLevel", mapLevel);

				}
			}
			if (Log.isLoggable(LogTag.ILLEGAL, Log.VERBOSE)) {
				int mapLevel = (int) mapRender.getZoomLevel();
				Log.d(LogTag.ILLEGAL, " -->> , mapLevel = " + mapLevel);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// With no renderer jobj stays null; then, as after any exception above, no request is made
		// and the listener hears nothing.
		if (jobj == null) {
			return;
		}

		// Requests run in the THREAD_NAME group, as a POST with no cache and without gzip.
		handler.setGroup(THREAD_NAME);
		handler.addParamDeprecated("json", jobj.toString());
		handler.setRequest(
				"http://w.nav-service.example/superlevel/resultdata?",
				HttpHandler.HttpRequestType.POST);

		handler.setCacheType(HttpHandler.CacheType.NOCACHE);
		handler.setGzipEnabled(false);
		
		handler.setResponseListener(new HttpHandler.ResponseListener() {

			@Override
			public void onResponse(int httpResCode, String message,
					byte[] resBody) {
				IllegalInfoController.IllegalEventInfo info = new IllegalInfoController.IllegalEventInfo();

				// Any non-200 status is reported as STATUS_ERROR before the body is read.
				if (httpResCode != HttpURLConnection.HTTP_OK) {
					if (Log.isLoggable(LogTag.ILLEGAL, Log.VERBOSE)) {
						Log.d(LogTag.ILLEGAL, " -->> " + ", this = " + this
								+ ", status: 请求服务器错误 ");
					}
					System.out.println("this = " + this);
					System.out.println("status: 请求服务器错误 ");

					info.setEventType(STATUS_ERROR);
					listener.onEvent(info);
					return;
				}
				JSONObject jObj;
				try {
					String resultStr = new String(resBody, "UTF-8");
					jObj = new JSONObject(resultStr);
					if (Log.isLoggable(LogTag.ILLEGAL, Log.VERBOSE)) {
						Log.d(LogTag.ILLEGAL, " -->> , jObj = " + jObj.toString());
					}

					// A status other than "1" counts as no data, not as an error; a missing status
					// field throws and ends as STATUS_ERROR.
					if (!"1".equals(jObj.getString("status"))) {

						if (Log.isLoggable(LogTag.ILLEGAL, Log.VERBOSE)) {
							Log.d(LogTag.ILLEGAL, " -->> " + ", this = " + this
									+ ", status: 服务器返回错误 " + ", msg = "
									+ jObj.getString("msg"));
						}
						info.setEventType(STATUS_NO_DATA);
						listener.onEvent(info);
						return;
					}
					// getJSONArray throws when poilist is missing, so that case also ends as
					// STATUS_ERROR.
					JSONArray jArr = jObj.getJSONArray("poilist");

					if (jArr != null) {
						Vector<Poi> pois = new Vector<Poi>();
						// One bad element aborts the whole loop, so no partial list is delivered.
						// Each field is optional, and coordinates are set only when both lon and
						// lat are present.
						for (int i = 0; i < jArr.length(); i++) {
							JSONObject json = jArr.getJSONObject(i);
							Poi poi = new Poi();
							if (json.has("type")) {
								String type = json.getString("type");
								poi.setType(type);
							}
							if (json.has("name")) {
								String name = json.getString("name");
								poi.setName(name);
							}
							if (json.has("adress")) {

								String adress = json.getString("adress");
								poi.setAddress(adress);
							}
							if (json.has("lon") && json.has("lat")) {
								// Converted back to 1/100000 degree ints by rounding, so 116.397
								// becomes 11639700.
								double lat = json.getDouble("lat") * 100000;
								double lon = json.getDouble("lon") * 100000;
								poi.setLat((int) Math.round(lat));
								poi.setLon((int) Math.round(lon));
							}

							pois.add(poi);

						}

						// An empty poilist is reported as STATUS_NO_DATA rather than as data.
						if (pois.size() > 0) {
							if (Log.isLoggable(LogTag.ILLEGAL, Log.VERBOSE)) {
								Log.d(LogTag.ILLEGAL, " -->> " + ", this = " + this
										+ ", status: 服务器数据已返回 "
										+ ", sizi = " + pois.size());
							}

							info.setPois(pois);

							info.setEventType(STATUS_HAS_DATA);

							listener.onEvent(info);
						} else {

							if (Log.isLoggable(LogTag.ILLEGAL, Log.VERBOSE)) {
								Log.d(LogTag.ILLEGAL, " -->> " + ", this = " + this
										+ ", status: 无数据返回 ");
							}
							info.setEventType(STATUS_NO_DATA);
							listener.onEvent(info);
						}
					} else {
						if (Log.isLoggable(LogTag.ILLEGAL, Log.VERBOSE)) {
							Log.d(LogTag.ILLEGAL, " -->> " + ", this = " + this
									+ ", status: 无数据返回 ");
						}
						info.setEventType(STATUS_NO_DATA);
						listener.onEvent(info);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					info.setEventType(STATUS_ERROR);
					listener.onEvent(info);
				} catch (JSONException e) {
					e.printStackTrace();
					info.setEventType(STATUS_ERROR);
					listener.onEvent(info);
				}

			}
		});

		handler.startGroupRequest();
	}

	/**
	 * Both holder classes expose the same single instance; the private constructor keeps other
	 * code from making more.
	 */
	public static final class IllegalInfoHolder {
		public static final IllegalInfoManager INSTANCE = new IllegalInfoManager();
	}
	public static final class InstanceHolder { public static final IllegalInfoManager INSTANCE = IllegalInfoHolder.INSTANCE; }

	public static class IllegalOverlayConfigs {
		public static enum NetOverlayType {
			// 限高限重，违章停车，违章高发地
			BRIDGE_THREE_LIMIT("限高限重"), ILLEGAL_PARKING("违章停车"), HIGH_INCIDENCE_ILLEGAL(
					"违章高发地");
			/**
			 * Display text only; requestOverlayData does not send it.
			 */
			private String name;

			private NetOverlayType(String name) {
				this.name = name;
			}

			public String getName() {
				return name;
			}
		}

	}
}
