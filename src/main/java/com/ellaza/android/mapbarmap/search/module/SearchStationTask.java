/*
 * Passes doTask and all three sendAction overloads unchanged to SearchStationBusTaskAbs. Unlike
 * SearchPOIDetailTask, it stamps no action type, so actions keep whatever type the caller set.
 */
package com.ellaza.android.mapbarmap.search.module;

import android.content.Context;

import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ModType;

public class SearchStationTask extends SearchStationBusTaskAbs {

	public SearchStationTask(ModuleAbs func, Context app, FuncPara funcPara) {
		super(func, app, funcPara);
	}

	@Override
	protected void doTask() {
		// Only reads the request Bundle into the parent's fields, or stops the task.
		super.doTask();
	}
	
	@Override
	public void sendAction(ActPara actpara) {
		super.sendAction(actpara);
	}
	
	@Override
	public void sendAction(ActPara actpara, Class clazz) {
		super.sendAction(actpara, clazz);
	}
	
	@Override
	public void sendAction(ActPara actpara, ModType modType) {
		super.sendAction(actpara, modType);
	}
}
