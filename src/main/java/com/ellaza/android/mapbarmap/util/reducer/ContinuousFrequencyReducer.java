/*
 * Turns a burst of frequent highFrequency calls into one listener callback per interval, which
 * keeps firing until a whole interval passes with no new call. highFrequency stamps the time and,
 * if no check is pending, starts timeupCheck. Each scheduled TimeupRunnable fires the listener and
 * then calls timeupCheck again, which either reschedules or clears timing and shuts the executor
 * down.
 */
package com.ellaza.android.mapbarmap.util.reducer;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** 用于每隔一段时间，就会被调用的操作的间隔设置。<br>
 * 当出现一段时间内，一直都在调用高速频率操作，那么，指定时间之后不再调用，则接近为低速频率。 */
public class ContinuousFrequencyReducer {

	private FrequencyReducerListener listener = null;
	private int interval;
	private long lastTime;
	private boolean timing;
	private TimeupRunnable timeRunnable = new TimeupRunnable();
	private ScheduledExecutorService executorService = Executors.newScheduledThreadPool(1);
	
	/** 构造一个频率缩减器.
	 * @param interval
	 * 		间隔检查时间，用户可以根据自己的进行设置的最合适 的检查低速频率操作的间隔时间*/
	public ContinuousFrequencyReducer(int interval, FrequencyReducerListener listener){
		setInterval(interval);
		setListener(listener);
	}
	
	private synchronized void timeupCheck(){
		long nowTime = System.currentTimeMillis();
		// Example with interval 500: calls at 0 and 300 schedule a run at 500. That run fires the
		// listener, sees a gap of 200 < 500, and reschedules. The run at 1000 fires again, sees
		// 700, and stops. With interval 0 or less, the first check stops at once with no callback.
		if(nowTime-getLastTime() < getInterval()){
			// 时间未到，继续安排。
			executorService.schedule(timeRunnable, getInterval(), TimeUnit.MILLISECONDS);
		}else{
			// 时间到，不在安排
			setTiming(false);
			executorService.shutdown();
		}
	}
	
	public synchronized void highFrequency(){
		setLastTime(System.currentTimeMillis());
		if(!isTiming()){
			setTiming(true);
			// Shutdown at the end of the last burst leaves the executor unusable, so a new burst
			// needs a fresh one.
			if(executorService.isShutdown()){
				executorService = Executors.newScheduledThreadPool(1);
			}
			// 安排
			timeupCheck();
		}
	}
	
	private void lowFrequency(){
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
				lowFrequency();
				// The listener runs before the check, so the run that ends the chain still fires
				// it once.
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
