/*
 * Singleton that caches the current network type and tracks wifi and GPS enable flags. Creating
 * the instance registers a CONNECTIVITY_ACTION receiver on the global context. getNetType parses
 * and caches a NetType from the active NetworkInfo, and each connectivity broadcast clears that
 * cache and notifies listeners and the EventManager. updateWifiState fills the shared NetState
 * object, and the SSID helpers query WifiManager directly on each call.
 */
package com.ellaza.android.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;

import com.ellaza.android.controller.GpsInfoController;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.enavi.ar.jni.R;

import java.util.Iterator;
import java.util.List;

/**
 * 和网络状态相关的管理器。
 */
public class NetStatusManager {
	
	// 【Private】【static】【final】【field】
	private static final class NetStatusHolder {
		// 【Private】【static】【final】【field】
		private static final NetStatusManager instance = new NetStatusManager();
	}
		
	
	// 【Private】【field】
	private ConnectivityManager connectivityManager;
	/**
	 * Cached active network info, cleared by resetNetInfo. While it is non-null it is returned
	 * without querying the system again.
	 */
	private NetworkInfo networkInfo;
	/**
	 * Registered once, in the constructor, and bound to this singleton's listener list.
	 */
	private NetworkReceiver networkReceiver = new NetworkReceiver();
	/**
	 * Listener list notified on each connectivity broadcast, with a null event.
	 */
	private WeakGenericListeners<NetChangeEvent> listeners = new WeakGenericListeners<NetStatusManager.NetChangeEvent>();
	/**
	 * Cached parse result. Null means it has not been computed since the last reset.
	 */
	private NetType netType;
	/**
	 * A single mutable instance, handed out as is by getNetState and updated in place.
	 */
	private NetState netState = new NetState();
	
	
	// 【Private】【Constructor】
	private NetStatusManager() {
		// Runs exactly once, when the holder class first initializes the instance.
		registerReceiver2();
	}
	
	
	// 【Public】【static】【method】
	public static NetStatusManager getInstance() {
		// The holder class is initialized on first access, so the instance and its receiver
		// registration are created lazily and only once.
		return NetStatusHolder.instance;
	}
	
	
	
	// 【Private】【method】
	/**
	 * 注册网络变化的广播接受者。
	 */
	private void registerReceiver2() {
		IntentFilter intentFilter = new IntentFilter();  
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		GlobalUtil.getContext().registerReceiver(networkReceiver, intentFilter);
	}
	
	/**
	 * 判断当前是否{@code wifi}连接。
	 * @return 是{@code wifi}返回{@code true};否则返回{@code false}
	 */
	public boolean isWifi() {
		return getNetType() == NetType.WIFI;
	}
	
	/**
	 * True for MOBILE, MOBILE_2G and MOBILE_3G.
	 */
	public boolean isMobile2() {
		return getNetType().isMobile();
	}
	
	/**
	 * 判断当前网络是否已连接。
	 * @return 已连接返回{@code true};否则返回{@code false}
	 */
	public boolean isConnected() {
		// UNKNOWN and WIFI both count as connected. Only DISCONNECT does not.
		return getNetType() != NetType.DISCONNECT;
	}
	
