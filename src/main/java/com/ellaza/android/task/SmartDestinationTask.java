/*
 * Predicts a destination from the current position and offers it on the home viewer. doWork
 * fetches at once if a location is already known; otherwise it registers a listener with the
 * location manager that fetches when it fires. In both cases the task finishes without waiting.
 * runNextSubTask builds a GET request with a random GUID and the user's point, and the response
 * callback parses the JSON. When the result is complete and likely enough, it builds a Poi and
 * passes it to IndexViewer.showSmartDestination.
 */
package com.ellaza.android.task;

import android.graphics.Point;

import com.ellaza.android.guid.GUIDController;
import com.ellaza.android.manager.LocationManager2;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.net.HttpHandlerFactory;
import com.ellaza.android.viewer.IndexViewer;

import org.json.JSONObject;

/**
 * 
 * 
 * Title: 智能目的地任务
 * 
 */
public class SmartDestinationTask extends BaseTask {
	/**
	 * The request URL is prefix plus suffix, followed by the guid and forecastLonLat query
	 * parameters.
	 */
	private final static String prefix = "https://alp.navmaps.example/";
	private final static String suffix = "ntd_destination/forecast/destination";
	private Listener.SuccinctListener listener;

	@Override
	public void doWork() {
		LocationManager2 locManager = LocationManager2.getInstance();
		if (locManager.hasLocation()) {
			if (Log.isLoggable(LogTag.SMART_DESTINATION, Log.VERBOSE)) {
				Log.i(LogTag.SMART_DESTINATION, "定位成功直接去云端取数据");
			}
			runNextSubTask();
		} else {
			if (Log.isLoggable(LogTag.SMART_DESTINATION, Log.VERBOSE)) {
				Log.i(LogTag.SMART_DESTINATION, "尚未首次定位成功,添加首次定位的监听,回调后去云端取数据");
			}
			listener = new Listener.SuccinctListener() {
				@Override
				public void onEvent() {
					runNextSubTask();
					listener = null;
				}
			};
			locManager.addPoiListener(listener);
		}
		// finish is called before any request completes, so the result is handled after the task
		// has ended.
		finish();
	}

	private void runNextSubTask() {
		if (Log.isLoggable(LogTag.SMART_DESTINATION, Log.VERBOSE)) {
			Log.i(LogTag.SMART_DESTINATION, "-->fetchCloudSmartDestinationData");
		}
		String guid = GUIDController.getRandomGUID(GlobalUtil.getContext());
		Poi myPoi = LocationManager2.getInstance().getMyPoi();
		// No request is made when the current Poi or its point is null.
		if (myPoi != null) {
			if (myPoi.getPoint() != null) {
				Point point = myPoi.getPoint();
				// forecastLonLat is the point's x and y joined by a comma, so x=10, y=20 gives
				// "10,20".
				String forecastLonLat = String.format("%1$s,%2$s", point.x, point.y);
				String request = String.format(prefix + suffix + "?guid=%1$s&forecastLonLat=%2$s",
						guid, forecastLonLat);
				HttpHandler handler = HttpHandlerFactory.getInstance().createHandler();
				handler.setRequest(request, HttpHandler.HttpRequestType.GET);
				handler.addHeader("Content-Type", "application/json");
				handler.setGzipEnabled(false);
				handler.setResponseListener(new HttpHandler.ResponseListener() {
					@Override
					public void onResponse(int status, String responseMessage, byte[] content) {
						if (Log.isLoggable(LogTag.SMART_DESTINATION, Log.VERBOSE)) {
							Log.i(LogTag.SMART_DESTINATION,
									"-->fetchCloudSmartDestinationData" + new String(content));
						}
						// The result is used only if the top viewer is an IndexViewer when the
						// response arrives and the HTTP status is 200. The body is decoded from
						// content as UTF-8 instead of using the passed responseMessage.
						BaseViewer bv = BackStackManager.getInstance().getCurrent().getViewer();
						if (bv instanceof IndexViewer) {
							if (status == 200) {
								try {
									responseMessage = new String(content, "utf-8");
									final JSONObject json = new JSONObject(responseMessage);
									// The JSON must then have code 200, a non-empty name and GPS,
									// and a prob of at least 0.5. For example, a prob of 0.49 is
									// dropped and 0.5 passes.
									if (json.has("code")) {
										int code = json.getInt("code");
										if (200 == code) {
											JSONObject data = (JSONObject) json.get("data");
											String name = data.getString("name");
											String gps = data.getString("GPS");
											if (StringUtil.isEmpty(name) || StringUtil.isEmpty(gps)) {
												// 错误
												return;
											}
											double prob = data.getDouble("prob");
											if (prob < 0.5) {
												if (Log.isLoggable(LogTag.SMART_DESTINATION,
														Log.VERBOSE)) {
													Log.i(LogTag.SMART_DESTINATION, "智能目的地预测准确率低于0.5");
												}
												return;
											}
											// GPS must hold longitude then latitude separated by
											// one space. Any other number of parts, such as three
											// from a double space, shows nothing.
											String[] split = gps.split(" ");
											if (split.length == 2) {
												Poi poi = new Poi();
												poi.setLonSource(split[0]);
												poi.setLatSource(split[1]);
												poi.setName(name);
												poi.setSourceType(0);
												((IndexViewer)bv).showSmartDestination(poi);
											}
										}
									}

								} catch (Exception e) {
									// Missing keys, a data value that is not an object, or bad
									// JSON all end here and are only printed.
									e.printStackTrace();
								}
							}
						}
					}
				});
				handler.startGroupRequest();
			}
		}

	}

}
