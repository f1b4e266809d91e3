/*
 * Requests GPS and/or network fixes from the system according to LocationClientOption and relays
 * every callback to the registered listeners. start registers, stop unregisters, and reStart does
 * both so that a new option takes effect. It also tracks first-fix status: waiting, failed when no
 * provider could be requested, or 0 once any location arrives; a 0 status is kept across later
 * restarts.
 */
package com.ellaza.android.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 定位客户端：按配置的定位模组向系统定位服务(GPS、网络)请求位置，交给已注册的监听
 */
public class LocationClient implements LocationListener {

	/** 定位间隔，毫秒 */
	private static final long MIN_TIME = 1000;

	private final LocationManager locationManager;

	private final CopyOnWriteArrayList<LocationListener> listeners = new CopyOnWriteArrayList<LocationListener>();

	private LocationClientOption option = new LocationClientOption();

	private boolean started;

	/** 首次定位状态：1000 等待中，1001 失败，0 已定到位置 */
	private int firstRequestStatus = 1000;

	private boolean debug;

	/** 本次启动是否有定位方式请求成功 */
	private boolean requested;

	public LocationClient(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void addListener(LocationListener listener) {
		listeners.addIfAbsent(listener);
	}

	/**
	 * 设置配置；已启动时调用 {@link #reStart()} 后生效
	 */
	public void setOption(LocationClientOption option) {
		// A null option is ignored and the previous one is kept.
		if (option != null) {
			this.option = option;
		}
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * 开始定位
	 */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		// After a first fix the 0 status is kept across restarts; otherwise a new start goes back
		// to waiting.
		if (firstRequestStatus != 0) {
			firstRequestStatus = 1000;
		}
		requestUpdates();
	}

	/**
	 * 按当前配置重新开始定位
	 */
	public void reStart() {
		// stop must run first, because start returns early while started is set.
		stop();
		start();
	}

	/**
	 * 停止定位
	 */
	public void stop() {
		if (started && locationManager != null) {
			locationManager.removeUpdates(this);
		}
		started = false;
	}

	private void requestUpdates() {
		requested = false;
		if (locationManager == null) {
			// Without a LocationManager nothing can be requested, so the status becomes 1001
			// unless a fix has already arrived.
			firstRequestStatus = firstRequestStatus == 0 ? 0 : 1001;
			return;
		}
		if (option.useGps()) {
			request(LocationManager.GPS_PROVIDER);
		}
		if (option.useNetwork()) {
			request(LocationManager.NETWORK_PROVIDER);
		}
		// Example: the option uses GPS only and that request throws, so requested stays false and
		// the status goes from 1000 to 1001.
		if (!requested && firstRequestStatus != 0) {
			firstRequestStatus = 1001;
		}
	}

	private void request(String provider) {
		try {
			// Both providers register this same object, so fixes from either one flow through
			// onLocationChanged; the request uses a 1-second minimum interval, no minimum distance
			// and the main looper.
			locationManager.requestLocationUpdates(provider, MIN_TIME, 0, this, Looper.getMainLooper());
			requested = true;
		} catch (RuntimeException e) {
			// 没有该定位方式或没有定位权限
			if (debug || Log.isLoggable(LogTag.LOCATION, Log.VERBOSE)) {
				Log.d(LogTag.LOCATION, " -->> request " + provider + " failed: " + e);
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Any fix from any provider marks the first location as obtained.
		firstRequestStatus = 0;
		for (LocationListener l : listeners) {
			l.onLocationChanged(location);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		for (LocationListener l : listeners) {
			l.onStatusChanged(provider, status, extras);
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
		for (LocationListener l : listeners) {
			l.onProviderEnabled(provider);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		for (LocationListener l : listeners) {
			l.onProviderDisabled(provider);
		}
	}

	public void removeAllListener() {
		listeners.clear();
	}

	public LocationClientOption getOption() {
		return option;
	}

	/**
	 * 打开或关闭调试日志
	 */
	public void enableDebug(boolean enable, String tag) {
		debug = enable;
	}

	public void removeListener(LocationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * 首次定位状态：1000 等待中，1001 失败，0 已定到位置
	 */
	public int getFristRuestStatus() {
		return firstRequestStatus;
	}
}
