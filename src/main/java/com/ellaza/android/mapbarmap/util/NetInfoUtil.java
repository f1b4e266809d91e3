/*
 * A singleton that answers connectivity questions by querying ConnectivityManager on every call.
 * After initInstance, it relays each CONNECTIVITY_ACTION broadcast to the registered listeners.
 * uninitInstance unregisters the receiver and also drops every listener, so listeners must be
 * added again after the next initInstance. Listeners are called on the receiver's thread, which
 * for this registration is the main thread, and they are iterated over a snapshot of the list.
 */
package com.ellaza.android.mapbarmap.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络状态：是否联网、网络类型，并监听网络的变化。<br>
 * 状态每次都从 ConnectivityManager 读取；initInstance 之后，网络变化时通知监听器。
 */
public class NetInfoUtil {

	/** 网络类型 */
	public enum enumNetType {
		Unknown, UnLinked, MOBILE_2G, MOBILE_3G, Wifi
	}

	/** 网络状态变化的监听器 */
	public interface OnNetstateChangedListener {
		void onNetstateChanged(NetInfoUtil sender);
	}

	private static final NetInfoUtil instance = new NetInfoUtil();

	/**
	 * Guarded by the instance's monitor, which addListener, uninitInstance and fireChanged all
	 * lock.
	 */
	private final List<OnNetstateChangedListener> listeners = new ArrayList<OnNetstateChangedListener>();
	/**
	 * null until initInstance; getActiveInfo then falls back to GlobalUtil's context.
	 */
	private Context context;
	private BroadcastReceiver receiver;

	private NetInfoUtil() {
	}

	public static NetInfoUtil getInstance() {
		return instance;
	}

	/** 开始监听网络变化 */
	public static void initInstance(Context context) {
		synchronized (instance) {
			instance.context = context.getApplicationContext();
			// A second call only updates context; nothing new is registered.
			if (instance.receiver != null) {
				return;
			}
			instance.receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context c, Intent intent) {
					// Every connectivity broadcast triggers a notification, and listeners read the
					// new state through the sender.
					instance.fireChanged();
				}
			};
			instance.context.registerReceiver(instance.receiver,
					new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	/** 停止监听，清除监听器 */
	public static void uninitInstance() {
		synchronized (instance) {
			if (instance.receiver != null) {
				try {
					instance.context.unregisterReceiver(instance.receiver);
				} catch (IllegalArgumentException e) {
					// 已经注销
				}
				instance.receiver = null;
			}
			instance.listeners.clear();
		}
	}

	public synchronized void addListener(OnNetstateChangedListener listener) {
		// Duplicates, judged by equals, are ignored, so a listener is called at most once per
		// change.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	private void fireChanged() {
		List<OnNetstateChangedListener> copy;
		synchronized (this) {
			// The list is copied under the lock and iterated outside it. This lets a callback call
			// addListener or uninitInstance without a ConcurrentModificationException and without
			// the lock held.
			copy = new ArrayList<OnNetstateChangedListener>(listeners);
		}
		for (OnNetstateChangedListener l : copy) {
			l.onNetstateChanged(this);
		}
	}

	private NetworkInfo getActiveInfo() {
		Context c = context != null ? context : GlobalUtil.getContext();
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return null;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that exists but is not connected counts as no network.
		return info != null && info.isConnected() ? info : null;
	}

	/** 是否联网 */
	public boolean isNetLinked() {
		return getActiveInfo() != null;
	}

	/** 是否连着 WIFI */
	public boolean isWifiLinked() {
		NetworkInfo info = getActiveInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** 是否连着移动网络 */
	public boolean isMobileLinked() {
		NetworkInfo info = getActiveInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/** 当前的网络类型 */
	public enumNetType getNetType() {
		NetworkInfo info = getActiveInfo();
		if (info == null) {
			return enumNetType.UnLinked;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return enumNetType.Wifi;
		}
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return enumNetType.Unknown;
		}
		// The listed subtypes map to 2G and NETWORK_TYPE_UNKNOWN maps to Unknown. Every other
		// mobile subtype, LTE included, falls into MOBILE_3G.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return enumNetType.MOBILE_2G;
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			return enumNetType.Unknown;
		default:
			return enumNetType.MOBILE_3G;
		}
	}
}
