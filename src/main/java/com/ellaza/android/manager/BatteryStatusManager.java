/*
 * Keeps a process-wide battery snapshot. On mobile builds the singleton registers a receiver for
 * battery-changed broadcasts on the application context. Each broadcast overwrites the level and
 * the charging flag, then pings the weak listeners with a null event and sends a system event
 * through EventManager. Because the event carries no data, readers poll the getters.
 */
package com.ellaza.android.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.prefs.AppSettings;

/**
 * 电池状态管理器。
 *
 */
public class BatteryStatusManager {
	/**
	 * 电池状态监听器。
	 */
	private BatteryReceiver batteryReceiver = new BatteryReceiver();
	/**
	 * 电池电量。
	 */
	private int batteryLevel = Integer.MIN_VALUE;
	/**
	 * 充电状态。
	 */
	private boolean charging;
	/**
	 * 电池事件监听器。
	 */
	private WeakGenericListeners<NetStatusManager.NetChangeEvent> batteryListeners = new WeakGenericListeners<NetStatusManager.NetChangeEvent>();
	
	/**
	 * 静态内部类单例持有者。
	 */
	private static final class BatteryHolder {
		/**
		 * Created on the first getInstance call through the holder class, so the receiver is
		 * registered only when something first asks for battery state.
		 */
		private static final BatteryStatusManager instance = new BatteryStatusManager();
	}
	
	/**
	 * 获得电池状态管理器单例。
	 * @return 获得电池状态管理器单例
	 */
	public static BatteryStatusManager getInstance() {
		return BatteryHolder.instance;
	}
	
	private BatteryStatusManager() {
		// On non-mobile builds nothing is registered, so the level stays Integer.MIN_VALUE and
		// charging stays false.
		if (AppSettings.isMobile()) {
			// 注册电池电量监听器
			registerReceiver3();
		}
	}
	
	/**
	 * 注册电池状态监听器。
	 */
	private void registerReceiver3() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		GlobalUtil.getContext().getApplicationContext().registerReceiver(batteryReceiver, filter);
	}
	
	/**
	 * 添加电池状态监听器。
	 * @param listener 电池状态监听器
	 */
	public void addBatteryListener(Listener.GenericListener<NetStatusManager.NetChangeEvent> listener) {
		batteryListeners.add(listener);
	}
	
	/**
	 * 是否在充电中。
	 * @return {@code true}处于充电中，{@code false}不处于充电中
	 */
	public boolean isCharging() {
		return charging;
	}
	
	/**
	 * 获取电池当前电量。<br/>
	 * 未收到电量信息时为负数。
	 * @return 电池当前电量
	 */
	public int getBatteryLevel() {
		return batteryLevel;
	}

	/**
	 * 是否有电池电量信息。
	 * @return {@code true}有电池电量信息，否则{@code false}
	 */
	public boolean hasBatteryLevel() {
		// Requires a strictly positive level, so both the initial Integer.MIN_VALUE and a reported
		// 0 count as no information.
		return AppSettings.isMobile() && batteryLevel > 0;
	}
	
	/**
	 * 电池状态改变事件。
	 */
	private class BatteryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (!action.equals(android.content.Intent.ACTION_BATTERY_CHANGED))
				return;

			Bundle bundle = intent.getExtras();

			int plugged = bundle.getInt("plugged");
			batteryLevel = bundle.getInt("level");
			// Any nonzero plug type counts as charging; a plugged extra of 0 gives false.
			charging = (plugged > 0);
			
			// Listeners get a null event and must read isCharging and getBatteryLevel themselves.
			batteryListeners.conveyEvent(null);
			// 发送系统事件
			EventManager.getInstance().sendToCycle(R.id.event_system_battery_status_change);
		}
	}
}
