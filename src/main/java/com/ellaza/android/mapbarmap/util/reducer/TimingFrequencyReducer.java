package com.ellaza.android.mapbarmap.util.reducer;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/** 定时的频率缩减器。<br>
 * 第一次高频调用之后经过指定时间，调用一次低频操作；这段时间内的其它调用都合并到这一次中。
 * 所以连续的高频调用，最多每隔指定时间执行一次低频操作。低频操作在计时线程中执行。 */
public abstract class TimingFrequencyReducer {

	private static final ScheduledExecutorService executorService = Executors
			.newSingleThreadScheduledExecutor(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "TimingFrequencyReducer");
					thread.setDaemon(true);
					return thread;
				}
			});

	private final int frequencyLimit;
	/** 构造时附带的对象 */
	protected final Object obj;
	private boolean timing;

	private final Runnable timeRunnable = new Runnable() {
		@Override
		public void run() {
			synchronized (TimingFrequencyReducer.this) {
				timing = false;
			}
			try {
				lowFrequency();
			} catch (Exception e) {
				// 保证不会出现任何未知的异常。
				if (Log.isLoggable(LogTag.GLOBAL, Log.WARN)) {
					Log.e(LogTag.GLOBAL, " -->> ", e);
				}
			}
		}
	};

	/** @param frequencyLimit 两次低频操作之间的最短时间（毫秒） */
	public TimingFrequencyReducer(int frequencyLimit) {
		this(frequencyLimit, null);
	}

	public TimingFrequencyReducer(int frequencyLimit, Object obj) {
		this.frequencyLimit = frequencyLimit;
		this.obj = obj;
	}

	/** 高频调用 */
	public synchronized void highFrequency() {
		if (!timing) {
			timing = true;
			executorService.schedule(timeRunnable, frequencyLimit, TimeUnit.MILLISECONDS);
		}
	}

	/** 低频操作 */
	protected abstract void lowFrequency();
}
