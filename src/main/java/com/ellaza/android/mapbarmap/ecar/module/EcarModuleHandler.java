/*
 * Routes asynchronous action codes to their network tasks. doAsynchFunc switches on the action
 * type, builds a new task from this module, the context and the incoming FuncPara, and starts it.
 * Any other action type starts nothing, and doSyncTask returns null for every request.
 */
package com.ellaza.android.mapbarmap.ecar.module;

import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;

public class EcarModuleHandler extends ModuleAbs {

	@Override
	public void init() {

	}

	@Override
	public void reset() {

	}

	@Override
	public void doAsynchFunc(FuncPara funcPara) {
		int action = funcPara.getActionType();
		// Codes not listed here, such as 10005 or 10008, start no task.
		switch (action) {
		case 10001:
			startRegisterTask(funcPara);
			break;
		case 10003:
			startRegisterVerifyTask(funcPara);
			break;
		// EcarFreeProductTask sends this action after the user confirms a successful free claim.
		case 10006:
			startUploadStartTask(funcPara);
			break;
		case 10009:
			startGetProductListTask(funcPara);
			break;
		case 10011:
			startCreateOrdersTask(funcPara);
			break;
		case 10012:
			startBuyProductTask(funcPara);
			break;
		// The FuncPara object must be an Object[] whose first element is the CID, which
		// EcarDownloadEndTask casts in its constructor.
		case 10007:
			startEcarDownLoadEndTask(funcPara);
			break;
		case 10017:
			startCheckInTheService(funcPara);
			break;
		case 10018:
			startFreeProductTask(funcPara);
			break;
		}
	}

	/**
	 * 处理注册逻辑
	 * 
	 * @param para
	 */
	private void startRegisterTask(FuncPara para) {
		// Each request gets a new task instance, so per-task state such as EcarDownloadEndTask's
		// retry counters is not shared between requests.
		EcarRegisterTask task = new EcarRegisterTask(this, context, para);
		task.start();
	}

	/**
	 * 处理验证码信息
	 * 
	 * @param para
	 */
	private void startRegisterVerifyTask(FuncPara para) {
		EcarRegisterVerifyTask task = new EcarRegisterVerifyTask(this, context, para);
		task.start();
	}

	private void startUploadStartTask(FuncPara para) {
		EcarUploadStartTask task = new EcarUploadStartTask(this, context, para);
		task.start();
	}

	private void startGetProductListTask(FuncPara para) {
		EcarGetProductListTask task = new EcarGetProductListTask(this, context, para);
		task.start();
	}

	private void startCreateOrdersTask(FuncPara para) {
		EcarCreateOrdersTask task = new EcarCreateOrdersTask(this, context, para);
		task.start();
	}

	private void startBuyProductTask(FuncPara para) {
		EcarBuyProductTask task = new EcarBuyProductTask(this, context, para);
		task.start();
	}

	private void startEcarDownLoadEndTask(FuncPara para) {
		EcarDownloadEndTask task = new EcarDownloadEndTask(this, context, para);
		task.start();
	}
	
	private void startCheckInTheService(FuncPara para) {
		EcarCheckInTheServiceTask task = new EcarCheckInTheServiceTask(this,context,para);
		task.start();
	}
	private void startFreeProductTask(FuncPara para){
		EcarFreeProductTask task = new EcarFreeProductTask(this,context,para);
		task.start();
	}

	@Override
	public Object doSyncTask(FuncPara funcPara) {

		return null;
	}

}
