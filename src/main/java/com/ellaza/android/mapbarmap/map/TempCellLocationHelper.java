/*
 * Chooses and applies the location client's mode from app state, and reports when the first
 * location request has failed. The constructor registers the single instance with NaviManager, so
 * navi view event 1312182015 reaches onNaviViewChangeEvent. That event goes through a
 * LastFrequencyReducer built with a 1000 ms delay. The reducer's onLowFrequency callback posts a
 * runnable to the application handler, and the runnable calls startOrApplyMode. That method starts
 * the client, or restarts it only when the computed mode differs from currentUseModule.
 * Separately, registerTempCellLocationListener begins polling the client's first-request status
 * every 15 seconds.
 */
package com.ellaza.android.mapbarmap.map;

import android.location.LocationListener;
import android.os.Handler;
import android.os.Message;

import com.ellaza.android.location.LocationClient;
import com.ellaza.android.location.LocationClientOption;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.view.NaviViewEvents;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.util.AppUtils;
import com.ellaza.android.mapbarmap.util.reducer.FrequencyReducerListener;
import com.ellaza.android.mapbarmap.util.reducer.LastFrequencyReducer;

/**
 * 封装定位SDK的帮助类, 按应用状态切换定位模式.
 */
public class TempCellLocationHelper implements NaviViewEvents {
	/**
	 * The holder class is loaded on the first getInstance call, so that call also creates the
	 * LocationClient and subscribes this object to navi view events.
	 */
	private static final class InstanceHolder {
		private static final TempCellLocationHelper INSTANCE = new TempCellLocationHelper();
	}

	public static TempCellLocationHelper getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * 定位SDK的核心类
	 */
	private LocationClient mLocationClient = null;

	/**
	 * This registers the object as a navi view controller, which is how onNaviViewChangeEvent
	 * receives events.
	 */
	private TempCellLocationHelper() {
		mLocationClient = new LocationClient(NaviApplication.getInstance());
		mLocationClient.enableDebug(false, "");
		NaviManager.getNaviManager().addNaviViewControllers(this);
	}

	/**
	 * This holds the mode last passed to applyNewMode. While the client is running,
	 * startOrApplyMode compares against it to avoid needless restarts. The initial 273 is only a
	 * starting value, because a client that is not started always has its mode applied first.
	 */
	private int currentUseModule = 273;

	/** 注册监听函数*/
	public void registerTempCellLocationListener() {
		// Each call queues a message that mHandler handles 15000 ms later. The handler then keeps
		// re-queuing itself for as long as the status stays 1000.
		mHandler.sendEmptyMessageDelayed(0, ANALYSIS_DELAY_TIME);
	}

	private static final int applyDelayTime = 1000;

	@Override
	public void onNaviViewChangeEvent(int event, Object object) {
		switch (event) {
		// This is the only event code acted on; every other event is ignored.
		case 1312182015:
			startOrApplyModeWithDelay();
			break;
		default:
			break;
		}
	}

	public void startOrApplyModeWithDelay() {
		lastFrequencyReducer.highFrequency();
	}

