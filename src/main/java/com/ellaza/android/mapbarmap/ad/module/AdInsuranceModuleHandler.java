/*
 * Module entry for the insurance ad feature. Asynchronous calls with action type
 * AdAction.TASK_GETAUTHCODE start an AdInsuranceGetAuthCodeTask, other types are ignored, and
 * synchronous calls return null.
 */
package com.ellaza.android.mapbarmap.ad.module;

import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.mapbarmap.ad.action.AdAction;

/** 
 * 功能：保险模块 
 */
public class AdInsuranceModuleHandler extends ModuleAbs {

	@Override
	public void doAsynchFunc(FuncPara funcPara) {
		int type = funcPara.getActionType();
		switch (type) {
		// getauthcode
		case AdAction.TASK_GETAUTHCODE:
			startGetAuthCodeTask(funcPara);
			break;
		default:
			break;
		}
	}

	private void startGetAuthCodeTask(FuncPara para) {
		// The task gets this module and the inherited context, which it uses for toasts and its
		// HTTP handler.
		AdInsuranceGetAuthCodeTask task = new AdInsuranceGetAuthCodeTask(this,context, para);
		task.start();
	}

	@Override
	public Object doSyncTask(FuncPara funcPara) {
		return null;
	}

	@Override
	public void reset() {
		
	}

	@Override
	public void init() {
		
	}
}
