/*
 * Runs the inherited POI search unchanged, but stamps action type 3004 on every action passed
 * through any of the three sendAction overloads before the parent sends it.
 */
package com.ellaza.android.mapbarmap.search.module;

import android.content.Context;

import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ModType;

/**
 * poi详情的action赋值为3004
 * 
 */

public class SearchPOIDetailTask extends SearchPOITaskAbs {

	public SearchPOIDetailTask(ModuleAbs func, Context app, FuncPara funcPara) {
		super(func, app, funcPara);
	}

	@Override
	protected void doTask() {
		super.doTask();
	}

	/**
	 * 指定actiontype为3004
	 */
	@Override
	public void sendAction(ActPara actpara) {
		// Setting the type before delegating replaces any type already set on actpara, such as the
		// 3002 set by the parent's online result path.
		actpara.setActionType(3004);
		super.sendAction(actpara);
	}

	/**
	 * 指定actiontype为3004
	 */
	@Override
	public void sendAction(ActPara actpara, Class clazz) {
		actpara.setActionType(3004);
		super.sendAction(actpara, clazz);
	}

	/**
	 * 指定actiontype为3004
	 */
	@Override
	public void sendAction(ActPara actpara, ModType modType) {
		actpara.setActionType(3004);
		super.sendAction(actpara, modType);
	}

}
