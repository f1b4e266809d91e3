// Stand-in for the ADAS detector's DetectorThread: a thread that takes frames from the cache, runs its detector and passes the result on, at a set frame rate.
package com.ellaza.hamster.core;

import com.ellaza.hamster.jni.NativeDetector;
import com.ellaza.hamster.jni.Processor;

abstract class DetectorThread<T> extends Thread {
	protected final NativeDetector<T> detector;
	protected final FrameCache cache;
	protected final IAdasCallBack callBack;
	private final FrameTimer timer = new FrameTimer(10f);
	private final Object lock = new Object();
	private volatile boolean paused;
	private volatile boolean exited;
	private int frameCount;
	private int processedCount;

	DetectorThread(NativeDetector<T> detector, FrameCache cache, IAdasCallBack callBack) {
		this.detector = detector;
		this.cache = cache;
		this.callBack = callBack;
	}

	abstract Object detect(byte[] image, Processor processor);

	abstract DetectType getDetectType();

	abstract String getThreadName();

	abstract FrameInterceptor<T> getResultCallback();

	void setFps(int fps) {
		timer.setFps(fps);
	}

	void setFps(float fps) {
		timer.setFps(fps);
	}

	int getFrameCount() {
		return frameCount;
	}

	int getProcessedCount() {
		return processedCount;
	}

	void startDetecting() {
		// AdasCore makes the thread a daemon after this call, so it starts on the first resumeThread
		setName(getThreadName());
	}

	void pauseThread() {
		paused = true;
	}

	void resumeThread() {
		synchronized (lock) {
			paused = false;
			lock.notifyAll();
		}
		if (getState() == State.NEW) {
			start();
		}
	}

	void exit() {
		exited = true;
		resumeThread();
		interrupt();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		while (!exited) {
			try {
				synchronized (lock) {
					while (paused && !exited) {
						lock.wait();
					}
				}
				FrameCache.Frame frame = cache.takeFrame(getDetectType());
				if (frame != null) {
					frameCount++;
					Object result = detect(frame.getData(), detector);
					processedCount++;
					FrameInterceptor<T> cb = getResultCallback();
					if (cb != null && result != null) {
						cb.intercept((T) result);
					}
				}
				Thread.sleep(timer.getIntervalMs());
			} catch (InterruptedException e) {
				// exit() interrupts the wait
			}
		}
	}
}
