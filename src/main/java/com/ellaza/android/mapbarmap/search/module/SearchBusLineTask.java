/*
 * Bus line task built on SearchStationBusTaskAbs. Each override, doTask and all three sendAction
 * overloads, forwards unchanged to the superclass, so it behaves exactly like its base.
 */
package com.ellaza.android.mapbarmap.search.module;

import android.content.Context;

import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ModType;

/**
 * @title :搜索公交线路的中间层
 */
public class SearchBusLineTask extends SearchStationBusTaskAbs{

	public SearchBusLineTask(ModuleAbs func, Context context,
			FuncPara funcPara) {
		super(func, context, funcPara);
	}

	@Override
	protected void doTask() {
		super.doTask();
	}

	@Override
	public void sendAction(ActPara actPara) {
		super.sendAction(actPara);
	}

	@Override
	public void sendAction(ActPara actPara, Class clazz) {
		super.sendAction(actPara, clazz);
	}

	@Override
	public void sendAction(ActPara actPara, ModType modType) {
		super.sendAction(actPara, modType);
	}

}
