/*
 * Passes navigation engine output to an ARNaviView. Engine event codes are mapped to AR event
 * numbers, and session and camera data go through ArDataConverter before reaching the view. Route
 * start and end points and the remaining time are read from the GPS state singleton. start builds
 * a RoutePointCollector and registers a handler that forwards route points, with shouldUpdate
 * limiting how often they are pushed; stop unregisters that same handler and releases the
 * collector. The static firstUpdate flag is shared by all instances, and setting it lets the next
 * route point batch through at once.
 */
package com.ellaza.android.controller;

import android.graphics.Point;

import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.util.ar.ArDataConverter;
import com.ellaza.enavi.ar.entity.ARNaviInfo;
import com.ellaza.enavi.ar.entity.ARNaviSessionData;
import com.ellaza.enavi.ar.entity.ARNdsPoint;
import com.ellaza.enavi.ar.jni.JNIARMap;
import com.ellaza.enavi.ar.ui.ARNaviView;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.navi.CameraData;
import com.ellaza.navi.NaviSessionData;
import com.ellaza.navi.RoutePointCollector;
import com.ellaza.navi.RoutePointCollectorInfo;

/**
 * 用于实景内部诱导图。
 */
public class ArNaviController {
	/**
	 * Time in milliseconds of the last route point push. It starts at 0, so the time part of
	 * shouldUpdate passes on the first check.
	 */
	private long lastUpdateTime;
	private static boolean enabled;
	/**
	 * Static, so every controller instance shares it. While true, the next onDataUpdated pushes
	 * regardless of elapsed time or car distance.
	 */
	private static boolean firstUpdate = true;
	/**
	 * 线路点信息收集器
	 */
	private RoutePointCollector collector;
	/**
	 * Built in initRoutePointHandler. stop passes this same reference to removeEventHandler, so it
	 * must stay unchanged between start and stop.
	 */
	private RoutePointCollector.EventHandler eventHandler;

	/**
	 * 推送诱导事件
	 * 
	 * @param naviView
	 *            AR诱导View
	 * @param event
	 *            诱导事件类型
	 */
	public void pushNaviEvent(ARNaviView naviView, int event) {
		// 将引擎的诱导事件编号映射为AR诱导事件编号
		switch (event) {
		// Example: engine events 1 and 2 both become AR event 0. Unlisted codes such as 5 reach
		// the default branch and the view is not called.
		case 1:
		case 2:
			naviView.updateNaviEvent(0);
			break;
		case 3:
		case 4:
			// Besides mapping to AR event 1, events 3 and 4 force the next route point batch to be
			// pushed immediately.
			firstUpdate = true;
			naviView.updateNaviEvent(1);
			break;
		case 7:
			naviView.updateNaviEvent(3);
			break;
		case 15:
			naviView.updateNaviEvent(2);
			break;
		case 16:
			naviView.updateNaviEvent(4);
			break;
		case 17:
			naviView.updateNaviEvent(5);
			break;
		default:
			break;
		}
	}

	/**
	 * 推送诱导引导信息
	 * 
	 * @param naviView
	 *            AR诱导View
	 * @param naviSessionData
	 *            诱导引导信息数据
	 */
	public void pushNaviData(ARNaviView naviView,
			NaviSessionData naviSessionData) {
		if (naviView == null || naviSessionData == null) {
			return;
		}
		ARNaviSessionData arNaviSessionData = ArDataConverter.toArNaviSessionData(naviSessionData);
		// 使用统一的GPS剩余时间显示
		com.ellaza.android.listener.LocationInfo locationInfo = GpsStateController.InstanceHolder.gpsState.getLocationInfo();
		// The remaining time produced by the converter is replaced by the GPS state value whenever
		// a location is available, so every display shows the same figure.
		if (locationInfo != null) {
			arNaviSessionData.setRemainingTime(locationInfo.getRemainingTime());
		}
		naviView.updateNaviData(arNaviSessionData);
	}

