/*
 * Offline POI search task: it runs the SearchPOITaskAbs doTask unchanged. Each sendAction overload
 * stamps action type 3001 onto the ActPara before forwarding, replacing any type the caller set.
 */
package com.ellaza.android.mapbarmap.search.module;

import android.content.Context;

import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ModType;

/**
 * @title :离线搜索中间层
 */
public class SearchOfflinePOITask extends SearchPOITaskAbs{

	public SearchOfflinePOITask(ModuleAbs func, Context context,
			FuncPara funcPara) {
		super(func, context, funcPara);
	}

	@Override
	protected void doTask() {
		super.doTask();
	}
	
	@Override
	public void sendAction(ActPara actPara) {
		// Writes the caller's ActPara object in place, so the caller sees type 3001 afterward.
		actPara.setActionType(3001);
		super.sendAction(actPara);
	}
	
	@Override
	public void sendAction(ActPara actPara, Class clazz) {
		actPara.setActionType(3001);
		super.sendAction(actPara, clazz);
	}
	
	@Override
	public void sendAction(ActPara actPara, ModType modType) {
		actPara.setActionType(3001);
		super.sendAction(actPara, modType);
	}

}
