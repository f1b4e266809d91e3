/*
 * Wraps legacy Camera autofocus so that at most one focus cycle runs at a time. requestFocus
 * starts a cycle only while the focusing flag is clear, and onAutoFocus clears it before notifying
 * the registered FocusCallback. If autoFocus throws, startDelayedTask launches a background task
 * that only sleeps DELAY_MS, and pendingTask stops a second one from starting. requestFocus drops
 * that reference, and cancelFocus also cancels the task and the camera's focus. focusStartTime is
 * stamped on each request so that onAutoFocus can log the elapsed time.
 */
package com.ellaza.android.manager.camera2;

import android.annotation.SuppressLint;
import android.hardware.Camera;
import android.os.AsyncTask;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.concurrent.RejectedExecutionException;

public class AutoFocusHelper implements Camera.AutoFocusCallback {
	private static final long DELAY_MS = 200L;

	private AsyncTask<?, ?, ?> pendingTask;
	private FocusCallback callback;

	private final boolean enabled;

	/**
	 * True from a successful autoFocus call until onAutoFocus or cancelFocus runs; while true,
	 * requestFocus does nothing.
	 */
	private boolean focusing;

	long focusStartTime = System.currentTimeMillis();

	public AutoFocusHelper() {
		enabled = true;
	}

	public void setCallback(FocusCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		// Cleared before the callback runs, so onFocused may call requestFocus again at once.
		focusing = false;
		if (callback != null) {
			if (Log.isLoggable(LogTag.SWIPE_CODE, Log.DEBUG)) {
				Log.i(LogTag.SWIPE_CODE, " -->> ,  = " + ("获取焦点花费的时间--------->" + (System.currentTimeMillis() - focusStartTime)));
			}
			callback.onFocused();
		}
	}

	@SuppressLint("NewApi")
	public void startDelayedTask() {
		// Only one task at a time; if execute is rejected, pendingTask stays null so a later
		// failure can try again.
		if (pendingTask == null) {
			DelayTask task = new DelayTask();
			try {
				task.execute();
				pendingTask = task;
			} catch (RejectedExecutionException e) {
			}
		}
	}

	public void requestFocus(Camera camera) {
		if (enabled) {
			// Only forgets the task without cancelling it, so a running sleep still finishes on
			// its own.
			pendingTask = null;
			if (!focusing) {
				if (camera != null) {
					try {
						focusStartTime = System.currentTimeMillis();
						if (Log.isLoggable(LogTag.SWIPE_CODE, Log.DEBUG)) {
							Log.i(LogTag.SWIPE_CODE, " -->> , this = " + this + ",  = 开始获取焦点--------->");
						}
						camera.autoFocus(this);
						// Set only after autoFocus returns; if it throws, the flag stays false and
						// the catch starts the delay task instead.
						focusing = true;
					} catch (RuntimeException re) {
						if (Log.isLoggable(LogTag.SWIPE_CODE, Log.DEBUG)) {
							Log.i(LogTag.SWIPE_CODE, " -->> , this = " + this + ",  = " + ("获取焦点失败原因------->" + re.getMessage()));
						}
						startDelayedTask();
					}
				}
			}
		}
	}

	private void cancelTask() {
		if (pendingTask != null) {
			if (pendingTask.getStatus() != AsyncTask.Status.FINISHED) {
				pendingTask.cancel(true);
			}
			// Cleared even for a finished task, so startDelayedTask can run again afterwards.
			pendingTask = null;
		}
	}

	public void cancelFocus(Camera camera) {
		// Reset before the enabled check, so focusing is cleared even when nothing else is
		// cancelled.
		focusing = false;
		if (enabled) {
			cancelTask();
			if (camera != null) {
				try {
					camera.cancelAutoFocus();
				} catch (RuntimeException e) {
				}
			}
		}
	}

	public interface FocusCallback {
		void onFocused();
	}

	private final class DelayTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... voids) {
			try {
				Thread.sleep(DELAY_MS);
			} catch (InterruptedException ie) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
		}
	}

}
