/*
 * Turns the system's minute tick broadcast into app notifications. The singleton registers a
 * receiver for ACTION_TIME_TICK on the application context when first requested. Each tick pings
 * the weak listeners with a null event and sends a system event through EventManager, and callers
 * read the time through getCalendar.
 */
package com.ellaza.android.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;

import java.util.Calendar;

/**
 * 时间定时跳转。
 *
 */
public class TimeTickManager {
	private TimeTickReceiver timeTickReceiver = new TimeTickReceiver();
	private WeakGenericListeners<NetStatusManager.NetChangeEvent> timeTickListeners = new WeakGenericListeners<NetStatusManager.NetChangeEvent>();

	/**
	 * 私有内部类。
	 */
	private static final class TimeTickHolder {
		private static final TimeTickManager instance = new TimeTickManager();
	}

	private TimeTickManager() {
		// Registered in the constructor, so ticks start arriving once getInstance is first called.
		registerReceiver4();
	}

	/**
	 * 获取该管理器的单例。
	 * @return TimeTickManager管理器
	 */
	public static TimeTickManager getInstance() {
		return TimeTickHolder.instance;
	}

	/**
	 * 注册时间广播接收者。
	 */
	private void registerReceiver4() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		GlobalUtil.getContext().getApplicationContext().registerReceiver(timeTickReceiver, filter);
	}

	/**
	 * 添加监听器。
	 * @param listener 时间更新监听器
	 */
	public void addTimeTickListener(Listener.GenericListener<NetStatusManager.NetChangeEvent> listener) {
		timeTickListeners.add(listener);
	}
	
	/**
	 * 获取日历。
	 * @return 日历
	 */
	public Calendar getCalendar() {
		// Returns a new Calendar set to the current time on each call, so callers read the time at
		// the moment they ask.
		return Calendar.getInstance();
	}

	/**
	 *
	 * 时间跳转类。
	 * 广播接收者，如果事件发生，则系统会回调此方法
	 */
	private class TimeTickReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is not checked here, because the filter admits only ACTION_TIME_TICK;
			// listeners receive null and read the time via getCalendar.
			timeTickListeners.conveyEvent(null);
			EventManager.getInstance().sendToCycle(R.id.event_system_time_tick_status_change);
		}
	}
}
