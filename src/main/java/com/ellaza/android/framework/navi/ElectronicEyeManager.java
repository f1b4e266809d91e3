/*
 * Singleton that merges two sources into ElectronicEyeEventInfo broadcasts. update() polls
 * CameraSystem and sends only when the camera set changed, while the SpeedingReporter callback
 * sends on each new road speed limit. Each broadcast carries the last known value of the other
 * source, kept in olds and oldSpeed. Both paths hold the manager's monitor, so they do not
 * interleave.
 */
package com.ellaza.android.framework.navi;

import android.graphics.Point;

import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.mapdal.InitializationException;
import com.ellaza.navi.CameraData;
import com.ellaza.navi.CameraSystem;
import com.ellaza.navi.SpeedingReporter;

public class ElectronicEyeManager {
	
	
	private ElectronicEyeManager() {}
	
	/**
	 * The holder class defers creating the instance to the first getInstance call, and class
	 * initialisation makes that creation happen once.
	 */
	private static class Holder {
		private static final ElectronicEyeManager INSTANCE = new ElectronicEyeManager();
	}
	
	public static ElectronicEyeManager getInstance() {
		return Holder.INSTANCE;
	}
	
	private CameraData[] olds = null;
	
	private WeakGenericListeners<ElectronicEyeEventInfo> listeners = new WeakGenericListeners<ElectronicEyeEventInfo>();
	
	private int oldSpeed = 0;
	
	/**
	 * Registers roadLimitCallback and switches the reporter on; an InitializationException is only
	 * printed, and the steps after the failing call are skipped.
	 */
	public void initRoadSpeedLimit() {
		try {
			SpeedingReporter.init();
			SpeedingReporter.enable(true);
			SpeedingReporter.setCallback(roadLimitCallback);
			SpeedingReporter.setBeepThreshold(90);
			SpeedingReporter.setStrategy(1);
		} catch (InitializationException e) {
				e.printStackTrace();
			}
	}
	
	public void closeRoadSpeedLimit() {
		if (SpeedingReporter.isInited() && SpeedingReporter.isEnable()) {
			SpeedingReporter.enable(false);
		}
	}
	
	private SpeedingReporter.Callback roadLimitCallback = new SpeedingReporter.Callback(){
		@Override
		public void onSpeedingEvent(int type, int speedCoef, int speedLimit) {
			switch(type) {
				case 0:
					System.out.println("onSpeedingEvent ----------> startSpeeding");
				break;
				case 1:
					System.out.println("onSpeedingEvent ----------> endSpeeding");
				break;
				case 2:
					System.out.println("onSpeedingEvent ----------> beep");
				break;
				case 3:
					// Only type 3 changes state: the new limit is stored and sent with the last
					// camera array, under the same monitor update() holds.
					synchronized (ElectronicEyeManager.this) {
						oldSpeed = speedLimit;
						ElectronicEyeEventInfo eventInfo = new ElectronicEyeEventInfo();
						eventInfo.setRoadSpeedLimit(speedLimit);
						eventInfo.setCameraDatas(olds);
						conveyEvent(eventInfo);
					}
					System.out.println("onSpeedingEvent ----------> newLimitSpeed");
				break;
			}
		}
		
	};
	
	public void add(ElectronicEyeHelper l) {
		listeners.add(l);
	}

	public synchronized void conveyEvent(ElectronicEyeEventInfo eventInfo) {
		listeners.conveyEvent(eventInfo);
	}
	
	public synchronized void update() {
		CameraData[] news = CameraSystem.getCameras();
		if (!equal(news, olds)) {
			olds = news;
			ElectronicEyeEventInfo eventInfo = new ElectronicEyeEventInfo();
			eventInfo.setCameraDatas(news);
			eventInfo.setRoadSpeedLimit(oldSpeed);
			conveyEvent(eventInfo);
		}
	}
	
	/**
	 * Two null arrays are equal, while one null array or differing lengths are not. Otherwise
	 * elements are compared pairwise in order, so the same cameras in a new order still count as a
	 * change.
	 */
	public static boolean equal(CameraData[] news, CameraData[] olds) {
		boolean bool = Boolean.TRUE;
		if (news == null && olds == null) {
			return bool;
		}
		if (news == null || olds == null 
				|| news.length != olds.length) {
			return Boolean.FALSE;
		}
		for (int i = 0; i < news.length; i++) {
			if ((bool = equal(news[i], olds[i])) == false) {
				return bool;
			}
		}
		return bool;
	}
	
	/**
	 * Cameras match on type, position x and y, and distance, with position read as a Point.
	 */
	public static boolean equal(CameraData n, CameraData o) {
		return (n == null && o == null)
				|| (n != null && o != null
						&& n.type == o.type
						&& ((Point) n.position).x == ((Point) o.position).x
						&& ((Point) n.position).y == ((Point) o.position).y
						&& n.distance == o.distance);
	}
	
}
