/*
 * Runs a module's work on its own thread. start registers the task in its owning module under the
 * parameter's task key, then runs doTask on a new thread and unregisters the task afterwards
 * unless it was cancelled. sendAction wraps an ActPara in a Message with what 0, stamps the source
 * and target tags, and posts it to the static handler. registerModule must set that handler before
 * any sendAction call. cancel only sets a flag and drops the table entry, so a running doTask sees
 * the cancel only through the cancel field.
 */
package com.ellaza.android.framework.core.module;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ModType;

public abstract class AsynchTask implements Runnable {
	protected boolean cancel;
	protected FuncPara funcPara;
	protected ModuleAbs func;
	protected Context context;
	private static Handler actHandle;

	public static void registerModule(Handler actHandle) {
		AsynchTask.actHandle = actHandle;
	}

	public AsynchTask(ModuleAbs func, Context context, FuncPara funcPara) {
		this.func = func;
		this.context = context;
		this.funcPara = funcPara;
		this.cancel = false;
	}

	public void cancel() {
		this.cancel = true;
		this.func.removeAsynTask(funcPara.getaTask_key());
	}

	protected void completed() {
		this.func.removeAsynTask(funcPara.getaTask_key());
	}

	protected abstract void doTask();

	public FuncPara getFuncPara() {
		return funcPara;
	}

	@Override
	public void run() {
		doTask();
		// cancel has already removed the table entry, so completed is skipped to avoid removing it
		// a second time.
		if (!cancel) {
			completed();
		}
	}

	public void sendAction(ActPara obj) {
		Message message = Message.obtain();
		// 普通通知
		message.what = 0;
		message.obj = obj;
		// The target and source are both the owning module's tag, so the action is addressed back
		// to that same module.
		obj.tag = func.getTag();
		obj.srcTag = func.getTag();
		actHandle.sendMessage(message);
	}

	public void sendAction(ActPara obj, ModType targetTag) {
		Message message = Message.obtain();
		// 普通通知
		message.what = 0;
		message.obj = obj;
		obj.tag = targetTag;
		obj.srcTag = func.getTag();
		actHandle.sendMessage(message);
	}

	public void sendAction(ActPara obj, Class<?> targetTag) {
		// The target tag is built from the class's fully qualified name.
		ModType tag = new ModType(targetTag.getName());
		Message message = Message.obtain();
		// 普通通知
		message.what = 0;
		message.obj = obj;
		obj.tag = tag;
		obj.srcTag = func.getTag();
		actHandle.sendMessage(message);
	}

	public void start() {
		this.func.putAsynTask(funcPara.getaTask_key(), this);
		new Thread(this).start();
	}

}