	@Nullable
	private NetworkInfo getActiveNetworkInfo() {
		// Looks up the ConnectivityManager lazily. If the lookup throws, the exception is printed
		// and the method goes on with a null manager, which leads to a null result.
		if (connectivityManager == null) {
			try {
				connectivityManager = (ConnectivityManager)GlobalUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Queries only when nothing is cached. getNetType calls resetNetInfo just before, so on
		// that path the value is always fresh.
		if (networkInfo == null && connectivityManager != null) {
			try {
				networkInfo = connectivityManager.getActiveNetworkInfo();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return networkInfo;
	}
	
	/**
	 * 为了处理当前的网络类型，而不在意为何种网络，应该使用此方法。
	 * @return 网络类型
	 */
	@NonNull
	public NetType getNetType() {
		NetType result;
		// A connected type is reused until a broadcast resets it. A DISCONNECT result is
		// re-checked on every call. Example: the first call on wifi caches WIFI, and later calls
		// return WIFI without any system query.
		if (netType == null || netType == NetType.DISCONNECT) {
			resetNetInfo();
			NetworkInfo networkInfo = getActiveNetworkInfo();
			if (networkInfo != null) {
				switch (networkInfo.getState()) {
					case CONNECTED:
						netType = parseNetType(networkInfo);
						break;
					// Any state other than CONNECTED, such as CONNECTING, is treated as DISCONNECT
					// and cached, so the next call queries again.
					default:
						netType = NetType.DISCONNECT;
						break;
				}
				result = netType;
			} else {
				// No active network: DISCONNECT is returned while netType stays null, so the next
				// call retries.
				result = NetType.DISCONNECT;
			}				
		} else {
			result = netType;
		}
		if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
			Log.i(LogTag.HTTP_NET, " -->> , result = " + result);
		}
		return result;
	}
	
	/**
	 * 解析网络类型这只是内部使用的。
	 * @return 网络类型
	 */
	@NonNull
	private NetType parseNetType(@NonNull NetworkInfo networkInfo) {
		NetType netType;
		// Wifi maps to WIFI, mobile goes to the subtype parser, and any other connection type
		// becomes UNKNOWN.
		switch (networkInfo.getType()) {
			case ConnectivityManager.TYPE_MOBILE:
				netType = parseMobileType(networkInfo);
				break;
			case ConnectivityManager.TYPE_WIFI: 
				netType = NetType.WIFI;
				break;
			default:
				netType = NetType.UNKNOWN;
				break;
		}
		return netType;
	}
	
	@NonNull
	private NetType parseMobileType(@NonNull NetworkInfo networkInfo) {
		NetType netType;
		// Only the listed subtypes map to 2G or 3G. Every other subtype, LTE included, falls
		// through to the generic MOBILE.
		switch (networkInfo.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
				// 2G GPRS： General Packet Radio Service ， 通用无线分组业务。
				case TelephonyManager.NETWORK_TYPE_EDGE:
				// 2G EDGE： Enhanced Data rate for GSM Evolution ， 增强型数据GSM环境。
				case TelephonyManager.NETWORK_TYPE_CDMA:
				// 2G CDMA ： Code Division Multiple Access码分多址。
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				// 2G： CDMA 2000 1xRTT
					netType = NetType.MOBILE_2G;
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS: 
				// 3G UMTS
				case TelephonyManager.NETWORK_TYPE_EVDO_0: 
				// 3G EVDO ： Evolution Data Optimized
				case TelephonyManager.NETWORK_TYPE_EVDO_A: 
				// 3G EVDO
					netType = NetType.MOBILE_3G;
					break;
				default:
					netType = NetType.MOBILE;
					break;
		}
		return netType;
	}
	
	/**
	 * 清除缓存的网络信息。
	 */
	private void resetNetInfo() {
		// Clearing both fields makes the next getNetType query the system again.
		networkInfo = null;
		netType = null;
	}
	
	/**
	 * Listeners are called with a null event when connectivity changes, so they must not rely on
	 * event contents.
	 */
	public void addListener(Listener.GenericListener<NetChangeEvent> listener) {
		listeners.add(listener);
	}
	/**
	 * 更新wifi和gps状态
	 */
	public void updateWifiState(){
		// The wifi flag is true only in WIFI_STATE_ENABLED. Intermediate states such as enabling
		// count as disabled.
		WifiManager wManager = (WifiManager)GlobalUtil.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wManager.getConnectionInfo().getSSID();
		boolean wifiState = wManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
		boolean gpsState = true;
		// GPS counts as disabled only when the device requires a check and reports GPS_CLOSE. A
		// SecurityException also clears the flag and shows a long toast.
		try {
			if(DeviceUtil.isGpsCheckRequired() && GpsInfoController.GpsConnectStatus.GPS_CLOSE==GpsInfoController.GpsInstanceHolder.instance.getGpsConnectStatus() )
				gpsState = false;
			
		} catch (SecurityException e) {
			// 可能会抛出权限的异常
			ToastUtil.showLong(GlobalUtil.getContext().getString(R.string.app_name)+"需要gps定位权限");
			gpsState =false;
		}
		if(Log.isLoggable(LogTag.HTTP_NET, Log.VERBOSE)) {
			Log.d(LogTag.HTTP_NET, " -->> , this = " + this);
		}
		//修改网络状态
		netState.setGpsEnabled(gpsState);
		netState.setWifiEnabled(wifiState);
	}
	
	/**
	 * Returns the SSID that the current connection info reports, fetching a new WifiManager on
	 * every call.
	 */
	public String getWifiSsid() {
		WifiManager wManager = (WifiManager)GlobalUtil.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wManager.getConnectionInfo().getSSID();
	}
	/**
	 * 该方法仅仅的是扫描到的wifi名字，当然没手机扫描到最终显示的可能都不一样.
	 */
	public String getScanSsid() {
		// Default text returned when the scan list is empty.
		String ssidName = "查找中";
		WifiManager wManager = (WifiManager)GlobalUtil.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> scanResults = wManager.getScanResults();
		
		//取第一个扫描结果
		Iterator<ScanResult> iterator = scanResults.iterator();
		// Only the first entry, in the order WifiManager returns, is used.
		if (iterator.hasNext()) {
			ScanResult next = iterator.next();
			ssidName = next.SSID;
		} 
		return ssidName;
	}

	
	
	
	
	// 【Public】【getter/setter】
	public NetState getNetState() {
		// Returns the shared instance, so callers see later updateWifiState changes through the
		// same reference.
		return netState;
	}
	
	
	// 【Public】【class】
	public class NetChangeEvent extends BaseEventInfo {
		
	}
	
	
	// 【Public】【enum】
	/**
	 * 网络类型，{@code 作为最终结果给使用者，如果需要得到具体信息应使用{@link NetworkInfo}。}
	 */
	public static enum NetType {
		/**
		 * 断开连接。
		 */
		DISCONNECT(false),
		/**
		 * 未知网络。
		 */
		UNKNOWN(false),
		/**
		 * {@code 无线局域网络<wifi>。}
		 */
		WIFI(false),
		/**
		 * 移动网络。
		 */
		MOBILE(true),
		/**
		 * {@code 2G <GPRS/EDGE/CDMA> }
		 */
		MOBILE_2G(true), 
		/**
		 * {@code 3G <UMTS/EVDO>}
		 */
		MOBILE_3G(true); 
		
		// 【Private】【field】
		private boolean mobile;
		
		
		// 【Private】【Constructor】
		private NetType(boolean mobile) {
			// The mobile flag is fixed per constant: true for the three MOBILE types, false for
			// the rest.
			this.mobile = mobile;
		}
		
		
		// 【Public】【member】
		/**
		 * @return 如果是移动网络返回{@code true}否则返回{@code false}。
		 */
		public boolean isMobile() {
			return mobile;
		}
	}
	
	
	// 【Public】【class】
	public static class NetState{
		
		// 【Private】【field】
		private boolean wifiEnabled;
		/**
		 * Both flags start false until updateWifiState sets them.
		 */
		private boolean gpsEnabled;
		
		// 【Public】【getter/setter】
		public boolean isWifiEnabled() {
			return wifiEnabled;
		}

		public void setWifiEnabled(boolean wifiEnabled) {
			this.wifiEnabled = wifiEnabled;
		}

		public boolean isGpsEnabled() {
			return gpsEnabled;
		}

		public void setGpsEnabled(boolean gpsEnabled) {
			this.gpsEnabled = gpsEnabled;
		}
	}

	
	
	// 【Class】
	public class NetworkReceiver extends BroadcastReceiver {

		// 【Public】【method】【override】
		@Override
		public void onReceive(Context context, Intent intent) {
			// Locks on the singleton while it clears the cache, notifies listeners with a null
			// event and posts the wifi status event id to the EventManager.
			synchronized (NetStatusHolder.instance) {
				resetNetInfo();
				listeners.conveyEvent(null);
				EventManager.getInstance().sendToCycle(com.ellaza.android.mapbarmap.R.id.event_system_wifi_status_change);
				
			}
		}
	}
	
}
