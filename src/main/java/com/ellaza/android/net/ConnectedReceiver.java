/*
 * Lazily creates one shared holder of the system ConnectivityManager. getInstance is synchronized,
 * so only one holder is made, and the context passed on later calls is ignored.
 */
package com.ellaza.android.net;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * 网络连接状态的入口, 持有应用的 ConnectivityManager
 */
public class ConnectedReceiver {

	private static ConnectedReceiver instance;
	private final ConnectivityManager connectivityManager;

	private ConnectedReceiver(Context context) {
		// The application context is used so the singleton does not hold on to the caller's own
		// context.
		connectivityManager = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public static synchronized ConnectedReceiver getInstance(Context context) {
		if (instance == null) {
			instance = new ConnectedReceiver(context);
		}
		return instance;
	}

	public ConnectivityManager getConnectivityManager() {
		return connectivityManager;
	}
}
