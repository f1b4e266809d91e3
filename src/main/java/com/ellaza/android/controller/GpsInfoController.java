/*
 * Tracks GPS state for the app through one lazily created shared instance. The constructor
 * registers an inner GpsStatus.Listener with the system LocationManager. Its callbacks pass start
 * and stop events to the EventManager and to listeners added through addGpsStatusChangedListener.
 * On each satellite update it refreshes a single reused GpsStatus, which is handed to GpsTracker
 * and counted by SatelliteInfo. getGpsConnectStatus combines the provider setting with
 * NaviController's connection flag. Adding a listener goes through AspectDispatcher, using an
 * AspectJ JoinPoint built from a pointcut that the static initializer prepares.
 */
package com.ellaza.android.controller;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;

import com.ellaza.android.intermediate.aspect.AspectAnnotation;
import com.ellaza.android.intermediate.aspect.AspectDispatcher;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;
import com.ellaza.mapdal.GpsTracker;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.Iterator;

@AspectAnnotation
public class GpsInfoController {

	/**
	 * 
	 * @Title: 定义和获取GPS连接状态
	 */
	public static enum GpsConnectStatus {
		GPS_OPEN, GPS_CLOSE, GPS_CONNECTION_SUCCESS;
	}

	private final GpsStatusListener statusListener;

	/**
	 * Holds the status most recently stored by the listener; until the first satellite update
	 * arrives, the count from it is 0.
	 */
	private SatelliteInfo satelliteInfo;

	private LocationManager locationManager;

	/**
	 * 所有GPS状态Listener
	 */
	private WeakSuccinctListeners listeners;

	/**
	 * Private, so the only instance is the one GpsInstanceHolder creates. If registering the
	 * status listener throws, the error is only logged. The controller still exists but gets no
	 * callbacks, so start and stop events are never passed on and the usable satellite count stays
	 * 0.
	 */
	private GpsInfoController() {
		statusListener = new GpsStatusListener();
		satelliteInfo = new SatelliteInfo();
		locationManager = (LocationManager) GlobalUtil.getContext().getSystemService(Context.LOCATION_SERVICE);
		listeners = new WeakSuccinctListeners();
		try {
			locationManager.addGpsStatusListener(statusListener);
		} catch (Exception ex) {
			if (Log.isLoggable(LogTag.SYSTEM_ANDROID, Log.DEBUG)) {
				Log.i(LogTag.SYSTEM_ANDROID, " -->> , this = " + this + ", ex.getMessage() = " + ex.getMessage());
			}
		}
	}

	public static GpsInfoController getInstance() {
		return GpsInstanceHolder.INSTANCE;
	}

