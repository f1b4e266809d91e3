/*
 * Contract a module implements to receive work: synchronous calls that return a value,
 * asynchronous and direct calls, UI callbacks, task cancel and back handling, system event codes,
 * a tag, and init, reset and destroy hooks.
 */
package com.ellaza.android.framework.core.module;

import com.ellaza.android.framework.callback.IUICallback;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ModType;

public interface IModuleHandle {
	public void backTask(FuncPara funcPara);

	public void cancelTask(FuncPara funcPara);

	public void init();

	public void asynchFunc(FuncPara funcPara);

	public void directFunc(FuncPara funcPara);

	public void realtimeUIFunc(FuncPara funcPara, IUICallback callback);

	public Object synchFunc(FuncPara funcPara);

	public void sysEvent(int eventCode);

	public void setTag(ModType tag);
	public void destroy();

	public void reset();
}