	/**
	 * The method returns early while NaviManager has no navi location. It picks mode 273 only when
	 * three things hold: the cell setting is on, the app is in the foreground, and there is no
	 * navi controller or its map operation type is 1. Otherwise it picks mode 1. For example,
	 * backgrounding the app with the client running in mode 273 gives mode 1, so the option is
	 * reapplied and the client restarted. The same mode twice in a row does nothing.
	 */
	public void startOrApplyMode() {
		if (NaviManager.getNaviManager().getNaviLocation() == null) {
			return;
		}
		// This block only writes diagnostics and does not affect the mode decision.
		if (FrameHelper.getNaviController() != null && Log.isLoggable(LogTag.LOCATION, Log.VERBOSE)) {
			StringBuilder sb = new StringBuilder();
			sb.append(" -->> ");
			sb.append(",是否为前台进程="
					+ AppUtils.isAppInForeground(NaviApplication.getInstance().getApplicationContext()));
			sb.append(",基站定位开关是否打开=" + getUserCellState());
			sb.append(",是否非导航模式="
					+ (FrameHelper.getNaviController() == null || FrameHelper.getNaviController()
							.getMapOperationType() == 1));
			sb.append(",之前的模式=" + currentUseModule);
			Log.d(LogTag.GLOBAL, sb.toString());

		}
		int locationMode = 0;
		if (getUserCellState() && AppUtils.isAppInForeground(NaviApplication.getInstance().getApplicationContext())
				&& (FrameHelper.getNaviController() == null || FrameHelper.getNaviController().getMapOperationType() == 1)) {// 浏览模式需要高精要求
			locationMode = 273;
		} else {
			locationMode = 1;
		}
		// applyNewMode must run before start or reStart so that the client picks up the new
		// option.
		if (!mLocationClient.isStarted()) {
			applyNewMode(locationMode);
			if (Log.isLoggable(LogTag.LOCATION, Log.VERBOSE)) {
				Log.ds(LogTag.LOCATION, " -->> 开启定位服务 locationMode=" + locationMode);
			}
			mLocationClient.start();
		} else if (currentUseModule != locationMode) {
			applyNewMode(locationMode);
			if (Log.isLoggable(LogTag.LOCATION, Log.VERBOSE)) {
				Log.ds(LogTag.LOCATION, " -->> 重启定位服务 locationMode=" + locationMode);
			}
			mLocationClient.reStart();
		}
	}

	/**
	 * A fresh option is built on each call, with only the priority varying. Recording the mode in
	 * currentUseModule is what lets later calls detect that nothing has changed.
	 */
	private void applyNewMode(int locationMode) {
		LocationClientOption option = new LocationClientOption();
		option.setPriority(locationMode);
		option.setHostType(LocationClientOption.HostType.WIRELESS);
		option.setGPSCoorType("wd");
		option.setResultType(2);
		mLocationClient.setOption(option);
		currentUseModule = locationMode;
	}

	public void stop() {
		if (Log.isLoggable(LogTag.LOCATION, Log.VERBOSE)) {
			Log.d(LogTag.LOCATION, " -->> 停止定位服务");
		}
		mLocationClient.stop();
	}

	/**
	 * 添加位置监听
	 * @param listener 位置变化时的回调
	 */
	public void addListener(LocationListener listener) {
		mLocationClient.addListener(listener);
	}

	public void removeListener(LocationListener listener) {
		mLocationClient.removeListener(listener);
	}

	public boolean getUserCellState() {
		// If the preference has never been written, the default of true applies.
		return InitPreferenceUtil.readSharedBoolean(NaviApplication.getInstance(), "setting_celllocation_state", true);
	}

	/** 检查首次定位状态的间隔 */
	private static final int ANALYSIS_DELAY_TIME = 15 * 1000;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs it, so the
	 * singleton must first be created on a thread that has one.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Status 1000 polls again in 15 s. Status 1001 records the analytics event once and
			// stops polling. Any other status also ends the polling chain.
			switch (mLocationClient.getFristRuestStatus()) {
				case 1000:
					sendEmptyMessageDelayed(0, ANALYSIS_DELAY_TIME);
					break;
				case 1001://定位失败
					MapNaviAnalysis.onEvent(NaviApplication.getInstance(), "first_loc_failed_event");
					break;
				default:
					break;
			}
		}

	};

	/**
	 * Wrapping the call in a runnable lets the reducer callback run startOrApplyMode on
	 * NaviApplication's handler.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			startOrApplyMode();
		}
	};

	/**
	 * highFrequency calls feed this reducer. Its onLowFrequency callback is the only path that
	 * runs the runnable.
	 */
	private LastFrequencyReducer lastFrequencyReducer = new LastFrequencyReducer(applyDelayTime,
			new FrequencyReducerListener() {

				@Override
				public void onLowFrequency() {
					NaviApplication.getHandler().post(runnable);
				}
			});

}
