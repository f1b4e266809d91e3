/*
 * Keeps a cached snapshot of Wi-Fi state: enabled flag, connection flag, SSID and RSSI. The single
 * instance is built on the first getInstance call, reads the current state from WifiManager, then
 * registers a receiver on the application context. That receiver updates the same fields from
 * Wi-Fi broadcasts and posts a cycle event after each one. Getters only read the cached fields, so
 * callers see whatever the last broadcast left.
 */
package com.ellaza.android.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

public class WifiStateManager {
	private WifiManager wifiManager;

	private boolean wifiEnabled;

	private boolean connected;

	private int rssi;

	private String ssid;

	private static final class InstanceHolder {
		private static final WifiStateManager INSTANCE = new WifiStateManager();
	}

	public static WifiStateManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * initState runs first so wifiManager is set before any broadcast can reach
	 * updateConnectionInfo; receiver is already assigned here because field initializers run
	 * before the constructor body.
	 */
	private WifiStateManager() {
		initState();
		registerWifiReceiver();
	}

	public boolean isWifiEnabled() {
		return wifiEnabled;
	}

	public boolean isConnected() {
		return connected;
	}

	public String getSsid() {
		return ssid;
	}

	/**
	 * num is the highest level wanted: calculateSignalLevel returns one of num + 1 levels, so num
	 * = 4 yields 0 to 4.
	 */
	public int getSignalLevel(int num) {
		return WifiManager.calculateSignalLevel(rssi, num+1);
	}

	private void initState() {
		if (wifiManager == null) {
			wifiManager = (WifiManager) GlobalUtil.getContext().getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
		}
		updateWifiState();
		updateConnectionInfo();
	}

	private void updateConnectionInfo() {
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// A non-null WifiInfo whose supplicant state is COMPLETED sets connected to true; ssid is
		// stored exactly as getSSID returns it.
		if (wifiInfo != null && wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
			connected = true;
			rssi = wifiInfo.getRssi();
			ssid = wifiInfo.getSSID();
		} else {
			connected = false;
			ssid = "";
			rssi = 0;
		}
	}

	private void updateWifiState() {
		wifiEnabled = wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
	}

	private void registerWifiReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		GlobalUtil.getContext().getApplicationContext().registerReceiver(receiver, filter);
	}

	private class WifiStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equalsIgnoreCase(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {// 网络状态改变
				NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				// On CONNECTED the details are read again from WifiManager instead of from the
				// broadcast extra.
				if (info.getState().equals(NetworkInfo.State.CONNECTED)) {// 网络连接成功
					updateConnectionInfo();
				} else {// 网络连接断开
					connected = false;
					ssid = "";
					rssi = 0;
				}
			} else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {// Wi-Fi状态改变
				switch (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1)) {
					case WifiManager.WIFI_STATE_ENABLING:
						// wifi正在打开
						break;
					case WifiManager.WIFI_STATE_ENABLED:
						// 开启wifi
						wifiEnabled = true;
						connected = false;
						ssid = "";
						break;
					case WifiManager.WIFI_STATE_DISABLING:
						// 正在关闭wifi
						break;
					case WifiManager.WIFI_STATE_DISABLED:
						// 关闭wifi
						wifiEnabled = false;
						connected = false;
						ssid = "";
						break;
				}
			} else if (action.equals(WifiManager.RSSI_CHANGED_ACTION)) {// RSSI改变
				// A broadcast without the extra stores -1.
				int newRssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -1);
				rssi = newRssi;
			}
			// Sent for every received action, including ENABLING, DISABLING and unknown states
			// that change no field.
			EventManager.getInstance().sendToCycle(R.id.event_system_wifi_rssi_change);
		}
	}

	private WifiStateReceiver receiver = new WifiStateReceiver();
}
