/*
 * Base for search tasks: start registers the task with its module under the request's task key,
 * then runs doTask directly on the thread that called start.
 */
package com.ellaza.android.mapbarmap.autovoice.module.task;

import android.content.Context;

import com.ellaza.android.framework.core.module.AsynchTask;
import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;

public abstract class SearchBaseAtask extends AsynchTask {

	public SearchBaseAtask(ModuleAbs func, Context context, FuncPara funcPara) {
		super(func, context, funcPara);
	}

	@Override
	public void start() {
		func.putAsynTask(funcPara.getaTask_key(), this);
		doTask();
	}
}