	public void pushNaviInfo(ARNaviView naviView) {
		RouteInfo2 routeInfo = GpsStateController.InstanceHolder.gpsState.getRouteInfo();
		RoutePoisInfo routePosInfo = routeInfo.getRoutePoisInfo();
		// Length and remaining time come from the route itself. When the route has no POI info,
		// nothing is pushed to the view.
		if (routePosInfo != null) {
			Point startPoint = routePosInfo.getStartPoi().getPoint();
			Point endPoint = routePosInfo.getEndPoi().getPoint();
			ARNaviInfo naviInfo = new ARNaviInfo();
			naviInfo.setRemainingTime(routeInfo.getRemainingTime());
			naviInfo.setLength(routeInfo.getLength());
			// Android Points are wrapped in NdsPoint and then converted to the AR point type that
			// the view expects.
			naviInfo.setStartPoint(ArDataConverter.toArNdsPointSafe(new NdsPoint(startPoint)));
			naviInfo.setEndPoint(ArDataConverter.toArNdsPointSafe(new NdsPoint(endPoint)));
			naviView.updateNaviInfo(naviInfo);
		}
	}

	public void start(ARNaviView naviView) {
		collector = new RoutePointCollector();
		// 设置线路点前向的读取距离（当前位置到最大读取距离）
		collector.setFetchDistanceForward(1000f);
		// 设置线路后向读取距离
		collector.setFetchDistanceBackward(20f);
		// Smoothing is tuned with a junction intensity of 0.5 and an interval of 12 before the
		// handler is attached.
		collector.enableSmoothing(true);
		collector.setJunctionSmoothIntensity(0.5f);
		collector.setSmoothInterval(12f);
		// The handler must exist before addEventHandler; otherwise the collector would be given a
		// null handler.
		initRoutePointHandler(naviView);
		collector.addEventHandler(eventHandler);
	}

	/**
	 * 推送实景道路信息。
	 * 
	 * @param naviView
	 *            AR诱导View
	 * @param cameraData
	 *            道路信息数据
	 */
	public void pushCameraData(ARNaviView naviView, CameraData[] cameraData) {
		if (naviView == null || cameraData == null) {
			return;
		}
		naviView.updateCameraData(ArDataConverter.toArCameraDatas(cameraData));
	}

	public void initRoutePointHandler(final ARNaviView arNaviView) {
		eventHandler = new RoutePointCollector.EventHandler() {

			@Override
			public void onDataUpdated(RoutePointCollectorInfo data) {
				// Throttled: a batch is forwarded only when shouldUpdate approves it, and each
				// push records its time.
				if (shouldUpdate()) {
					float[] distances = data.distances;
					ARNdsPoint[] ndsPoints = ArDataConverter.toArNdsPoints(data.ndsPoints);
					arNaviView.updateRoutePoint(distances, ndsPoints);
					lastUpdateTime = System.currentTimeMillis();
					firstUpdate = false;
				}
			}

			private boolean shouldUpdate() {
				boolean flag = false;
				// Both conditions must hold. Example: 1500 ms after the last push with the car 150
				// from the route start, nothing is pushed unless firstUpdate has been set again.
				if (System.currentTimeMillis() - lastUpdateTime > 1000
						&& JNIARMap.getCarDistanceFromBegin() < 100) {
					flag = true;
				}
				if (firstUpdate) {// 如果是第一次更新，返回true
					flag = true;
				}
				// Clearing the flag here means one forced push uses it up, even before
				// onDataUpdated clears it as well.
				if (flag) {// 第一次立即执行后，修改firstUpdate的标志
					firstUpdate = false;
				}
				return flag;
			}
		};
	}

	/**
	 * Calling this again, or before start, does nothing because collector is null.
	 */
	public void stop() {
		if (collector != null) {
			collector.removeEventHandler(eventHandler);
			collector.release();
			collector = null;
		}
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean enabled) {
		ArNaviController.enabled = enabled;
		if (enabled == true) {
			// 启用时重置首次更新标志，使下一次线路点立即推送
			firstUpdate = true;
		}
	}

}
