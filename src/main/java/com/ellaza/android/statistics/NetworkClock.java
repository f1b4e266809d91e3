/*
 * Keeps a network-corrected clock as an offset from the elapsed-realtime counter, so readings are
 * unaffected by wall-clock changes. The offset from wall-clock time and the last sync time are
 * saved through ClockHelper, so a new process can rebuild the elapsed offset. refresh triggers
 * throttled syncs, and currentTime returns -1 until lastUpdated is set.
 */
package com.ellaza.android.statistics;

import android.content.Context;
import android.os.SystemClock;

public final class NetworkClock {
	private static String OFFSET_KEY = "com.ellaza.android.clock.OFFSET";
	private static String LAST_UPDATED_KEY = "com.ellaza.android.clock.LAST_UPDATED";
	private static NetworkClock instance = null;
	private Context context = null;

	/**
	 * Elapsed-realtime instant of the latest sync attempt, or 0 if there has been none. It is used
	 * only for throttling.
	 */
	private long lastSyncElapsed = 0;
	private long lastUpdated = 0;
	private long elapsedOffset = 0;
	private long timeOffset = 0;

	private NetworkClock(Context context) {
		this.context = context;
		// 读取上次保存的offset值
		Long offsetValue = ClockHelper.readLong(context, OFFSET_KEY);
		if (offsetValue != null) {
			this.timeOffset = offsetValue.longValue();
			// For example, a saved offset of 10000, a wall clock of 990000 and elapsed time of
			// 200000 give 800000.
			this.elapsedOffset = this.timeOffset + System.currentTimeMillis()
					- SystemClock.elapsedRealtime();
			this.lastUpdated = ClockHelper.readLong(context, LAST_UPDATED_KEY);
			// 上次同步时刻换算到开机以来的时间
			this.lastSyncElapsed = Math.max(0, lastUpdated
					- System.currentTimeMillis()
					+ SystemClock.elapsedRealtime());
		}
	}

	public static synchronized NetworkClock getInstance(Context context) {
		if (instance == null) {
			instance = new NetworkClock(context);
		}
		return instance;
	}

	private synchronized void syncNtp() {
	    long now = SystemClock.elapsedRealtime();
		// limit the min interval
	    long interval = now - lastSyncElapsed;
		// With no successful sync yet, retries wait 10 minutes. After a successful sync they wait
		// an hour.
		if (lastUpdated == 0 && lastSyncElapsed != 0 && interval < 10 * 60 * 1000) {
			return;
		}
		if (lastUpdated > 0 && lastSyncElapsed != 0 && interval < 60 * 60 * 1000) {
			return;
		}
		// This is recorded before the attempt, so a failed attempt also starts the wait.
		lastSyncElapsed = now;
		try {
			if (ClockHelper.syncNetworkTime(this.context)) {
                lastSyncElapsed = SystemClock.elapsedRealtime();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final synchronized void refresh() {
		if (lastUpdated == 0) {
			syncNtp();
		} else {
			if (currentTime() - lastUpdated > 24 * 60 * 60 * 1000) {// 超过1天,刷新offset
				syncNtp();
			}
		}
	}

	public final synchronized void saveOffset() {
		if (lastUpdated > 0) {
			try {
				// Re-derives the wall-clock offset from the elapsed offset, so any wall-clock
				// change since the sync is absorbed before saving.
				timeOffset = elapsedOffset + SystemClock.elapsedRealtime()
						- System.currentTimeMillis();
				ClockHelper.saveLong(context, OFFSET_KEY, timeOffset);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final void setNetworkTime(long time) {
		if (time > 0) {
			// For example, time 1000000 at elapsed 200000 and wall clock 990000 gives
			// elapsedOffset 800000, timeOffset 10000 and lastUpdated 1000000.
			elapsedOffset = time - SystemClock.elapsedRealtime();
			timeOffset = time - System.currentTimeMillis();
			lastUpdated = elapsedOffset + SystemClock.elapsedRealtime();
			ClockHelper.saveLong(context, OFFSET_KEY, timeOffset);
			ClockHelper.saveLong(context, LAST_UPDATED_KEY, lastUpdated);
		}
	}

	public final long currentTime() {
		return lastUpdated > 0 ? elapsedOffset + SystemClock.elapsedRealtime()
				: -1;
	}
}
