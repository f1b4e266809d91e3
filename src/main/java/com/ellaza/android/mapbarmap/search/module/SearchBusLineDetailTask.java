/*
 * AsynchTask for bus line details that passes module, context and parameters straight to the base
 * class; its doTask body does no work.
 */
package com.ellaza.android.mapbarmap.search.module;

import android.content.Context;

import com.ellaza.android.framework.core.module.AsynchTask;
import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;

/**
 * @title :搜索公交线路详情
 */
public class SearchBusLineDetailTask extends AsynchTask{

	public SearchBusLineDetailTask(ModuleAbs func, Context context,
			FuncPara funcPara) {
		super(func, context, funcPara);
	}
	
	@Override
	protected void doTask() {
		
	}

}