	/**
	 * @Title: 获取GPS连接状态
	 * @Description: 获取GPS连接状态
	 */
	public GpsConnectStatus getGpsConnectStatus() {
		GpsConnectStatus status;
		// Checks run in order. A disabled GPS provider gives GPS_CLOSE whatever NaviController
		// says. An enabled provider gives GPS_CONNECTION_SUCCESS only when NaviController also
		// reports a connection, otherwise GPS_OPEN.
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			status = GpsConnectStatus.GPS_CLOSE;
		} else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& NaviController.InstanceHolder.INSTANCE.isGpsConnected()) {
			status = GpsConnectStatus.GPS_CONNECTION_SUCCESS;
		} else {
			status = GpsConnectStatus.GPS_OPEN; // 打开了，但是没有链接上
		}
		return status;
	}

	/**
	 * @Title: 可用(固定)卫星数
	 */
	public int getUsableSatelliteCount() {
		int satelliteCount = 0;
		if (satelliteInfo != null) {
			satelliteCount = satelliteInfo.countUsableSatellites();
		}
		return satelliteCount;
	}

	/**
	 * 获取 GPS Hop
	 * 
	 * @return GPS Hop值
	 */
	public int getHopCount() {
		// Read straight from GpsTracker, which the listener below feeds with satellite lists; this
		// controller keeps no copy.
		return GpsTracker.getInstance().getGpsInfo().hop;
	}

	private static JoinPoint.StaticPart addGpsStatusChangedListenerPointcut;

	private static void initPointcuts() {
		Factory factory = new Factory("GpsInfoController.java", GpsInfoController.class);
		addGpsStatusChangedListenerPointcut = factory.makeSJP("method-execution", factory.makeMethodSig(
				"1", "addGpsStatusChangedListener",
				"com.ellaza.android.controller.GpsInfoController",
				"com.ellaza.android.mapbarmap.util.listener.Listener$SuccinctListener", "listener", "",
				"void"), 85);
	}

	static {
		// Runs when the class is initialised, so the pointcut exists before any instance method
		// builds a JoinPoint from it.
		initPointcuts();
	}

	/**
	 * Does the actual registration: the listener joins the set that GPS_EVENT_STARTED and
	 * GPS_EVENT_STOPPED callbacks notify through conveyEvent. The joinPoint argument is not used
	 * here.
	 */
	static final void addGpsStatusChangedListenerBody(GpsInfoController controller,
			Listener.SuccinctListener listener, JoinPoint joinPoint) {
		controller.listeners.add(listener);
	}

	/**
	 * Does not add the listener directly. It packs this controller, the listener and a new
	 * JoinPoint into an array, in the same order as addGpsStatusChangedListenerBody's parameters,
	 * and hands a GpsListenerInvoker built from it to AspectDispatcher. Any Throwable from the
	 * dispatch is rethrown unchanged.
	 */
	public void addGpsStatusChangedListener(Listener.SuccinctListener listener) {
		try {
			JoinPoint jp = Factory.makeJP(addGpsStatusChangedListenerPointcut, this, this,
					listener);
			int id = 69648; // closure link flags
			Object[] _args = new Object[] { this, listener, jp };
			AspectDispatcher.getInstance().dispatch(
					new GpsListenerInvoker(_args).linkClosureAndJoinPoint(id));
		} catch (Throwable t) {
			throw rethrowUnchecked(t);
		}
	}

	/**
	 * @ClassName: SatelliteInfo
	 * @Description: 卫星信息
	 */
	public static class SatelliteInfo extends BaseEventInfo {
		private GpsStatus gpstatus;

		/**
		 * Counts satellites whose signal-to-noise ratio is above zero; with no status yet it
		 * returns 0. The limit is checked before each increment, so the result can reach
		 * getMaxSatellites() + 1. For example, with a maximum of 3 and five strong satellites,
		 * counting stops at 4. Because the test is a negation, a NaN ratio also counts.
		 */
		public int countUsableSatellites() {
			int satcount = 0;
			if (gpstatus != null) {
				int maxSatellites = gpstatus.getMaxSatellites();// 最多可以容纳多少只卫星
				Iterator<GpsSatellite> iters = gpstatus.getSatellites()
						.iterator();
				while (iters.hasNext() && satcount <= maxSatellites) {
					if (!(iters.next().getSnr() <= 0.0f)) {// 卫星信号强度
						++satcount;
					}
				}
			}
			return satcount;
		}

		/**
		 * Stores the reference itself. The listener refills this same object on later updates, so
		 * counts follow the newest status.
		 */
		public void setGpsStatus(GpsStatus gpsStatus) {
			this.gpstatus = gpsStatus;
		}
	}

	private class GpsStatusListener implements GpsStatus.Listener {

		/**
		 * Null until the first satellite update. After that it is passed back to getGpsStatus so
		 * the framework refills this object instead of creating a new one.
		 */
		private GpsStatus lastGpsStatus = null;

		@Override
		public void onGpsStatusChanged(int event) {
			switch (event) {
			// Start and stop both send the same event id and notify the same listeners, so
			// receivers tell them apart by calling getGpsConnectStatus.
			case GpsStatus.GPS_EVENT_STARTED:
				EventManager.getInstance().sendToCycle(R.id.event_system_gps_status_change);
				listeners.conveyEvent();
				break;
			case GpsStatus.GPS_EVENT_STOPPED:
				EventManager.getInstance().sendToCycle(R.id.event_system_gps_status_change);
				listeners.conveyEvent();
				break;
			case GpsStatus.GPS_EVENT_FIRST_FIX:
				break;
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				// The steps run in order: the new status reaches GpsTracker, is then stored for
				// counting, and only then is the electron-eye count event sent, so that event's
				// handlers see the updated count. Any exception skips the remaining steps and is
				// only logged.
				try {
					if (lastGpsStatus == null) {
						lastGpsStatus = locationManager.getGpsStatus(null);
					} else {
						// 复用上一次的状态对象
						lastGpsStatus = locationManager
								.getGpsStatus(lastGpsStatus);
					}
					// inject gps info into GpsTracker
					GpsTracker.getInstance().onSatelliteStatusChanged(lastGpsStatus.getSatellites());
					// 保存当前GPS卫星状态信息
					satelliteInfo.setGpsStatus(lastGpsStatus);
					// 触发事件
					if (NaviStatus.ELECTRONING.isActive()) {
						// 如果是电子眼导航，需要发送事件
						EventManager.getInstance().sendToCycle(R.id.event_electron_eye_count_update);
					}
				} catch (Exception e) {
					if (Log.isLoggable(LogTag.SYSTEM_ANDROID, Log.DEBUG)) {
						Log.i(LogTag.SYSTEM_ANDROID,
										" -->> , this = " + this
												+ "\uff0c之所以加这个异常捕获，是因为" + "部分7.0机型会出现GpsStatus中的卫星数组为空的情况 ");
					}
				}
				break;
			}
		}
	}

	/**
	 * The cast to the type variable is erased at runtime, so the original Throwable, checked or
	 * not, propagates unchanged. The RuntimeException return type only lets callers write throw.
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
		throw (T) t;
	}

	/**
	 * Initialised on the first getInstance call, which creates the single controller once under
	 * the JVM's class-initialisation locking; instance is a second name for the same object.
	 */
	public static final class GpsInstanceHolder {
		public static final GpsInfoController INSTANCE = new GpsInfoController();
		public static final GpsInfoController instance = INSTANCE;
	}
	/**
	 * Exposes the same single instance under the InstanceHolder name.
	 */
	public static final class InstanceHolder { public static final GpsInfoController INSTANCE = GpsInstanceHolder.INSTANCE; }

}
