/*
 * Base for modules that tracks their running asynchronous tasks. A table maps each task key to its
 * task, guarded by locking on the table itself, and the key of the most recently started task is
 * kept alongside it. AsynchTask.start adds entries through putAsynTask, and completion or cancel
 * removes them through removeAsynTask, which also clears the key in Global. registerModule must
 * set the shared handler and context before sysEvent posts anything.
 */
package com.ellaza.android.framework.core.module;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ellaza.android.framework.Global;
import com.ellaza.android.framework.callback.IUICallback;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ModType;

import java.util.HashMap;

public abstract class ModuleAbs implements IModuleHandle {
	public static final String TAG="ModuleAbs";
	protected HashMap<Integer, AsynchTask> asyncTable = new HashMap<Integer, AsynchTask>();
	/**
	 * -1 means no current task; putAsynTask overwrites this value, so only the last started task
	 * is tracked.
	 */
	protected Integer curTaskKey = -1;
	private ModType tag;

	protected static Handler actHandle;
	protected static Context context;

	public static void registerModule(Handler actHandle, Context context) {
		ModuleAbs.actHandle = actHandle;
		ModuleAbs.context = context;
	}

	/**
	 * 暂时默认异步任务执行顺序
	 */
	public void backTask(FuncPara fPara) {

		// Only the most recently started task is cancelled. The key is reset inside the lock so a
		// repeated call finds nothing, and cancel runs after the lock is released.
		AsynchTask asynchTask;
		synchronized (asyncTable) {
			asynchTask = asyncTable.get(curTaskKey);
			if (asynchTask != null) {
				curTaskKey = -1;
			}
		}
		if (asynchTask != null) {
			asynchTask.cancel();
		}
	}

	public void cancelTask(FuncPara funcPara) {
		// A key of -1 marks a parameter with no task, so it is ignored.
		if (funcPara.getaTask_key() != -1) {
			AsynchTask task;
			synchronized (asyncTable) {
				task = asyncTable.get(funcPara.getaTask_key());
			}
			if (task != null) {
				task.cancel();
				return;
			}
		}

	}

	public abstract void doAsynchFunc(FuncPara fPara);

	public abstract Object doSyncTask(FuncPara fPara);

	public void asynchFunc(FuncPara fPara) {
		doAsynchFunc(fPara);
	}

	public ModType getTag() {
		return tag;
	}

	public void destroy() {

	}

	public void directFunc(FuncPara fPara) {
		// The waiting threads can only wake after this lock is released, so they see the flag
		// already set to true even though notifyAll comes first.
		synchronized (Global.responseFlag) {
			Global.responseFlag.notifyAll();
			Global.responseFlag[0] = true;
		}
	}

	public void putAsynTask(Integer curTaskKey, AsynchTask task) {
		synchronized (asyncTable) {
			asyncTable.put(curTaskKey, task);
			this.curTaskKey = curTaskKey;
		}
	}

	public void realtimeUIFunc(FuncPara fPara, IUICallback callback) {
	
	}

	public void removeAsynTask(Integer aTask_key) {
		synchronized (asyncTable) {
			asyncTable.remove(aTask_key);
		}
		Global.removeATaskKey(aTask_key);
	}

	public void setTag(ModType tag) {
		this.tag = tag;
	}

	public Object synchFunc(FuncPara fPara) {
		return doSyncTask(fPara);
	}

	public void sysEvent(int eventCode) {
		switch (eventCode) {
		// Only Integer.MIN_VALUE is handled. It posts a message with what 1 carrying a FuncPara
		// whose arg1 and arg2 are 171 and whose source is this module's tag; every other code is
		// ignored.
		case Integer.MIN_VALUE:
			Message message = Message.obtain();
			// 弹窗通知
			message.what = 1;
			FuncPara param = new FuncPara();
			param.arg1 = 171;
			param.arg2 = 171;
			param.srcTag = tag;
			message.obj = param;
			actHandle.sendMessage(message);
			break;

		default:
			break;
		}
	}
}
