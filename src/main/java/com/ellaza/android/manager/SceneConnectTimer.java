/*
 * Measures how long a scene connection takes from the QUERY operation to WELINK_CONNECTED, and
 * shows a long toast when the wait is not under the timeout. registerSceneListener installs a
 * listener on SceneController. QUERY stores the start time in a static field, and WELINK_CONNECTED
 * compares the current time against it. The single instance comes from Holder.
 */
package com.ellaza.android.manager;

import com.ellaza.android.controller.SceneController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.util.ToastUtil;

import java.util.concurrent.TimeUnit;

/**
 * 场景联动中用到的计时器工具类，目前用来计算从发起询问到连接成功的等待时间
 *
 */
public class SceneConnectTimer {

	/** 超时时间(秒),连接超过这个时间就弹Toast */
	private static final int TIMEOUT_SECONDS = 30;
	
	/** 记录发起询问的时间 */
	private static long queryTimeMillis = 0;
	
	/**
	 * Each call to registerSceneListener replaces this reference with a new listener.
	 */
	private Listener.SimpleListener<SceneController.OperationType> operationListener;
	
	public void registerSceneListener() {
		operationListener = new Listener.SimpleListener<SceneController.OperationType>(){

			@Override
			public void onEvent(SceneController.OperationType type) {
				handleOperation(type);
			}

			public void handleOperation(SceneController.OperationType type) {
				switch (type) {
				case QUERY:
					queryTimeMillis = System.currentTimeMillis();
					if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
						Log.i(LogTag.SCENE, "现在发起询问了,询问时间为"+queryTimeMillis);
					}
					break;
				case WELINK_CONNECTED:
					long connectedTimeMillis = System.currentTimeMillis();
					
					// Despite its name, isTimeout is true when the wait is under the limit. With
					// no earlier QUERY the start is still 0, so the elapsed time is the whole
					// clock value and the toast is shown.
					boolean isTimeout = isWithinTimeout(queryTimeMillis, connectedTimeMillis, TIMEOUT_SECONDS);
					if (!isTimeout) {
						ToastUtil.postShowLongRes(R.string.connect_success_but_long_time);
						if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
							Log.i(LogTag.SCENE, "此次连接耗时超过了最大时长:"+TIMEOUT_SECONDS+"s");
						}
					}else {
						if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
							Log.i(LogTag.SCENE, "此次连接未超过最大时长");
						}
					}
					break;
				default:
					break;
				}
			}
		};		
		SceneController.InstanceHolder.INSTANCE.watchForOperation(operationListener);
	}
	
	/**
	 * 是否在指定的超时时间内
	 * @param start 开始时间
	 * @param end 结束时间
	 * @param timeoutSeconds 超时时间(秒为单位)
	 * @return 如果在指定的超时时间内则返回true，否则为false
	 */
	private boolean isWithinTimeout(long start, long end, long timeoutSeconds) {
		// toSeconds truncates, so 29999 ms counts as 29 s and is within the limit, while 30000 ms
		// gives 30 and is not.
		long s = TimeUnit.MILLISECONDS.toSeconds(end-start);
		return s < timeoutSeconds;
	}

	private SceneConnectTimer() {}
	
	public static final class Holder {
		public static final SceneConnectTimer INSTANCE = new SceneConnectTimer();
	}
}
