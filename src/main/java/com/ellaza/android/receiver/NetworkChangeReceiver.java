/*
 * Listens for connectivity broadcasts, reads the active network from ConnectivityManager and fans
 * the result out to listeners held in a static list shared by every receiver instance. When there
 * is no network, or the active one is unavailable, each listener gets onDisconnected. A mobile or
 * Wi-Fi network gets the type-specific callback followed by onNetworkChanged. Callers register and
 * unregister through the static addListener and removeListener.
 */
package com.ellaza.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.LinkedList;
import java.util.List;

/**
 * 当网络状态改变时系统会发送这个动作：CONNECTIVITY_ACTION <br>
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

	/**
	 * 网络状态改变时的相应Listener
	 * 
	 */
	public static interface NetworkListener {
		/**
		 * 当前网络是WIFI且连接上了
		 */
		void onWifiConnected();

		/**
		 * 当前网络是mobile连接上了
		 */
		void onMobileConnected();

		/**
		 * 当前没有网络
		 */
		void onDisconnected();

		/**
		 * 网络已连接（在mobile或WIFI回调之后调用）
		 */
		void onNetworkChanged();
	}

	/**
	 * Static so registrations reach whichever receiver instance the system creates for a
	 * broadcast; it stays null until the first addListener, hence the null checks before every
	 * loop.
	 */
	private static List<NetworkListener> listeners;

	/** 
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 * 
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A null NetworkInfo means no active network at all; both cases report only
		// onDisconnected.
		if (info == null || !info.isAvailable()) {
			if (listeners != null) {
				for (NetworkListener listener : listeners) {
					if (listener != null) {
						listener.onDisconnected();
					}
				}
			}
		} else {
			// Only mobile and Wi-Fi types are matched; any other type leaves the switch with no
			// callback.
			switch (info.getType()) {
				case ConnectivityManager.TYPE_MOBILE:
					if (listeners != null) {
						for (NetworkListener listener : listeners) {
							if (listener != null) {
								listener.onMobileConnected();
								// The pair always fires together, e.g. onMobileConnected then
								// onNetworkChanged for the same listener before the next listener
								// is called.
								listener.onNetworkChanged();
							}
						}
					}
					break;
				case ConnectivityManager.TYPE_WIFI:
					if (listeners != null) {
						for (NetworkListener listener : listeners) {
							if (listener != null) {
								listener.onWifiConnected();
								listener.onNetworkChanged();
							}
						}
					}
					break;
			}
		}
	}

	/**
	 * Duplicates are rejected by equals through contains; a null listener can be stored, and the
	 * dispatch loops skip it.
	 */
	public static void addListener(NetworkListener listener) {
		if (listeners == null) {
			listeners = new LinkedList<NetworkListener>();
		}
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Does nothing when nothing was ever registered; otherwise removes the first equal entry.
	 */
	public static void removeListener(NetworkListener listener) {
		if (listeners != null && listeners.size() > 0) {
			listeners.remove(listener);
		}
	}
}
