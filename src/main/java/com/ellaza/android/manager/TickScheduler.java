/*
 * Runs a repeating callback on a private HandlerThread. startTicking makes sure the thread is
 * running, builds a TickHandler on its looper and posts the first message after startTickDelay.
 * Each handled message calls onTick and reposts itself after tickDelay. stop quits the thread, and
 * a later startTicking starts a fresh one.
 */
package com.ellaza.android.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 *  @describe  用于负责循环、定时逻辑
 */
public class TickScheduler {
	//记录循环线程
	private HandlerThread looperThread;
	//记录looperThread是否已被stop退出
	private boolean threadQuit;
	//记录当前handler
	private Handler tickHandler;

	//构造方法
	public TickScheduler () {
		ensureThread();
	}

	//重要，负责检查并启动或重新启动looperThread
	private void ensureThread() {
		// A new thread is started when none exists, the old one has died, or stop was called,
		// since a quit looper no longer delivers messages.
		boolean isThreadAlive = looperThread != null && looperThread.isAlive() && !threadQuit;

		if (!isThreadAlive) {
			looperThread = new HandlerThread("looper_thread");
			looperThread.start();
			threadQuit = false;
		}
	}

	public void startTicking(long startTickDelay, long tickDelay, TickListener listener, int what) {
		//确保线程启动
		ensureThread();
		//创建一个TickHandler对象，并传入looperThread对象的Looper对象
		tickHandler = new TickHandler(looperThread.getLooper(), tickDelay, listener, what);
		//延时发送消息
		sendDelayed(tickHandler, what, startTickDelay);
	}
	
	/**
	 * 延迟发送消息。
	 * @param handler 消息发送
	 * @param what 消息类型
	 * @param delay 延迟
	 */
	public void sendDelayed(Handler handler, int what, long delay) {
		Message msg = Message.obtain();
		msg.what = what;
		handler.sendMessageDelayed(msg, delay);
	}
	//停止线程
	public void stop() {
		// threadQuit marks the thread for replacement even while isAlive may still report true
		// during shutdown.
		looperThread.quit();
		threadQuit = true;
	}

	public static interface TickListener {
		/**
		 * 当Tick的时候回调此方法。
		 * @param what 消息what
		 */
		void onTick(int what);
	}

	/**
	 * Tick的回调，不可以做耗时操作。
	 */
	public static class TickHandler extends Handler {

		private long tickDelay;
		private int what;
		private TickListener callback;

		public TickHandler(Looper looper, long tickDelay, TickListener l, int what) {
			super(looper);
			this.tickDelay = tickDelay;
			this.what = what;
			callback = l;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			//判断当前消息的what是否匹配
			if (msg.what == what) {
				Message newMsg = Message.obtain();
				newMsg.what = what;
				
				if (callback != null) {
					//开始执行循环
					callback.onTick(what);
					//发送延时消息
					sendMessageDelayed(newMsg, tickDelay);
				}
			}
		}

	}
	
}
