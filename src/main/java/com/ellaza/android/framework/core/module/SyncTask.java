/*
 * Base for a synchronous unit of work that a module runs through syncTask, holding the owning
 * module and a context.
 */
package com.ellaza.android.framework.core.module;

import android.content.Context;

import com.ellaza.android.framework.struct.FuncPara;

public abstract class SyncTask {
	protected ModuleAbs func;
	protected Context context;

	public SyncTask(ModuleAbs func,Context context) {
		this.func = func;
		this.context = context;
	}
	public abstract Object  syncTask(FuncPara fPara);
}
