package com.ellaza.android.mapbarmap.util.reducer;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/** 按 key 互斥的频率缩减器。<br>
 * 同一个 key 在间隔时间内的多次调用，只保留最后一次；最后一次调用之后经过间隔时间，在主线程执行。 */
public class MutexLastFrequencyReducer {

	private final int interval;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** 每个 key 正在等待的操作 */
	private final Map<String, Runnable> pending = new HashMap<String, Runnable>();

	/** @param interval 间隔时间（毫秒） */
	public MutexLastFrequencyReducer(int interval) {
		this.interval = interval;
	}

	/** 延迟执行：同一个 key 之前还没执行的操作被取消，由本次的操作取代。 */
	public void runDelayed(final String key, final Runnable runnable) {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				synchronized (pending) {
					if (pending.get(key) != this) {
						return;
					}
					pending.remove(key);
				}
				runnable.run();
			}
		};
		synchronized (pending) {
			Runnable old = pending.put(key, task);
			if (old != null) {
				handler.removeCallbacks(old);
			}
		}
		handler.postDelayed(task, interval);
	}
}
