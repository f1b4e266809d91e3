/*
 * Worker thread with its own Looper; tasks posted through exeAtask are started one at a time, in
 * posting order, on this thread.
 */
package com.ellaza.android.mapbarmap.autovoice.module.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ellaza.android.framework.core.module.AsynchTask;

public class SearchControler extends Thread {
	private Handler handler;
	private Looper loop;
	public void exeAtask(AsynchTask aTask){
		Message msg=Message.obtain();
		msg.obj=aTask;
		handler.sendMessage(msg);
	}
	public void init(){
		this.start();
	}
	@Override
	public void run() {
		Looper.prepare();
		loop=Looper.myLooper();
		super.run();
		// The handler is created after Looper.prepare, so it binds to this thread's looper, and
		// exeAtask needs it to exist.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj!=null) {
					AsynchTask aTask=(AsynchTask) msg.obj;
					aTask.start();
				}
			}
		};
		Looper.loop();
	}
	
	public void quit(){
		loop.quit();
	}
}
