// Stand-in for the in-house UMeng analytics wrapper: events and error reports are dropped, nothing is sent or kept.
package com.umeng.social;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class UMengAnalysis {

	/**
	 * runDelayed 的延迟：同一 key 在此时间内再次提交时，只执行最后一次提交的任务。
	 */
	private static final long DELAY_MILLIS = 1000;

	private static final Map<String, Runnable> pending = new HashMap<String, Runnable>();

	private static Handler handler;

	/**
	 * 统计事件：不发送，也不记录。
	 */
	public static void sendEvent(String category, String label) {
	}

	/**
	 * 组合事件：标签由前缀和选中的各项拼成，send 时按 sendEvent 处理。
	 */
	public static Event obtainEvent(String category, String labelPrefix) {
		return new Event(category, labelPrefix);
	}

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}

	/**
	 * 应用退出：未执行的延迟任务不再执行。
	 */
	public static void onKill() {
		synchronized (pending) {
			if (handler != null) {
				for (Runnable task : pending.values()) {
					handler.removeCallbacks(task);
				}
			}
			pending.clear();
		}
	}

	/**
	 * 错误上报：不发送。
	 */
	public static void reportErrorForMapbar(String type, String info, String message) {
	}

	/**
	 * 在主线程延迟执行 task；同一 key 尚未执行的旧任务被替换。
	 */
	public static void runDelayed(final String key, final Runnable task) {
		synchronized (pending) {
			if (handler == null) {
				handler = new Handler(Looper.getMainLooper());
			}
			Runnable old = pending.remove(key);
			if (old != null) {
				handler.removeCallbacks(old);
			}
			Runnable wrapper = new Runnable() {
				@Override
				public void run() {
					synchronized (pending) {
						if (pending.get(key) != this) {
							return;
						}
						pending.remove(key);
					}
					task.run();
				}
			};
			pending.put(key, wrapper);
			handler.postDelayed(wrapper, DELAY_MILLIS);
		}
	}

	public static class Event {
		private final String category;
		private final StringBuilder label;
		private boolean first = true;

		Event(String category, String labelPrefix) {
			this.category = category;
			this.label = new StringBuilder(labelPrefix == null ? "" : labelPrefix);
		}

		/**
		 * 选中的项追加到标签，以 "," 分隔；未选中的项不加。
		 */
		public Event add(boolean selected, String item) {
			if (selected) {
				if (!first) {
					label.append(',');
				}
				label.append(item);
				first = false;
			}
			return this;
		}

		public void send() {
			sendEvent(category, label.toString());
		}
	}
}
