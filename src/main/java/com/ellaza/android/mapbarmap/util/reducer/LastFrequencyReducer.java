package com.ellaza.android.mapbarmap.util.reducer;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** 利用时间间隔将高频率的调用减缓为低频率调用。<br>
 * 最后一次调用之后经过指定间隔时间，再进行操作。 */
public class LastFrequencyReducer {
	private FrequencyReducerListener listener = null;
	private int interval;
	private long lastTime;
	private boolean timing;
	private TimeupRunnable timeRunnable = new TimeupRunnable();
	private static final ScheduledExecutorService executorService = Executors.newScheduledThreadPool(1);
	
	/** 构造一个频率缩减器.
	 * @param interval
	 * 		间隔检查时间，用户可以根据自己的进行设置的最合适 的检查低速频率操作的间隔时间*/
	public LastFrequencyReducer(int interval, FrequencyReducerListener listener){
		setInterval(interval);
		setListener(listener);
	}

	/** 构造一个频率缩减器，低频操作由子类重写 {@link #lowFrequency()} 实现 */
	public LastFrequencyReducer(int interval){
		this(interval, null);
	}
	
	private synchronized void timeupCheck(){
		long nowTime = System.currentTimeMillis();
		// This is the wait still remaining since the last call. With interval 500 and the last
		// call at 1200, a check at 1500 gives 200, and a check at 1700 gives 0 and fires.
		long delay = getInterval() - (nowTime-getLastTime());
		if(delay > 0){
			// 时间未到，按剩余时间继续安排。
			executorService.schedule(timeRunnable, delay, TimeUnit.MILLISECONDS);
		}else{
			// 时间到，不在安排
			setTiming(false);
			// This runs inside the synchronized method, so highFrequency calls from other threads
			// wait until the listener returns. With a zero or negative interval, it runs at once
			// on the caller's thread.
			lowFrequency();
		}
	}
	
	public synchronized void highFrequency(){
		setLastTime(System.currentTimeMillis());
		// Calls made while a wait is pending only move lastTime, so a burst yields exactly one
		// listener call.
		if(!isTiming()){
			setTiming(true);
			// 安排
			timeupCheck();
		}
	}
	
	protected void lowFrequency(){
		FrequencyReducerListener l = getListener();
		if(l != null){
			l.onLowFrequency();
		}
	}
	
	private final class TimeupRunnable implements Runnable{

		@Override
		public void run() {
			try{
				// 时间到，check一次
				timeupCheck();
			}catch(Exception e){
				// 保证不会出现任何未知的异常。
				if (Log.isLoggable(LogTag.GLOBAL, Log.WARN)) {
					Log.e(LogTag.GLOBAL, " -->> ", e);
				}
			}
		}
	}

	/**
	 * @return the interval
	 */
	private int getInterval() {
		return interval;
	}

	/**
	 * @param interval the interval to set
	 */
	private void setInterval(int interval) {
		this.interval = interval;
	}

	/**
	 * @return the lastTime
	 */
	private long getLastTime() {
		return lastTime;
	}

	/**
	 * @param lastTime the lastTime to set
	 */
	private void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	/**
	 * @return the timing
	 */
	private boolean isTiming() {
		return timing;
	}

	/**
	 * @param timing the timing to set
	 */
	private void setTiming(boolean timing) {
		this.timing = timing;
	}

	/**
	 * @return the listener
	 */
	private FrequencyReducerListener getListener() {
		return listener;
	}

	/**
	 * @param listener the listener to set
	 */
	private void setListener(FrequencyReducerListener listener) {
		this.listener = listener;
	}
}
